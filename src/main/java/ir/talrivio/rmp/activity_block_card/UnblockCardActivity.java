/*
 * Lets the user unblock a card of one fixed issuer through a two-step server exchange. A click
 * validates the form, fetches a key via AuthManager and stores it in OtpCache. It then sends the
 * card data, encrypted with that key, to ApiClient.blockCardAlt. AccountToCardListener then either
 * reports an active card or offers activation, which repeats validation and the key fetch before
 * ApiClient.blockCard and BlockCardResponseListener. Failures of either step go through
 * handleFailure and RetryActionListener, which may restart that step.
 */
package ir.talrivio.rmp.activity_block_card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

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

import ui.base.CardServiceActivity;
import app.otp.OtpPinController;
import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;
import drawer.DrawerMenu;
import callback.Callback;
import datepicker.DatePickerLauncher;
import datepicker.DatePicker;
import datepicker.DatePickerCallback;
import security.DialogWindowHelper;
import text.StringUtils;
import data.CardInfo;
import data.CardRepository;

public class UnblockCardActivity extends CardServiceActivity {
    /**
     * Set to this in onCreate and used by dialogs opened from callbacks, so it is null before
     * onCreate runs.
     */
    Activity context;
    private FieldValidator pinValidator;
    private TextView cardNumberView;
    private EditText cvv2Input;
    private TextView expireYearView;
    private TextView expireMonthView;
    private LinearLayout expireDateLayout;
    /**
     * Holds the selected card and resolves the dynamic PIN. Submit, validation and lifecycle
     * methods use it without a null check, so onCreate must create it before they run.
     */
    OtpPinController presenter;
    /**
     * Attached to both server calls, so cancelling the progress dialog can drop them through
     * cancelAll with this tag.
     */
    private final String requestTag = "unblock_card";
    private final IranBankCardType bankType = IranBankCardType.REFAHI;
    private final RefahBankCardType refahCardType = RefahBankCardType.REFAH_REGULAR;

    // ── Submit block request to server ──────────────────────────────────────────
    private void submitUnblockRequest() {
        // Builds the first request. The card number is sent after digit normalization only, while
        // the expiry, CVV2 and dynamic PIN are each AES-encrypted with the key that
        // requestOtpThenSubmit stores just before calling this.
        BlockCardRequestModel model = new BlockCardRequestModel();
        model.setCardNumber(DigitConverter.normalizeDigits(presenter.getCard().getCardNumber()));

        // The expiry is joined year first: year "05" and month "09" give "05/09" before
        // encryption.
        String rawExpiry = DigitConverter.normalizeDigits(expireYearView.getText().toString()) + "/" + DigitConverter.normalizeDigits(expireMonthView.getText().toString());
        model.setCardExpiration(CryptoUtil.encryptAes(rawExpiry, OtpCache.getInstance().getPrimaryKey()));
        model.setCvv2(CryptoUtil.encryptAes(DigitConverter.normalizeDigits(cvv2Input.getText().toString()), OtpCache.getInstance().getPrimaryKey()));

        // The PIN text is the second value of resolveOtp(). checkFormThen has already rejected an
        // empty or invalid PIN before this point.
        String dynPinCode = DigitConverter.normalizeDigits((String) presenter.resolveOtp().second);
        model.setPin(CryptoUtil.encryptAes(dynPinCode, OtpCache.getInstance().getPrimaryKey()));

        ApiClient apiClient = new ApiClient();
        // The call is sent only once ApiClient's login step completes, and the reply goes to
        // AccountToCardListener.
        apiClient.runAfterLogin(() -> {
            apiClient.blockCardAlt(new AccountToCardListener(this), model, requestTag);
            return null;
        });
    }
    private void onUnblockClick(View v) {
        // Only a form that passes every check in checkFormThen starts the key fetch and the
        // submit.
        checkFormThen(this::requestOtpThenSubmit);
    }

    /**
     * Given to presenter.bindViews as the first of its two callbacks, with an empty completion
     * action.
     */
    private void onDynPinReady() {
        presenter.checkPinlessInput();
        presenter.submitPinlessPayment(true, () -> {
        });
    }

    /**
     * Given to presenter.bindViews as the second callback. It clears the stored PIN info before
     * calling submitHarimiPayment with the fixed argument "1".
     */
    private void onPinError() {
        presenter.noOp();
        presenter.setPinInfo(null);
        presenter.submitHarimiPayment(true, "1", () -> {
        });
    }

    /**
     * Used as the OK action of the active-card dialog, so confirming that dialog leaves the
     * screen.
     */
    private void closeScreen() {
        finish();
    }

