/*
 * Runs the screen that suspends a card's second PIN. The user picks a card, fills in or confirms
 * its expiry date, CVV2 and PIN, and confirms in a dialog. After confirming, a key is fetched
 * through AuthManager and cached in OtpCache. The request is then built with the sensitive fields
 * encrypted under that key and sent through ApiClient. Results come back to
 * SuspendResponseCallback, and error recovery goes through SuspendRequestCallback. Both callbacks
 * call back into this activity to resubmit, restart the whole flow or refresh the card fields.
 */
package ir.talrivio.rmp.activity_suspend_pin2;

import android.app.Activity;
import android.app.Dialog;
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

import ui.base.CardServiceActivity;
import callback.Callback;
import datepicker.DatePicker;
import datepicker.DatePickerCallback;
import data.CardInfo;
import data.CardRepository;
import datepicker.DatePickerLauncher;
import security.DialogWindowHelper;
import drawer.DrawerMenu;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.Util.CardSelectionManager;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.ErrorResultChecker;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.Util.InputFieldView;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.dto.SuspendPin2RequestModel;
import ir.talrivio.rmp.enums.DynPinRequestType;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.RefahBankCardType;
import ir.talrivio.rmp.view.carosuel.BankCardModel;
import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;
import app.otp.OtpPinController;
import text.StringUtils;

public class SuspendPin2Activity extends CardServiceActivity {

    private LinearLayout expireDateLayout;
    private TextView cardNumberView;
    private EditText cvv2Field;
    private TextView expireMonthView;
    private TextView expireYearView;

    /**
     * The same literal is passed as the tag in sendSuspendRequest, so cancelAll in the progress
     * dialog's cancel handler reaches the in-flight suspend request.
     */
    private final String requestTag = "suspendPin2";
    Activity hostActivity;
    /**
     * Fixed bank type passed to every card check here: isValidRefahiCard, showRefahiCardWarning
     * and showCardSelectionDialog.
     */
    private final IranBankCardType bankType = IranBankCardType.REFAHI;
    private final CardValidator cardSelectionHelper = new CardValidator();
    /**
     * Set in onCreate from fromVoucher and handed to the card selection dialog along with
     * bankType.
     */
    private RefahBankCardType cardType;
    /**
     * Read from the intent in onCreate. When true, the not-voucher warning is used instead of OTP
     * view binding, the OTP state is not refreshed on card selection, and the permission result
     * never opens the PIN dialog.
     */
    private boolean fromVoucher;
    /**
     * Holds the selected card and the entered PIN. It is created near the end of onCreate, and the
     * click, refresh and submit paths dereference it, so they rely on onCreate having finished.
     */
    CardSelectionManager cardSelection;
    FieldValidator bankCardHelper;

    OtpPinController pinPresenter;
    InputFieldView cardInfoHelper;


    private void onConfirmClick(View view) {
        validateAndConfirm();
    }

    private void reselectCardSource() {
        onPanSrcSelect(null);
    }

    /**
     * Passed as the first action to pinPresenter.bindViews: checks the pinless input, then submits
     * a pinless payment whose completion does nothing.
     */
    private void resetPinInput() {
        pinPresenter.checkPinlessInput();
        pinPresenter.submitPinlessPayment(true, SuspendPin2Activity::doNothing);
    }

    private static void doNothing() {
    }

    /**
     * Passed as the second action to bindViews: clears the presenter's pin info before submitting,
     * so the submission does not carry previously stored pin info.
     */
    private void resetPinFlow() {
        pinPresenter.noOp();
        pinPresenter.setPinInfo(null);
        pinPresenter.submitHarimiPayment(true, "1", SuspendPin2Activity::doNothingOnce);
    }

    private static void doNothingOnce() {
    }

    /**
     * Returns a null Void so it can be the body of the lambda given to runAfterLogin. The error is
     * handed to handleError, whose outcome reaches SuspendRequestCallback.
     */
    private Void retryAfterError(ApiClient apiClient, Exception error, String message) {
        apiClient.handleError((VolleyError) error, message, new SuspendRequestCallback(this));
        return null;
    }

    /**
     * The retryable flag travels inside SuspendResponseCallback, which decides whether a failed
     * response may trigger one more submission.
     */
    private Void sendSuspendRequest(ApiClient apiClient, boolean retryable, SuspendPin2RequestModel model) {
        apiClient.suspendPin2(new SuspendResponseCallback(this, retryable), model, "suspendPin2");
        return null;
    }


