/*
 * Runs a two-stage card block flow for one fixed card type. A submit click validates the inputs
 * and calls requestBlockWithConfirm. That method re-authenticates, stores the returned key in
 * OtpCache, encrypts expiry, CVV2 and PIN with it, and sends a first request.
 * BlockCardStatusHandler turns the reply into either an inactive-card dialog or a confirmation
 * dialog. Confirming validates again, repeats authentication and encryption, and sends the actual
 * block call, which BlockCardResponseHandler answers. Failures pass through showError to
 * BlockCardCheckHandler, which can restart either stage, and both stages tag their requests with
 * serviceName so that cancelling a progress dialog drops pending calls.
 */
package ir.talrivio.rmp.activity_block_card;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import ui.base.CardServiceActivity;
import callback.Callback;
import datepicker.DatePickerCallback;
import datepicker.DatePicker;
import drawer.DrawerMenu;
import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;
import app.otp.OtpPinController;
import datepicker.DatePickerLauncher;
import security.DialogWindowHelper;
import data.CardInfo;
import data.CardRepository;
import text.StringUtils;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.dto.AccountToCardResponseModel;
import ir.talrivio.rmp.dto.BlockCardRequestModel;
import ir.talrivio.rmp.enums.AppServices;
import ir.talrivio.rmp.enums.DynPinRequestType;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.RefahBankCardType;
import ir.talrivio.rmp.view.carosuel.BankCardModel;

public class BlockCardActivity extends CardServiceActivity {

    /**
     * Set to this in onCreate and used as the owner of the inactive-card dialog and the warning
     * shown after card selection.
     */
    Activity hostActivity;
    /**
     * Created in onCreate; validateAndRun uses isPassword to check the PIN text before either
     * stage may run.
     */
    private FieldValidator pinValidator;

    private EditText cvv2Input;
    private TextView expMonthView;
    /**
     * Holds the selected card and the PIN/OTP state. It is only created in onCreate, so every
     * method that reads it relies on onCreate having run first.
     */
    OtpPinController presenter;
    private TextView panTextView;
    /**
     * Tag given to every block request, so cancelAll(serviceName) in either progress dialog drops
     * the queued calls of both stages.
     */
    private final String serviceName = "block_card";

    /**
     * Fixed card type passed to the CardValidator checks and warnings, while refahCardType is
     * passed only to the card selection dialog.
     */
    private final IranBankCardType bankCardType = IranBankCardType.REFAHI;
    private final RefahBankCardType refahCardType = RefahBankCardType.REFAH_REGULAR;

    private TextView expYearView;
    /**
     * Visible when the user must pick an expiry date, and hidden when the selected card already
     * carries a year and a month.
     */
    private LinearLayout expiryLayout;

    /**
     * Second stage, run from the confirmation dialog. If the inputs still pass validateAndRun, it
     * opens a cancelable progress dialog, re-authenticates, stores the new key and then sends the
     * block request for the confirmed account.
     */
    final void confirmBlockCard(final AccountToCardResponseModel model) {
        validateAndRun(() -> startConfirmBlockCard(model));
    }