    /**
     * Shared error path for both server calls and both key fetches. e must be a VolleyError,
     * because it is cast before being passed on. The flags choose what RetryActionListener reruns:
     * (false, null, true) resubmits the first request, and (true, model, false) repeats activation
     * for that account.
     */
    final void handleFailure(Exception e, String errorMessage, boolean activateOnRetry,
                       AccountToCardResponseModel accountModel, boolean submitOnRetry) {
        ApiClient apiClient = new ApiClient();
        apiClient.runAfterLogin(() -> {
            apiClient.handleError((VolleyError) e, errorMessage,
                    new RetryActionListener(this, activateOnRetry, accountModel, submitOnRetry));
            return null;
        });
    }

    final void showActiveCardMessage(AccountToCardResponseModel accountResponse) {
        String message = String.format("کارت متصل به حساب %s فعال می باشد.",
                accountResponse.getAccountNumber());

        // Reads the context field, so this depends on onCreate having run.
        Context context = this.context;
        DialogHelper.showDialogWithButtons(context, context.getString(ResourceIds.infoDialogTitle), message,
                false, false, context.getString(ResourceIds.okButtonText), this::closeScreen,
                null, null, null, null, false);
    }

    final void showInactiveCardDialog(AccountToCardResponseModel accountResponse) {
        // Builds a custom dialog showing the card PAN with dashes and the account number from the
        // reply. Confirming dismisses it and starts activation with that same reply, while
        // cancelling only dismisses it.
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsSecondary.cardActivationDialog);
        dialog.setCancelable(true);

        TextView titleText = dialog.findViewById(ResourceIdsPrimary.dialogTitle);
        titleText.setText(getString(ResourceIds.unblockCardTitle));

        TextView messageText = dialog.findViewById(ResourceIdsPrimary.dialogMessage);
        messageText.setText(getString(ResourceIds.activateCardMessage));

        TextView cardNumberText = dialog.findViewById(ResourceIdsPrimary.dialogCardLabel);
        cardNumberText.setText(getString(ResourceIds.cardNumberLabel));

        TextView cardNumberValue = dialog.findViewById(ResourceIdsPrimary.dialogCardNumber);
        cardNumberValue.setText(CardValidator.formatCardNumberWithDashes(presenter.getCard().getPan()));

        Button confirmButton = dialog.findViewById(ResourceIdsPrimary.dialogConfirmButton);
        confirmButton.setText(getString(ResourceIds.activateButtonText));

        LinearLayout accountLayout = dialog.findViewById(ResourceIdsPrimary.dialogAccountLayout);
        TextView accountNumberValue = dialog.findViewById(ResourceIdsPrimary.dialogAccountNumber);