    /**
     * Picks between two recovery paths. A retryable failure that ErrorResultChecker classes as a
     * fail response is resent once with retryable false, reusing the key already cached. Anything
     * else goes through ApiClient.handleError after login, and SuspendRequestCallback then either
     * restarts from suspendCard or shows the failure. The error is cast to VolleyError on both
     * paths.
     */
    final void handleRequestError(Exception error, String message, boolean retryable) {
        if (retryable && ErrorResultChecker.isFailResponse((VolleyError) error)) {
            // Passing false means that, if this second attempt also fails, it cannot itself
            // trigger another direct resubmission.
            this.submitSuspendRequest(false);
        } else {
            ApiClient apiClient = new ApiClient();
            SuspendPin2Activity activity = this;
            apiClient.runAfterLogin(() -> activity.retryAfterError(apiClient, error, message));
        }

    }

    /**
     * The dialog shows the selected card's PAN, so cardSelection must already hold a card;
     * validateAndConfirm checks this before calling here. Only the confirm button starts the
     * request. Cancel, and back because the dialog is cancelable, just close it.
     */
    private void showConfirmDialog() {
        final Dialog confirmDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(ResourceIdsSecondary.dialog_confirm);
        confirmDialog.setCancelable(true);

        ((TextView) confirmDialog.findViewById(ResourceIdsPrimary.txt_dialog_title)).setText(getString(ResourceIds.suspend_pin2_operation));
        ((TextView) confirmDialog.findViewById(ResourceIdsPrimary.txt_dialog_message)).setText(getString(ResourceIds.suspend_pin2_confirm_message));
        ((TextView) confirmDialog.findViewById(ResourceIdsPrimary.txt_dialog_card_label)).setText(getString(ResourceIds.card_number_label));
        ((TextView) confirmDialog.findViewById(ResourceIdsPrimary.txt_dialog_card_number)).setText(cardSelection.getSelectedCard().getPan());

        Button confirmButton = (Button) confirmDialog.findViewById(ResourceIdsPrimary.btn_dialog_confirm);
        confirmButton.setText(getString(ResourceIds.confirm));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                confirmDialog.dismiss();
                SuspendPin2Activity.this.suspendCard();
            }
        });

        confirmDialog.findViewById(ResourceIdsPrimary.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                confirmDialog.dismiss();
            }
        });

        // Applied before show() so the window is configured when it first appears.
        DialogWindowHelper.applyDialogSecurity(confirmDialog);
        confirmDialog.show();
    }


    /**
     * Starts one suspend attempt: shows a cancellable progress dialog, then obtains a key. The key
     * is stored in OtpCache before submitSuspendRequest runs, because that method reads it to
     * encrypt the card fields. SuspendRequestCallback also calls this to restart with a fresh key.
     */
    final void suspendCard() {

        DialogHelper.showProgressDialog(this, Boolean.TRUE, getString(ResourceIds.please_wait), new ConfirmCallback() {
            // Cancelling drops queued requests with requestTag and re-syncs the expiry fields with
            // the selected card, so the form matches the stored card after an abandoned attempt.
            public void onCancel() {
                RequestQueueHolder.getInstance().getRequestQueue().cancelAll(requestTag);
                SuspendPin2Activity.this.refreshCardFields();
                DialogHelper.showShortToast(SuspendPin2Activity.this.getString(ResourceIds.request_canceled), SuspendPin2Activity.this);
            }
        });


        AuthManager authManager = new AuthManager();

        AuthCallback authCallback = new AuthCallback() {
            public void onSuccess(Object result) {
                this.onKeyReceived((String) result);
            }

            public void onError(Exception error, String message) {
                // retryable is false here, so a failed key request never leads to a direct
                // submit attempt without a fresh key.
                SuspendPin2Activity.this.handleRequestError(error, message, false);
            }

            public void onKeyReceived(String key) {
                OtpCache.getInstance().setPrimaryKey(key);
                SuspendPin2Activity.this.submitSuspendRequest(true);
            }
        };

        authManager.ensureAuthenticated(authCallback);
    }


    /**
     * Builds the request from the current form. The card number is only digit-normalized, while
     * expiry, CVV2 and PIN are AES-encrypted with the cached primary key. For example, month "05"
     * and year "03" become the plaintext "0503" before encryption. It requires a selected card and
     * a key already set by suspendCard.
     */
    final void submitSuspendRequest(boolean retryable) {


        SuspendPin2RequestModel model = new SuspendPin2RequestModel();
        model.setCardNumber(DigitConverter.normalizeDigits(cardSelection.getSelectedCard().getCardNumber()));
        String expiration = DigitConverter.normalizeDigits(expireMonthView.getText().toString()) + DigitConverter.normalizeDigits(expireYearView.getText().toString());
        model.setCardExpiration(CryptoUtil.encryptAes(expiration, OtpCache.getInstance().getPrimaryKey()));
        String cvv2 = DigitConverter.normalizeDigits(cvv2Field.getText().toString());
        model.setCvv2(CryptoUtil.encryptAes(cvv2, OtpCache.getInstance().getPrimaryKey()));
        // The PIN comes from cardSelection rather than from a field on this screen.
        model.setPin(CryptoUtil.encryptAes(cardSelection.getPin(), OtpCache.getInstance().getPrimaryKey()));

        ApiClient apiClient = new ApiClient();
        SuspendPin2Activity activity = this;
        apiClient.runAfterLogin(() -> activity.sendSuspendRequest(apiClient, retryable, model));
    }

    /**
     * Reloads the selection, then either hides the expiry input and fills it from the stored card,
     * or shows it empty for manual entry. It runs after cancellation, errors and responses, so the
     * form reflects the stored card again.
     */
    public void refreshCardFields() {
        cardSelection.reload();

        // Both month and year must be stored; if either is missing, the user has to enter the
        // whole expiry.
        if (this.cardSelection.getSelectedCard() != null && (this.cardSelection.getSelectedCard().getExpireMonth() != null && this.cardSelection.getSelectedCard().getExpireYear() != null)) {
            this.expireDateLayout.setVisibility(View.GONE);
            this.expireMonthView.setText(DateUtil.twoDigits(this.cardSelection.getSelectedCard().getExpireMonth().intValue()));
            this.expireYearView.setText(DateUtil.twoDigits(this.cardSelection.getSelectedCard().getExpireYear().intValue()));

        } else {
            expireDateLayout.setVisibility(View.VISIBLE);
            this.expireYearView.setText("");
            this.expireMonthView.setText("");
        }
    }


    /**
     * Checks run in order and stop at the first failure: network, then a selected card with a
     * shown number, then the card prefix, then CVV2, expiry and PIN. The confirm dialog opens only
     * when every check passes.
     */
    public void validateAndConfirm() {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(ResourceIds.no_internet_connection), this);
            return;
        }

        if (this.cardSelection.getSelectedCard() == null ||
                TextUtils.isEmpty(this.cardNumberView.getText())) {
            DialogHelper.showToast(this, getString(ResourceIds.select_card_first), Toast.LENGTH_LONG);
        } else if (!"589463".equals(this.cardSelection.getSelectedCard().getPan().substring(0, 6))) {
            DialogHelper.showToast(this, getString(ResourceIds.card_not_supported), Toast.LENGTH_LONG);
        } else if (CardValidator.validateCvv2(this, cvv2Field) &&
                CardValidator.validateExpiry(this, expireMonthView.getText(), expireYearView.getText()) &&
                cardSelection.isPinValid()) {
            showConfirmDialog();
        }
    }

    /**
     * Opens a date picker for the card's expiry. The chosen month and year are written back as
     * two-digit text through the callback.
     */
    public void clkSelectCardExpireDate(View view) {

        final DatePickerCallback callback = new DatePickerCallback() {
            public void onDateSelected(DatePicker picker) {
                picker.getDay();
                int year = picker.getYear();
                int month = picker.getMonth();
                expireMonthView.setText(DateUtil.twoDigits(month));
                expireYearView.setText(DateUtil.twoDigits(year));
            }
        };

        DatePickerLauncher datePickerLauncher = new DatePickerLauncher();
        if (!TextUtils.isEmpty(expireMonthView.getText()) && !TextUtils.isEmpty(expireYearView.getText())) {
            // Example: a stored year "03" opens the picker at 1403 and "95" at 1395, using the
            // existing month and day 1.
            int fullValue = Integer.parseInt(expireYearView.getText().toString());
            // two-digit value above 80 belongs to the 1300s, otherwise to the 1400s
            if (fullValue > 80) {
                fullValue = 1300 + fullValue;
            } else {
                fullValue = 1400 + fullValue;
            }
            datePickerLauncher.showWithDate(this, fullValue, Integer.parseInt(expireMonthView.getText().toString()), 1, true, callback);
        } else {
            // Without both values, the picker opens at its default date.
            datePickerLauncher.show(this, true, callback);
        }
    }


    /**
     * Order matters here. The views are found first, then the starting card is resolved.
     * pinPresenter is built before CardSelectionManager, which receives it, and expireDateLayout
     * is found before updateCardView uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_suspend_pin2);
        MyApplication.currentActivity = this;
        this.hostActivity = this;

        fromVoucher = hasVoucherCardExtra(getIntent());
        if (this.fromVoucher) {
            cardType = RefahBankCardType.VOUCHER_CARD_REFAHI;
        } else {
            cardType = RefahBankCardType.ALL_REFAHI_TYPE;
        }

        bankCardHelper = new FieldValidator(this);
        View toolbar = findViewById(ir.talrivio.rmp.ResourceIdsPrimary.toolbar);
        ((TextView) toolbar.findViewById(ir.talrivio.rmp.ResourceIdsPrimary.txt_toolbar_title)).setText(getString(ResourceIds.suspend_pin2_title));
        DrawerMenu.setupDrawer(this);
        ((ImageView) toolbar.findViewById(ir.talrivio.rmp.ResourceIdsPrimary.img_toolbar_menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerMenu.openDrawer();

            }
        });


        cvv2Field = findViewById(ResourceIdsPrimary.edt_cvv2);
        expireMonthView = findViewById(ResourceIdsPrimary.txt_expire_month);
        expireYearView = findViewById(ResourceIdsPrimary.txt_expire_year);
        cardNumberView = findViewById(ResourceIdsPrimary.txt_card_number);
        Button confirmBtn = findViewById(ResourceIdsPrimary.btn_confirm);
        confirmBtn.setOnClickListener(view -> onConfirmClick(view));


        // The starting card comes from the app-wide selected card if there is one; otherwise it is
        // looked up in the card database and may end up null.
        CardInfo cardInfo = null;

        BankCardModel selectedCard = MyApplication.getSelectedCard();
        if (selectedCard != null) {

            selectedCard.getExpiry();
            selectedCard.getCardNumeric();
            // hasCard becomes true only when both the IBAN and the owner name are numeric strings;
            // only then are both parsed into the CardInfo integers.
            boolean hasCard = false;
            if (!(!StringUtils.isNumeric(selectedCard.getIban()) || !StringUtils.isNumeric(selectedCard.getOwnerName()))) {
                hasCard = true;
            }
            Integer shaba = null;
            Integer uniqeid = null;


            if (hasCard) {
                uniqeid = Integer.parseInt(selectedCard.getOwnerName());
                shaba = Integer.parseInt(selectedCard.getIban());
            }

            // The card is built in memory with id 0 rather than loaded from the database.
            cardInfo = new CardInfo(Long.valueOf(0),
                    selectedCard.getCardNumeric(),
                    selectedCard.getExpiry(), selectedCard.getCardLabel(),
                    shaba, uniqeid, hasCard);

        } else {
            encodeValue("");
            String decodedCardNumber = decodeValue("");
            String formatted = decodedCardNumber.replace("-", "");
            // unique() returns at most one row matching the dash-free masked PAN, or null when
            // none match.
            cardInfo = (CardInfo) CardRepository.cardsDao.queryBuilder().where(CardsDao.Properties.PanMaskedValue.eq(formatted)).unique();
        }

        if (cardInfo != null) {
            cardNumberView.setText(cardInfo.getDisplayPan());
        }

        // A card that fails the bank check keeps its CardInfo, which is still passed on below, but
        // its number is blanked. The blank number makes validateAndConfirm ask for a card.
        boolean otherBank = !CardValidator.isValidRefahiCard(this.bankType, cardInfo);
        if (otherBank) {
            cardNumberView.setText("");
        }


        this.expireDateLayout = findViewById(ResourceIdsPrimary.layout_expire_date);

        pinPresenter = new OtpPinController(this, null, null, confirmBtn, OtpEnabledService.SuspendPin2);
        cardInfoHelper = new InputFieldView(this);

        updateCardView(this, cardInfo, expireDateLayout, expireMonthView, expireYearView);
        cardSelection = new CardSelectionManager(pinPresenter, cardInfoHelper, fromVoucher, cardInfo);

        // The bank warning is offered only when a card with a PAN is selected. Its callback
        // reopens card selection.
        if (cardSelection.getSelectedCard() == null || cardSelection.getSelectedCard().getPan() == null) {
        } else {
            CardValidator.showRefahiCardWarning(this, getString(ResourceIds.suspend_pin2_title), this.bankType, cardInfo, new Callback() {
                public void call() {
                    SuspendPin2Activity.this.onPanSrcSelect(null);
                }
            });
        }

        // In voucher mode only the not-voucher warning is shown. Otherwise the OTP controller is
        // bound to the card, expiry and CVV2 views, with the two reset actions above.
        if (fromVoucher) {
            cardSelectionHelper.showNotVoucherWarning(this, cardInfo, () -> reselectCardSource());
        } else {
            pinPresenter.bindViews(() -> resetPinInput(),
                    () -> resetPinFlow(),
                    pinPresenter.otpType,
                    cardNumberView,
                    expireMonthView,
                    cvv2Field,
                    expireYearView,
                    DynPinRequestType.AUTHENTICATION, fromVoucher);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pinPresenter.onPause();
    }


    /**
     * Shows the card picker filtered by bankType and cardType. A picked card replaces the
     * selection and the displayed number, and refreshes the OTP state outside voucher mode. The
     * picked card's stored expiry decides whether the expiry input is hidden and filled or shown
     * empty. Picker errors are ignored.
     */
    public void onPanSrcSelect(View view) {
        CardValidator.showCardSelectionDialog(this, new AuthCallback() {
            @Override
            public void onError(Exception error, String message) {

            }

            public void onSuccess(Object result) {
                this.onCardSelected((CardInfo) result);
            }


            public void onCardSelected(CardInfo cardInfo) {
                cardSelection.setSelectedCard(cardInfo);
                cardNumberView.setText(cardInfo.getDisplayPan());
                if(!fromVoucher) {
                    pinPresenter.refreshOtpState();
                }
                // hasExpireDate returns a Boolean that is null-checked before unboxing. Even when
                // it is true, both month and year must be present to hide the input.
                if (cardInfo.hasExpireDate() != null && cardInfo.hasExpireDate()) {

                    if (cardInfo.getExpireMonth() != null && cardInfo.getExpireYear() != null) {


                        expireDateLayout.setVisibility(View.GONE);

                        expireMonthView.setText(DateUtil.twoDigits(cardInfo.getExpireMonth().intValue()));
                        expireYearView.setText(DateUtil.twoDigits(cardInfo.getExpireYear().intValue()));

                    } else {
                        expireDateLayout.setVisibility(View.VISIBLE);
                        expireYearView.setText("");
                        expireMonthView.setText("");
                    }

                } else {
                    expireDateLayout.setVisibility(View.VISIBLE);
                    expireMonthView.setText("");
                    expireYearView.setText("");
                }




            }
        }, this.bankType, cardType, new Callback() {
            private void reopenCardPicker() {
                SuspendPin2Activity.this.onPanSrcSelect(null);
            }

            // The two warnings are not exclusive: in voucher mode, the not-voucher warning and the
            // bank warning can both be shown. Each warning's callback reopens this picker.
            public void call() {
                if (SuspendPin2Activity.this.fromVoucher) {
                    CardValidator helper = SuspendPin2Activity.this.cardSelectionHelper;
                    SuspendPin2Activity activity = SuspendPin2Activity.this;
                    helper.showNotVoucherWarning(activity, SuspendPin2Activity.this.cardSelection.getSelectedCard(), () -> {
                        reopenCardPicker();
                    });
                }

                if (SuspendPin2Activity.this.cardSelection.getSelectedCard() != null && SuspendPin2Activity.this.cardSelection.getSelectedCard().getPan() != null) {
                    CardValidator.showRefahiCardWarning(SuspendPin2Activity.this.hostActivity, SuspendPin2Activity.this.getString(ResourceIds.suspend_pin2_title), SuspendPin2Activity.this.bankType, SuspendPin2Activity.this.cardSelection.getSelectedCard(), new Callback() {
                        public void call() {
                            SuspendPin2Activity.this.onPanSrcSelect(null);
                        }
                    });
                }

            }
        });

    }


    @Override
    protected void onPause() {
        super.onPause();
        pinPresenter.onStop();
    }

    /**
     * The PIN dialog opens only for request code 120, when the first permission is granted and the
     * screen is not in voucher mode.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 120 && (!fromVoucher)) {
            pinPresenter.showPinDialog();
        }
    }

    /**
     * Sets the app-wide current activity again so it points to this screen after returning from
     * another one, then resumes the OTP controller.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MyApplication.currentActivity = this;

        pinPresenter.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