    /**
     * Body of the second stage. Because the progress dialog is cancelable, the user can abort
     * while authentication or the block call is still pending.
     */
    private void startConfirmBlockCard(final AccountToCardResponseModel model) {
        DialogHelper.showProgressDialog(BlockCardActivity.this, Boolean.TRUE, this.getString(ResourceIds.please_wait),
                new ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        // Cancels every request tagged block_card, then refreshCardInfo clears the
                        // inputs so that a later attempt starts from fresh entries.
                        RequestQueueHolder.getInstance().getRequestQueue().cancelAll(serviceName);
                        refreshCardInfo();
                        DialogHelper.showShortToast(getString(ResourceIds.request_cancelled), BlockCardActivity.this);
                    }
                });
        new AuthManager().ensureAuthenticated(new AuthCallback() {
            private void submit(AccountToCardResponseModel accountModel) {
                BlockCardActivity.this.submitEncryptedWithOtp(accountModel);
            }

            @Override
            public void onSuccess(Object obj) {
                // The authentication result is treated as the key string that encrypts the
                // sensitive fields.
                onKeyReceived((String) obj);
            }

            @Override
            public void onError(Exception exception, String str) {
                // Passing confirmCard true together with the model makes a successful retry in
                // BlockCardCheckHandler go back to confirmBlockCard rather than the first stage.
                BlockCardActivity.this.showError(exception, str, true, model, false);
            }

            public void onKeyReceived(String str) {
                // The key has to be stored before submit runs, because submitEncryptedWithOtp
                // reads it back from OtpCache for each encrypted field.
                OtpCache.getInstance().setPrimaryKey(str);
                // The inputs were checked before this stage opened its progress dialog.
                submit(model);
            }
        });
    }

    /**
     * Builds the request for the actual block. The card number is sent as is, while the expiry
     * (year, slash, month), the CVV2 and the PIN are each AES-encrypted with the cached key. For
     * example, year text "03" and month text "07" become "03/07" before encryption.
     */
    private void submitEncryptedWithOtp(AccountToCardResponseModel model) {
        BlockCardRequestModel request = new BlockCardRequestModel();
        request.setCardNumber(DigitConverter.normalizeDigits(this.presenter.getCard().getCardNumber()));
        request.setCardExpiration(CryptoUtil.encryptAes(
            DigitConverter.normalizeDigits(this.expYearView.getText().toString()) + "/" + DigitConverter.normalizeDigits(this.expMonthView.getText().toString()),
            OtpCache.getInstance().getPrimaryKey()));
        request.setCvv2(CryptoUtil.encryptAes(
            DigitConverter.normalizeDigits(this.cvv2Input.getText().toString()),
            OtpCache.getInstance().getPrimaryKey()));
        request.setPin(CryptoUtil.encryptAes(
            DigitConverter.normalizeDigits((String) this.presenter.resolveOtp().second),
            OtpCache.getInstance().getPrimaryKey()));
        ApiClient apiClient = new ApiClient();
        // The send is deferred through runAfterLogin; its reply goes to BlockCardResponseHandler,
        // which carries the confirmed account model.
        apiClient.runAfterLogin(() -> this.requestBlockWithOtp(apiClient, model, request));
    }

    /**
     * Builds the same encrypted fields as submitEncryptedWithOtp but sends them to blockCardAlt.
     * BlockCardStatusHandler then decides from the reply whether the confirmation dialog appears
     * at all.
     */
    private void submitBlockCard() {
        BlockCardRequestModel model = new BlockCardRequestModel();
        model.setCardNumber(DigitConverter.normalizeDigits(this.presenter.getCard().getCardNumber()));
        model.setCardExpiration(CryptoUtil.encryptAes(DigitConverter.normalizeDigits(this.expYearView.getText().toString()) + "/" + DigitConverter.normalizeDigits(this.expMonthView.getText().toString()), OtpCache.getInstance().getPrimaryKey()));
        model.setCvv2(CryptoUtil.encryptAes(DigitConverter.normalizeDigits(this.cvv2Input.getText().toString()), OtpCache.getInstance().getPrimaryKey()));
        model.setPin(CryptoUtil.encryptAes(DigitConverter.normalizeDigits((String) this.presenter.resolveOtp().second), OtpCache.getInstance().getPrimaryKey()));
        ApiClient apiClient = new ApiClient();
        apiClient.runAfterLogin(() -> this.requestBlock(apiClient, model));
    }

    private Void requestBlockWithOtp(ApiClient apiClient, AccountToCardResponseModel model, BlockCardRequestModel request) {
        // Second-stage endpoint; the handler keeps the model so the success text and any retry can
        // use the same account.
        apiClient.blockCard(new BlockCardResponseHandler(this, model), request, this.serviceName);
        return null;
    }

    private Void requestBlock(final ApiClient apiClient, BlockCardRequestModel model) {
        // First-stage endpoint; no account model exists yet, so the handler is built with only the
        // activity.
        apiClient.blockCardAlt(new BlockCardStatusHandler(this), model, this.serviceName);
        return null;
    }

    /**
     * Submit button handler that starts the first stage only after all the input checks in
     * validateAndRun pass.
     */
    private void onBlockClick(View view) {
        BlockCardActivity activity = this;
        validateAndRun(() -> activity.requestBlockWithConfirm());
    }

    private static void doNothing() {}

    /**
     * Pin-step callback given to presenter.bindViews; it checks the pinless input and then submits
     * with an empty completion.
     */
    private void onPinStep() {
        presenter.checkPinlessInput();
        presenter.submitPinlessPayment(true, () -> doNothing());
    }

    private static void doNothingOtp() {}

    /**
     * OTP-step callback given to presenter.bindViews; it clears the stored pin info before
     * submitting with the argument "1" and an empty completion.
     */
    private void onOtpStep() {
        presenter.noOp();
        presenter.setPinInfo(null);
        presenter.submitHarimiPayment(true, "1", () -> doNothingOtp());
    }

    /**
     * The exception must be a VolleyError, because the cast throws ClassCastException for any
     * other type. The flags are copied into BlockCardCheckHandler to choose which stage to retry.
     */
    private Void handleError(ApiClient apiClient, Exception e, String s,
                             boolean confirmCard, AccountToCardResponseModel model,
                             boolean requestBlockOnSuccess) {
        apiClient.handleError((VolleyError) e, s,
            new BlockCardCheckHandler(this, confirmCard, model, requestBlockOnSuccess));
        return null;
    }

    private void finishScreen() { finish(); }

    /**
     * Shared error path for both stages. confirmCard with a model retries the confirmation stage,
     * while requestBlockOnSuccess retries the first stage.
     */
    final void showError(Exception e, String s, boolean confirmCard,
                         AccountToCardResponseModel model, boolean requestBlockOnSuccess) {
        BlockCardActivity activity = this;
        ApiClient apiClient = new ApiClient();
        apiClient.runAfterLogin(() -> activity.handleError(apiClient, e, s, confirmCard, model, requestBlockOnSuccess));
    }

    /**
     * Shown when the first stage reports the card as not active. Its single OK button finishes the
     * activity, so the block flow ends there.
     */
    final void showInactiveCardDialog(AccountToCardResponseModel model) {
        String msg = String.format("کارت متصل به حساب %s غیرفعال می باشد.", model.getAccountNumber());
        BlockCardActivity activity = this;
        DialogHelper.showDialogWithButtons(this.hostActivity,
            this.hostActivity.getString(ResourceIds.attention),
            msg, false, false,
            this.hostActivity.getString(ResourceIds.ok),
            () -> activity.finishScreen(),
            null, null, null, null, false);
    }

    /**
     * Shows the card number and the account number from the first-stage reply and asks the user to
     * confirm. Only the confirm button continues to the second stage.
     */
    final void showCardConfirmDialog(final AccountToCardResponseModel model) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(1);
        dialog.setContentView(ResourceIdsSecondary.dialog_confirm_card);
        // Back or an outside tap only dismisses the dialog, so no second-stage request is sent.
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(ResourceIdsPrimary.dialog_title))
            .setText(this.getString(ResourceIds.block_card));
        ((TextView) dialog.findViewById(ResourceIdsPrimary.dialog_message))
            .setText(this.getString(ResourceIds.block_card_question));
        ((TextView) dialog.findViewById(ResourceIdsPrimary.dialog_card_label))
            .setText(this.getString(ResourceIds.card_number_label));
        ((TextView) dialog.findViewById(ResourceIdsPrimary.dialog_card_number))
            .setText(CardValidator.formatCardNumberWithDashes(this.presenter.getCard().getPan()));
        Button confirmButton = (Button) dialog.findViewById(ResourceIdsPrimary.btn_confirm);
        confirmButton.setText(this.getString(ResourceIds.confirm));
        final LinearLayout accountRow = (LinearLayout) dialog.findViewById(ResourceIdsPrimary.layout_account);
        final TextView accountNumberView = (TextView) dialog.findViewById(ResourceIdsPrimary.txt_account_number);
        accountRow.setVisibility(View.VISIBLE);
        accountNumberView.setText(model.getAccountNumber());
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before confirmBlockCard runs, so the second stage's
                // progress dialog is not shown behind it.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                BlockCardActivity.this.confirmBlockCard(model);
            }
        });
        dialog.findViewById(ResourceIdsPrimary.btn_cancel)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        // Applied to the dialog window before show, so it is in place whenever the dialog is
        // visible.
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * First stage: opens a cancelable progress dialog, re-authenticates, stores the key and then
     * sends the status request through submitBlockCard.
     */
    final void requestBlockWithConfirm() {
        DialogHelper.showProgressDialog(this, Boolean.TRUE, this.getString(ResourceIds.please_wait),
            new ConfirmCallback() {
                @Override
                public void onCancel() {
                    RequestQueueHolder.getInstance().getRequestQueue().cancelAll(serviceName);
                    BlockCardActivity.this.refreshCardInfo();
                    DialogHelper.showShortToast(BlockCardActivity.this.getString(ResourceIds.request_cancelled),
                        BlockCardActivity.this);
                }
            });
        new AuthManager().ensureAuthenticated(new AuthCallback() {
            @Override
            public void onSuccess(Object obj) {
                onKeyReceived((String) obj);
            }
            @Override
            public void onError(Exception exception, String str) {
                // requestBlockOnSuccess is true and there is no model, so a successful retry
                // reruns this first stage.
                BlockCardActivity.this.showError(exception, str, false, null, true);
            }
            public void onKeyReceived(String str) {
                OtpCache.getInstance().setPrimaryKey(str);
                // submitBlockCard encrypts with the key stored on the line above, so the order of
                // these two calls matters.
                BlockCardActivity.this.submitBlockCard();
            }
        });
    }

    /**
     * Clears the presenter's inputs, then resets the expiry fields. If no card is selected, or the
     * card lacks a year or a month, the fields are shown empty for the user to fill; otherwise
     * they are hidden and filled from the card.
     */
    public void refreshCardInfo() {
        this.presenter.clearInputs();
        OtpPinController pc = this.presenter;
        if (pc == null || pc.getCard() == null
                || this.presenter.getCard().getExpireYear() == null
                || this.presenter.getCard().getExpireMonth() == null) {
            this.expiryLayout.setVisibility(View.VISIBLE);
            this.expMonthView.setText("");
            this.expYearView.setText("");
        } else {
            this.expiryLayout.setVisibility(View.GONE);
            this.expYearView.setText(DateUtil.twoDigits(this.presenter.getCard().getExpireYear().intValue()));
            this.expMonthView.setText(DateUtil.twoDigits(this.presenter.getCard().getExpireMonth().intValue()));
        }
    }

    /**
     * Runs the callback only when every check passes, in this order: network, selected card with a
     * PAN shown, six-digit prefix, CVV2, expiry, non-empty PIN, PIN format. The first failing
     * check returns without calling back.
     */
    public void validateAndRun(Callback callback) {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(this.getString(ResourceIds.no_internet_connection), this);
        } else if (this.presenter.getCard() == null || TextUtils.isEmpty(this.panTextView.getText())) {
            DialogHelper.showToast(this, this.getString(ResourceIds.select_card), 1);
        } else if (!"589463".equals(this.presenter.getCard().getPan().substring(0, 6))) {
            DialogHelper.showToast(this, this.getString(ResourceIds.refah_card_only), 1);
        } else if (!CardValidator.validateCvv2(this, this.cvv2Input)) {
            return;
        } else if (!CardValidator.validateExpiry(this, this.expMonthView.getText(), this.expYearView.getText())) {
            return;
        } else if (StringUtils.isEmpty((CharSequence) this.presenter.resolveOtp().second)) {
            if (!((Boolean) this.presenter.resolveOtp().first)) {
                DialogHelper.showToast(this, this.getString(ResourceIds.enter_pin), 1);
            }
        } else if (!this.pinValidator.isPassword((String) this.presenter.resolveOtp().second)) {
            CardValidator.showToast(this.getResources().getString(ResourceIds.invalid_pin));
        } else {
            callback.call();
        }
    }

    /**
     * Lets the user pick the expiry from a date picker and writes the chosen year and month as
     * two-digit text. The day is not stored.
     */
    public void clkSelectCardExpireDate(View view) {
        DatePickerCallback onDateSelected = new DatePickerCallback() {
            @Override
            public void onDateSelected(DatePicker pickedDate) {
                pickedDate.getDay();
                int selectedMonth = pickedDate.getMonth();
                int selectedYear = pickedDate.getYear();
                BlockCardActivity.this.expYearView.setText(DateUtil.twoDigits(selectedYear));
                BlockCardActivity.this.expMonthView.setText(DateUtil.twoDigits(selectedMonth));
            }
        };
        DatePickerLauncher picker = new DatePickerLauncher();
        // The picker opens at the current values only when both year and month are filled;
        // otherwise it opens with its defaults.
        if (!TextUtils.isEmpty(this.expYearView.getText()) && !TextUtils.isEmpty(this.expMonthView.getText())) {
            // For example, "03" gives 3 and then 1403, while "98" gives 1398. Text that is not a
            // number would throw NumberFormatException.
            int year = Integer.parseInt(this.expYearView.getText().toString());
            // two-digit solar year: above 80 belongs to the 1300s, otherwise to the 1400s
            picker.showWithDate(this, year > 80 ? 1300 + year : 1400 + year,
                    Integer.parseInt(this.expMonthView.getText().toString()), 1, true, onDateSelected);
        } else {
            picker.show(this, true, onDateSelected);
        }
    }

    /**
     * Wires the views, resolves the starting card, creates the presenter and binds it. presenter
     * and expiryLayout are assigned here, and refreshCardInfo, validateAndRun and the card dialogs
     * all use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_block_card);
        // Static field shared with the other screens; it is set again in onResume so it points at
        // whichever activity is in front.
        MyApplication.currentActivity = this;
        this.hostActivity = this;
        this.pinValidator = new FieldValidator(this);
        View header = findViewById(ResourceIdsPrimary.toolbar);
        ((TextView) header.findViewById(ResourceIdsPrimary.toolbar_title)).setText(getString(ResourceIds.block_card));
        DrawerMenu.setupDrawer(this);
        ImageView menuIcon = header.findViewById(ResourceIdsPrimary.img_menu);
        menuIcon.setOnClickListener(view -> DrawerMenu.openDrawer());

        this.cvv2Input = (EditText) findViewById(ResourceIdsPrimary.edt_cvv2);
        this.expYearView = (TextView) findViewById(ResourceIdsPrimary.txt_expire_year);
        this.expMonthView = (TextView) findViewById(ResourceIdsPrimary.txt_expire_month);
        this.panTextView = (TextView) findViewById(ResourceIdsPrimary.txt_pan);
        Button submitButton = (Button) findViewById(ResourceIdsPrimary.btn_submit);
        BlockCardActivity activity = this;
        submitButton.setOnClickListener(view -> activity.onBlockClick(view));
        // A card selected elsewhere in the app takes priority over the stored card.
        BankCardModel selectedCard = MyApplication.getSelectedCard();
        CardInfo lastCard;
        if (selectedCard != null) {
            selectedCard.getExpiry();
            selectedCard.getCardNumeric();
            // Expiry counts as known only when both getIban and getOwnerName are non-empty. The
            // month is then parsed from getOwnerName and the year from getIban.
            boolean hasExpiry = (StringUtils.isNotEmpty(selectedCard.getIban()) &&
                                 StringUtils.isNotEmpty(selectedCard.getOwnerName()));
            Integer expiryMonth = null, expiryYear = null;
            if (hasExpiry) {
                expiryMonth = Integer.parseInt(selectedCard.getOwnerName());
                expiryYear = Integer.parseInt(selectedCard.getIban());
            }
            // The id is always 0, and the flag records whether a year and a month were parsed.
            lastCard = new CardInfo(Long.valueOf(0L), selectedCard.getCardNumeric(),
                selectedCard.getExpiry(), selectedCard.getCardLabel(),
                expiryYear, expiryMonth, Boolean.valueOf(hasExpiry));
        } else {
            encodeValue("");
            String lastPan = decodeValue("");
            // Looks up the stored card whose PanMaskedValue matches the value returned by
            // decodeValue with its dashes removed. unique() expects at most one match.
            lastCard = (CardInfo) CardRepository.cardsDao.queryBuilder().where(CardsDao.Properties.PanMaskedValue.eq(lastPan.replace("-", ""))).unique();
        }
        if (lastCard != null) {
            this.panTextView.setText(lastCard.getMaskedPan());
        }
        // A card that fails the card-type check keeps its object but loses its PAN text, so
        // validateAndRun will answer with select_card.
        if (!CardValidator.isValidRefahiCard(this.bankCardType, lastCard)) {
            this.panTextView.setText("");
        }
        this.expiryLayout = (LinearLayout) findViewById(ResourceIdsPrimary.layout_expire_date);
        this.presenter = new OtpPinController(this, null, null, submitButton,
            OtpEnabledService.BlockCard);
        // updateCardView returns the card that becomes the presenter's card, using the expiry
        // views it is given.
        this.presenter.setCard(this.updateCardView(this, lastCard,
            this.expiryLayout, this.expMonthView, this.expYearView));
        // For a card with a PAN, CardValidator may show a warning whose action reopens card
        // selection.
        if (this.presenter.getCard() != null && this.presenter.getCard().getPan() != null) {
            CardValidator.showRefahiCardWarning(this,
                this.getString(ResourceIds.block_card),
                this.bankCardType, lastCard,
                new Callback() {
                    @Override
                    public void call() { onPanSrcSelect(null); }
                });
        }
        // Hands the pin-step and OTP-step callbacks plus the input views to the presenter; the
        // authentication request type is fixed.
        this.presenter.bindViews(
            () -> activity.onPinStep(),
            () -> activity.onOtpStep(),
            this.presenter.otpType,
            this.panTextView, this.expMonthView, this.cvv2Input, this.expYearView,
            DynPinRequestType.AUTHENTICATION, false);
        this.showServiceDialog(AppServices.BlockCardActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.onPause();
    }

    /**
     * Opens the card selection dialog. A chosen card replaces the presenter's card and PAN text,
     * refreshes the OTP state and resets the expiry fields. The last callback may show the
     * card-type warning, whose action reopens this method.
     */
    public void onPanSrcSelect(View view) {
        CardValidator.showCardSelectionDialog(this,
            new AuthCallback() {
                @Override
                public void onSuccess(Object obj) {
                    onCardSelected((CardInfo) obj);
                }
                @Override
                public void onError(Exception exception, String str) { }
                public void onCardSelected(CardInfo cardInfo) {
                    BlockCardActivity.this.presenter.setCard(cardInfo);
                    BlockCardActivity.this.panTextView.setText(cardInfo.getMaskedPan());
                    BlockCardActivity.this.presenter.refreshOtpState();
                    // A card without the expiry flag, or with a null flag, always needs manual
                    // expiry entry, even if a stored year and month exist.
                    if (cardInfo.getHasExpireDate() == null || !cardInfo.getHasExpireDate()) {
                        BlockCardActivity.this.expiryLayout.setVisibility(View.VISIBLE);
                        BlockCardActivity.this.expYearView.setText("");
                        BlockCardActivity.this.expMonthView.setText("");
                        return;
                    }
                    // Even with the flag set, a missing year or month falls back to manual entry.
                    if (cardInfo.getExpireYear() == null || cardInfo.getExpireMonth() == null) {
                        BlockCardActivity.this.expiryLayout.setVisibility(View.VISIBLE);
                        BlockCardActivity.this.expMonthView.setText("");
                        BlockCardActivity.this.expYearView.setText("");
                    } else {
                        BlockCardActivity.this.expiryLayout.setVisibility(View.GONE);
                        BlockCardActivity.this.expYearView.setText(DateUtil.twoDigits(cardInfo.getExpireYear().intValue()));
                        BlockCardActivity.this.expMonthView.setText(DateUtil.twoDigits(cardInfo.getExpireMonth().intValue()));
                    }
                }
            },
            this.bankCardType, this.refahCardType,
            new Callback() {
                @Override
                public void call() {
                    if (BlockCardActivity.this.presenter.getCard() != null
                            && BlockCardActivity.this.presenter.getCard().getPan() != null) {
                        CardValidator.showRefahiCardWarning(
                            BlockCardActivity.this.hostActivity,
                            BlockCardActivity.this.getString(ResourceIds.block_card),
                            BlockCardActivity.this.bankCardType,
                            BlockCardActivity.this.presenter.getCard(),
                            new Callback() {
                                @Override
                                public void call() { onPanSrcSelect(null); }
                            });
                    }
                }
            });
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.presenter.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The PIN dialog opens only for request code 120, and only when the first result was
        // granted; an empty result array is ignored.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 120) {
            this.presenter.showPinDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the shared current-activity reference after another screen has been in front.
        MyApplication.currentActivity = this;
        this.presenter.onResume();
    }
}