        // The account row is made visible so that the account number set next is shown.
        accountLayout.setVisibility(View.VISIBLE);
        accountNumberValue.setText(accountResponse.getAccountNumber());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The same reply is passed on, so the later success message and any activation
                // retry use its account number.
                requestOtpThenActivate(accountResponse);
            }
        });

        dialog.findViewById(ResourceIdsPrimary.dialogCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    final void requestOtpThenSubmit() {
        // Cancelling the progress dialog drops every queued request tagged with requestTag, resets
        // the form and shows a cancelled toast.
        DialogHelper.showProgressDialog(this, true, getString(ResourceIds.pleaseWaitMessage), new ConfirmCallback() {
            @Override
            public void onCancel() {
                RequestQueueHolder.getInstance().getRequestQueue().cancelAll(requestTag);
                refreshCardInfo();
                DialogHelper.showShortToast(getString(ResourceIds.requestCancelledMessage), UnblockCardActivity.this);
            }
        });

        // The fetched key is stored in OtpCache before submitUnblockRequest reads it, so all three
        // encrypted fields use this new key.
        new AuthManager().ensureAuthenticated(new AuthCallback() {
            @Override
            public void onSuccess(Object result) {
                saveOtpAndSubmit((String) result);
            }

            @Override
            public void onError(Exception e, String errorMessage) {
                // A failed key fetch is retried as a resubmit of the first request.
                handleFailure(e, errorMessage, false, null, true);
            }

            public void saveOtpAndSubmit(String otpCode) {
                OtpCache.getInstance().setPrimaryKey(otpCode);
                submitUnblockRequest();
            }
        });
    }

    /**
     * Same pattern as requestOtpThenSubmit, but for activation. The form is checked again before
     * the progress dialog opens, and the new primary key replaces the old one.
     */
    final void requestOtpThenActivate(AccountToCardResponseModel accountResponse) {
        checkFormThen(() -> startActivation(accountResponse));
    }

    /**
     * Mirrors requestOtpThenSubmit. Success sends the activation request for this reply, and
     * failure sets up a retry of activation with the same reply.
     */
    private void startActivation(AccountToCardResponseModel accountResponse) {
        DialogHelper.showProgressDialog(this, true, getString(ResourceIds.pleaseWaitMessage), new ConfirmCallback() {
            @Override
            public void onCancel() {
                RequestQueueHolder.getInstance().getRequestQueue().cancelAll(requestTag);
                refreshCardInfo();
                DialogHelper.showShortToast(getString(ResourceIds.requestCancelledMessage), UnblockCardActivity.this);
            }
        });

        new AuthManager().ensureAuthenticated(new AuthCallback() {
            @Override
            public void onSuccess(Object result) {
                saveOtpAndActivate((String) result);
            }

            @Override
            public void onError(Exception e, String errorMessage) {
                handleFailure(e, errorMessage, true, accountResponse, false);
            }

            public void saveOtpAndActivate(String otpCode) {
                OtpCache.getInstance().setPrimaryKey(otpCode);
                submitBlockRequestForAccount(accountResponse);
            }
        });
    }

    /**
     * Builds the same encrypted payload as submitUnblockRequest from the current form fields. It
     * sends it through blockCard instead, and BlockCardResponseListener receives the reply
     * together with accountModel.
     */
    private void submitBlockRequestForAccount(AccountToCardResponseModel accountModel) {
        BlockCardRequestModel model = new BlockCardRequestModel();
        model.setCardNumber(DigitConverter.normalizeDigits(presenter.getCard().getCardNumber()));

        String rawExpiry = DigitConverter.normalizeDigits(expireYearView.getText().toString()) + "/" + DigitConverter.normalizeDigits(expireMonthView.getText().toString());
        model.setCardExpiration(CryptoUtil.encryptAes(rawExpiry, OtpCache.getInstance().getPrimaryKey()));
        model.setCvv2(CryptoUtil.encryptAes(DigitConverter.normalizeDigits(cvv2Input.getText().toString()), OtpCache.getInstance().getPrimaryKey()));

        String dynPinCode = DigitConverter.normalizeDigits((String) presenter.resolveOtp().second);
        model.setPin(CryptoUtil.encryptAes(dynPinCode, OtpCache.getInstance().getPrimaryKey()));

        ApiClient apiClient = new ApiClient();
        apiClient.runAfterLogin(() -> {
            apiClient.blockCard(new BlockCardResponseListener(this, accountModel), model, requestTag);
            return null;
        });
    }

    /**
     * Runs after every server outcome, on cancel and after a failed retry. It clears the
     * presenter's inputs, then refills or empties the expiry fields from the stored card.
     */
    public void refreshCardInfo() {
        presenter.clearInputs();
        // The expiry input is hidden only when the card carries both year and month. Otherwise it
        // is shown empty so the user can type the expiry.
        if (presenter != null && presenter.getCard() != null && presenter.getCard().getExpireYear() != null && presenter.getCard().getExpireMonth() != null) {
            expireDateLayout.setVisibility(View.GONE);
            expireYearView.setText(DateUtil.twoDigits(presenter.getCard().getExpireYear().intValue()));
            expireMonthView.setText(DateUtil.twoDigits(presenter.getCard().getExpireMonth().intValue()));
        } else {
            expireDateLayout.setVisibility(View.VISIBLE);
            expireMonthView.setText("");
            expireYearView.setText("");
        }
    }

    /**
     * Calls onSuccess only when every check passes, in this order: network, a selected card with a
     * shown number, the issuer prefix, CVV2, expiry, a non-empty PIN, and a PIN the validator
     * accepts. Each failed check shows its own message and stops. The one exception is an empty
     * PIN when resolveOtp().first is true, which stops without a message.
     */
    public void checkFormThen(Callback onSuccess) {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(ResourceIds.noInternetMessage), this);
            return;
        }

        if (presenter.getCard() == null || TextUtils.isEmpty(cardNumberView.getText())) {
            DialogHelper.showToast(this, getString(ResourceIds.selectCardMessage), Toast.LENGTH_LONG);
        } else {
            // The first six digits of the PAN must equal the fixed issuer prefix. getPan must
            // return at least six characters, or substring throws.
            if (!"589463".equals(presenter.getCard().getPan().substring(0, 6))) {
                DialogHelper.showToast(this, getString(ResourceIds.notRefahCardMessage), Toast.LENGTH_LONG);
                return;
            }
            if (!CardValidator.validateCvv2(this, cvv2Input) ||
                    !CardValidator.validateExpiry(this, expireMonthView.getText(), expireYearView.getText())) {
                return;
            }
            if (StringUtils.isEmpty((CharSequence) presenter.resolveOtp().second)) {
                if (!(Boolean) presenter.resolveOtp().first) {
                    DialogHelper.showToast(this, getString(ResourceIds.enterPinMessage), Toast.LENGTH_LONG);
                }
                return;
            }
            if (!pinValidator.isPassword((String) presenter.resolveOtp().second)) {
                CardValidator.showToast(getResources().getString(ResourceIds.invalidPinMessage));
            } else {
                onSuccess.call();
            }
        }
    }

    /**
     * Opens the date picker, prefilled from the expiry fields when both are set. The callback
     * writes back only the year and month in two-digit form and ignores the day.
     */
    public void clkSelectCardExpireDate(View view) {
        DatePickerCallback callback = new DatePickerCallback() {
            @Override
            public void onDateSelected(DatePicker datePicker) {
                datePicker.getDay();
                int selectedMonth = datePicker.getMonth();
                int selectedYear = datePicker.getYear();
                expireYearView.setText(DateUtil.twoDigits(selectedYear));
                expireMonthView.setText(DateUtil.twoDigits(selectedMonth));
            }
        };

        DatePickerLauncher launcher = new DatePickerLauncher();
        if (!TextUtils.isEmpty(expireYearView.getText()) && !TextUtils.isEmpty(expireMonthView.getText())) {
            // Both fields must hold digits for parsing. For example, year "03" becomes 1403 and
            // "95" becomes 1395 below, and the picker opens on day 1 of the parsed month.
            int currentYear = Integer.parseInt(expireYearView.getText().toString());
            int fullYear;
            // Two-digit solar year: above 80 belongs to the 1300s, otherwise to the 1400s
            if (currentYear > 80) {
                fullYear = 1300 + currentYear;
            } else {
                fullYear = 1400 + currentYear;
            }
            launcher.showWithInitialDate(this, fullYear,
                    Integer.parseInt(expireMonthView.getText().toString()),
                    1, true, callback);
        } else {
            launcher.show(this, true, callback);
        }
    }

    /**
     * Wires the header, drawer and inputs, then finds the card and creates presenter. The card
     * comes from the selection held in MyApplication or, if there is none, from a database query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.unblockCardActivity);
        MyApplication.currentActivity = this;
        context = this;

        pinValidator = new FieldValidator(this);

        View headerView = findViewById(ResourceIdsPrimary.header);
        TextView headerTitle = headerView.findViewById(ResourceIdsPrimary.headerTitle);
        headerTitle.setText(getString(ResourceIds.unblockCardTitle));

        DrawerMenu.setupDrawer(this);
        ImageView menuButton = headerView.findViewById(ResourceIdsPrimary.headerMenuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerMenu.openDrawer();
            }
        });

        cvv2Input = (EditText) findViewById(ResourceIdsPrimary.cvv2Input);
        expireYearView = (TextView) findViewById(ResourceIdsPrimary.expireYearText);
        expireMonthView = (TextView) findViewById(ResourceIdsPrimary.expireMonthText);
        cardNumberView = (TextView) findViewById(ResourceIdsPrimary.cardNumberText);
        Button actionButton = (Button) findViewById(ResourceIdsPrimary.submitButton);
        actionButton.setOnClickListener(view -> onUnblockClick(view));

        CardInfo cardFromMemory;
        BankCardModel selectedCard = MyApplication.getSelectedCard();
        boolean hasExpireDate = false;
        if (selectedCard != null) {
            selectedCard.getExpiry();
            selectedCard.getCardNumeric();
            // The selected card's owner-name and IBAN getters are read as the expiry month and
            // year. Both must be non-empty before either is parsed, and both must then parse as
            // integers.
            if (StringUtils.isNotEmpty(selectedCard.getOwnerName()) && StringUtils.isNotEmpty(selectedCard.getIban())) {
                hasExpireDate = true;
            }

            Integer expireYear = null;
            Integer expireMonth = null;
            if (hasExpireDate) {
                expireYear = Integer.parseInt(selectedCard.getIban());
                expireMonth = Integer.parseInt(selectedCard.getOwnerName());
            }

            // The card built from the selection gets id 0 and carries hasExpireDate, which later
            // tells refreshCardInfo whether the expiry is known.
            cardFromMemory = new CardInfo(Long.valueOf(0L), selectedCard.getCardNumeric(), selectedCard.getExpiry(), selectedCard.getCardLabel(), expireYear, expireMonth, hasExpireDate);
        } else {
            encodeValue("");
            String decryptedPan = decodeValue("");
            // The lookup matches the masked PAN with dashes removed. unique() returns null when no
            // row matches, which leaves the card number view empty.
            cardFromMemory = CardRepository.cardsDao.queryBuilder().where(CardsDao.Properties.PanMaskedValue.eq(decryptedPan.replace("-", ""))).unique();
        }

        if (cardFromMemory != null) {
            cardNumberView.setText(cardFromMemory.getMaskedPan());
        }

        // A card that fails the issuer check keeps its data but shows no number. That later makes
        // checkFormThen ask the user to select a card.
        if (!CardValidator.isValidRefahiCard(bankType, cardFromMemory)) {
            cardNumberView.setText("");
        }

        expireDateLayout = (LinearLayout) findViewById(ResourceIdsPrimary.expireDateLayout);
        // presenter is created only after every view it binds has been found, and the card
        // returned by updateCardView becomes its card.
        presenter = new OtpPinController(this, null, null, actionButton, OtpEnabledService.BlockCard);
        CardInfo updatedCard = updateCardView(this, cardFromMemory, expireDateLayout, expireMonthView, expireYearView);
        presenter.setCard(updatedCard);

        // Only a card with a PAN goes through the issuer warning. The warning's callback reopens
        // card selection.
        if (presenter.getCard() != null && presenter.getCard().getPan() != null) {
            CardValidator.showRefahiCardWarning(this, getString(ResourceIds.unblockCardTitle), bankType, cardFromMemory, new Callback() {
                @Override
                public void call() {
                    onPanSrcSelect(null);
                }
            });
        }

        // bindViews receives the form views and the two PIN callbacks. showServiceDialog runs
        // last, once the form is ready.
        presenter.bindViews(() -> onDynPinReady(), () -> onPinError(), presenter.otpType, cardNumberView, expireMonthView, cvv2Input, expireYearView, DynPinRequestType.AUTHENTICATION, false);
        showServiceDialog(AppServices.UnblockCardActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onPause();
    }

    /**
     * Opens card selection with this screen's bankType and refahCardType. A picked card replaces
     * the presenter's card, shows its masked number, refreshes the PIN state and fills or clears
     * the expiry fields. The last callback repeats the issuer warning, which can reopen this
     * picker.
     */
    public void onPanSrcSelect(View view) {
        CardValidator.showCardSelectionDialog(this, new AuthCallback() {
            @Override
            public void onSuccess(Object result) {
                handleCardSelected((CardInfo) result);
            }

            @Override
            public void onError(Exception e, String errorMessage) {
            }

            public void handleCardSelected(CardInfo selectedCard) {
                presenter.setCard(selectedCard);
                cardNumberView.setText(selectedCard.getMaskedPan());
                presenter.refreshOtpState();

                // The expiry fields are hidden and filled only when the card says it has an expiry
                // and both parts are present. Otherwise they are shown empty.
                if (selectedCard.getHasExpireDate() != null && selectedCard.getHasExpireDate()) {
                    if (selectedCard.getExpireYear() != null && selectedCard.getExpireMonth() != null) {
                        expireDateLayout.setVisibility(View.GONE);
                        expireYearView.setText(DateUtil.twoDigits(selectedCard.getExpireYear().intValue()));
                        expireMonthView.setText(DateUtil.twoDigits(selectedCard.getExpireMonth().intValue()));
                    } else {
                        expireDateLayout.setVisibility(View.VISIBLE);
                        expireMonthView.setText("");
                        expireYearView.setText("");
                    }
                } else {
                    expireDateLayout.setVisibility(View.VISIBLE);
                    expireYearView.setText("");
                    expireMonthView.setText("");
                }
            }
        }, bankType, refahCardType, new Callback() {
            @Override
            public void call() {
                if (presenter.getCard() != null && presenter.getCard().getPan() != null) {
                    CardValidator.showRefahiCardWarning(context, getString(ResourceIds.unblockCardTitle), bankType, presenter.getCard(), new Callback() {
                        @Override
                        public void call() {
                            onPanSrcSelect(null);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The PIN dialog opens only when the first permission is granted and the request code is
        // 120.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 120) {
            presenter.showPinDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen again as the current activity when it returns to the foreground,
        // as onCreate did.
        MyApplication.currentActivity = this;
        presenter.onResume();
    }
}
