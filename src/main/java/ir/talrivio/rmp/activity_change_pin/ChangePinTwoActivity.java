/*
 * Collects a card, its expiry, CVV2, the current PIN and a new PIN, validates them and submits an
 * encrypted change-PIN request. onCreate takes the starting card from the application's selected
 * card or from the local card store, and onPanSrcSelect lets the user replace it. Submitting
 * obtains a key through AuthManager and stores it in OtpCache; sendChangePinRequest then encrypts
 * the sensitive fields with that key and sends them through ApiClient. A failure either resends
 * once or goes through ApiClient.handleError with a listener that restarts the submit.
 */
package ir.talrivio.rmp.activity_change_pin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import datepicker.DatePicker;
import datepicker.DatePickerCallback;
import callback.Callback;
import datepicker.DatePickerLauncher;
import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;
import drawer.DrawerMenu;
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
import ir.talrivio.rmp.Util.ErrorResultChecker;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.dto.ChangePin2RequestModel;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.RefahBankCardType;
import ir.talrivio.rmp.view.carosuel.BankCardModel;
import text.StringUtils;
import data.CardInfo;
import data.CardRepository;
import ui.base.CardServiceActivity;

public class ChangePinTwoActivity extends CardServiceActivity {

    /**
     * This is the same object as this, and the inner selection callback uses it to pass the
     * activity to the refahi warning.
     */
    Activity hostActivity;
    private TextView cardTitleText, expiryMonthText, expiryYearText;
    private LinearLayout expiryLayout;
    /**
     * The tag marks the outgoing request so the progress dialog's cancel action can remove it from
     * the shared request queue.
     */
    private final String requestTag = "change_pin2";
    private EditText cvv2Field, pinField, newPinField, confirmPinField;
    private CardInfo selectedCard;
    /**
     * A single mask instance is reapplied to the new-PIN fields whenever the show-password button
     * is released.
     */
    private final PasswordTransformationMethod passwordMask = new PasswordTransformationMethod();
    /**
     * Set from the launch intent, this flag chooses the voucher filter for card selection and
     * turns on the voucher warnings.
     */
    private boolean isVoucher;
    private IranBankCardType cardType;
    private RefahBankCardType refahCardType;


    /**
     * This instance is used only for the voucher warnings; the other checks call CardValidator's
     * static methods.
     */
    private final CardValidator bankCardUtils = new CardValidator();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityChangePinTwo);
        MyApplication.currentActivity = this;
        hostActivity = this;

        isVoucher = hasVoucherCardExtra(this.getIntent());

        // The bank type is fixed, and only the card subtype varies with the voucher flag.
        cardType = IranBankCardType.REFAHI;
        if (isVoucher)
            refahCardType = RefahBankCardType.VOUCHER_CARD_REFAHI;
        else
            refahCardType = RefahBankCardType.ALL_REFAHI_TYPE;

        View headerView = findViewById(ResourceIdsPrimary.header);
        TextView tvTitle = headerView.findViewById(ResourceIdsPrimary.headerTitle);
        tvTitle.setText(getString(ResourceIds.changePin2Title));
        DrawerMenu.setupDrawer(this);
        ((ImageView) headerView.findViewById(ResourceIdsPrimary.headerMenuButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerMenu.openDrawer();
            }
        });

        cvv2Field = findViewById(ResourceIdsPrimary.cvv2Input);
        expiryMonthText = findViewById(ResourceIdsPrimary.expiryMonthText);
        expiryYearText = findViewById(ResourceIdsPrimary.expiryYearText);
        cardTitleText = findViewById(ResourceIdsPrimary.cardTitleText);

        pinField = findViewById(ResourceIdsPrimary.pinInput);
        newPinField = findViewById(ResourceIdsPrimary.newPinInput);
        confirmPinField = findViewById(ResourceIdsPrimary.confirmPinInput);

        BankCardModel bankCardModel = MyApplication.getSelectedCard();
        CardInfo cardInfo = null;
        if (bankCardModel != null) {
            bankCardModel.getExpiry();
            bankCardModel.getCardNumeric();
            // Expiry parts are parsed only when both source strings are non-empty; otherwise month
            // and year stay null and the card is flagged as having no expiry date.
            boolean isCardValid = StringUtils.isNotEmpty(bankCardModel.getIban())
                    && StringUtils.isNotEmpty(bankCardModel.getOwnerName());
            Integer month = null;
            Integer year = null;
            if (isCardValid) {
                month = Integer.parseInt(bankCardModel.getOwnerName());
                year = Integer.parseInt(bankCardModel.getIban());
            }

            cardInfo = new CardInfo(0L, bankCardModel.getCardNumeric(), bankCardModel.getExpiry()
                    , bankCardModel.getCardLabel(), year, month, isCardValid);
        } else {
            // Without a selected card model, the card is looked up in the local store by the
            // decoded masked PAN with its dashes removed.
            encodeValue("");
            String maskedPanValue = decodeValue("");
            maskedPanValue = maskedPanValue.replace("-", "");
            cardInfo = (CardInfo) CardRepository.cardsDao.queryBuilder().where(CardsDao.Properties.PanMaskedValue.eq(maskedPanValue)).unique();
        }


        if (cardInfo != null) {
            cardTitleText.setText(cardInfo.getMaskedPan());
        }
        // In voucher mode a warning is shown, and its callback reopens card selection.
        if (isVoucher) {
            bankCardUtils.showNotVoucherWarning(ChangePinTwoActivity.this, cardInfo, () -> {
                onPanSrcSelect(null);
            });
        }
        ((ImageView) findViewById(ResourceIdsPrimary.showPasswordButton)).setOnTouchListener((v, event) -> onPasswordTouch(v, event));


        // Clearing the title here makes a later submit stop at the select-card check, even if
        // selectedCard is set.
        if (!CardValidator.isValidRefahiCard(cardType, cardInfo)) {
            cardTitleText.setText("");
        }
        expiryLayout = findViewById(ResourceIdsPrimary.expiryLayout);

        // selectedCard comes from updateCardView, which also receives the expiry views. The refahi
        // warning below is shown only when that card has a PAN.
        selectedCard = updateCardView(ChangePinTwoActivity.this,cardInfo,expiryLayout,expiryMonthText,expiryYearText);

        if (selectedCard!=null && selectedCard.getPan()!=null)
            CardValidator.showRefahiCardWarning(this,
                    getString(ResourceIds.changePin2Title), cardType, cardInfo, new Callback() {
                        @Override
                        public void call() {
                            onPanSrcSelect(null);

                        }
                    });

    }


    /**
     * Opens the card picker filtered by bank type and subtype, and a picked card becomes
     * selectedCard. The final callback reruns the voucher and refahi warnings against the new
     * selection. Either warning can reopen this picker, so the user can keep choosing until a card
     * passes both.
     */
    public void onPanSrcSelect(View v) {

        CardValidator.showCardSelectionDialog(ChangePinTwoActivity.this,
                new AuthCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onCardSelected((CardInfo) result);
                    }

                    @Override
                    public void onError(Exception error, String message) {

                    }


                    public void onCardSelected(CardInfo cardInfo) {

                        selectedCard = cardInfo;
                        cardTitleText.setText(selectedCard.getMaskedPan());
                        // A stored expiry is used only when its flag is true and both parts exist,
                        // and then the manual expiry row is hidden. Otherwise the row is shown
                        // with empty texts, so the user must pick a date before submit passes
                        // expiry validation.
                        if (selectedCard.getHasExpireDate()!=null && selectedCard.getHasExpireDate()==true
                                &&selectedCard.getExpireMonth()!=null&&selectedCard.getExpireYear()!=null){
                            expiryLayout.setVisibility(View.GONE);
                            expiryMonthText.setText(DateUtil.twoDigits(cardInfo.getExpireMonth()));
                            expiryYearText.setText(DateUtil.twoDigits(cardInfo.getExpireYear()));
                        }
                        else{
                            expiryLayout.setVisibility(View.VISIBLE);
                            expiryMonthText.setText("");
                            expiryYearText.setText("");
                        }


                    }
                }, cardType, refahCardType,
                new Callback() {

                    private void reselect() {
                        onPanSrcSelect(null);
                    }

                    @Override
                    public void call() {
                        if (isVoucher) {
                            bankCardUtils.showNotVoucherWarning(ChangePinTwoActivity.this, selectedCard,  () -> {
                                reselect();
                            });
                        }
                        if (selectedCard!=null && selectedCard.getPan()!=null)
                        CardValidator.showRefahiCardWarning(hostActivity,
                        getString(ResourceIds.changePin2Title), cardType, selectedCard, new Callback() {
                            @Override
                            public void call() {
                                onPanSrcSelect(null);

                            }
                        });
                    }
                });

    }

    /**
     * Opens a date picker whose choice fills the two-digit month and year texts; only month and
     * year are written back.
     */
    public void clkSelectCardExpireDate(View view) {
        final DatePickerCallback dateCallback = new DatePickerCallback() {
            @Override
            public void onDateSelected(DatePicker datePicker) {
                datePicker.getDay();
                int yearPicked = datePicker.getSelectedYear();
                int monthPicked = datePicker.getSelectedMonth();

                expiryMonthText.setText(DateUtil.twoDigits(monthPicked));
                expiryYearText.setText(DateUtil.twoDigits(yearPicked));

            }
        };
        DatePickerLauncher datePickerLauncher = new DatePickerLauncher();
        if (!TextUtils.isEmpty(expiryMonthText.getText()) && !TextUtils.isEmpty(expiryYearText.getText())) {

            int monthP = Integer.parseInt(expiryMonthText.getText().toString());
            int yearP = 0;
            int yearTextValue = Integer.parseInt(expiryYearText.getText().toString());
            // The picker is given a four-digit year built by prefixing the two-digit text. "95" is
            // above 80 and becomes 1395, while "03" becomes 1403. The picker opens on day 1 of
            // that month.
            if (yearTextValue > 80) {
                yearP = Integer.parseInt("13" + expiryYearText.getText().toString());
            } else {
                yearP = Integer.parseInt("14" + expiryYearText.getText().toString());
            }
            datePickerLauncher.showWithDate(this, yearP, monthP, 1, true, dateCallback

            );

        } else {
            datePickerLauncher.show(this, true, dateCallback

            );
        }
    }

    // -----------------------------
    // PASSWORD TOGGLE
    // -----------------------------
    private boolean onPasswordTouch(View v, MotionEvent e) {
        // Only the new and confirm fields are unmasked while the button is held. Returning true
        // consumes every touch event on the button.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            newPinField.setTransformationMethod(null);
            confirmPinField.setTransformationMethod(null);
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            newPinField.setTransformationMethod(passwordMask);
            confirmPinField.setTransformationMethod(passwordMask);
        }
        return true;
    }

    // -----------------------------
    // SUBMIT
    // -----------------------------

    public void onClkChangePin2(View v) {
        // Checks run in this order: connection, a chosen and titled card, all three PIN fields
        // filled, card prefix, CVV2, expiry, then PIN lengths and the match. Each failure shows a
        // toast and returns before any progress dialog or network call.
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(ResourceIds.noInternetConnection), this);
            return;
        }

        if (selectedCard == null || TextUtils.isEmpty(cardTitleText.getText())) {

            DialogHelper.showToast(this, getString(ResourceIds.selectCardError), Toast.LENGTH_LONG);
            return;
        }

        if (TextUtils.isEmpty(pinField.getText()) || TextUtils.isEmpty(newPinField.getText()) || TextUtils.isEmpty(confirmPinField.getText())) {

            DialogHelper.showToast(this, getString(ResourceIds.fillAllFieldsError), Toast.LENGTH_LONG);
            return;
        }
        // The first six digits of the PAN must equal one fixed prefix, and every other card is
        // rejected here.
        String bin = selectedCard.getPan().substring(0, 6);
        boolean validCard = "589463".equals(bin);

        if (!validCard) {
            DialogHelper.showToast(this, getString(ResourceIds.cardNotSupportedError), Toast.LENGTH_LONG);
            return;
        }

        if (!CardValidator.validateCvv2(this, cvv2Field)) {
            return;
        }
        if (!CardValidator.validateExpiry(this, expiryMonthText.getText(), expiryYearText.getText()))
            return;
        // The current PIN needs at least 4 characters, and the new PIN needs 5 to 12 in both
        // fields. For example, a new PIN of 4 digits, or of 13, stops here.
        if (pinField.getText().length() < 4) {

            DialogHelper.showToast(this, getString(ResourceIds.pinLengthError), Toast.LENGTH_LONG);
            return;
        }

        if (confirmPinField.getText().length() < 5
                || newPinField.getText().length() < 5
                || newPinField.getText().length() > 12
                || confirmPinField.getText().length() > 12) {

            DialogHelper.showToast(this, getString(ResourceIds.newPinLengthError), Toast.LENGTH_LONG);
            return;
        }

        if (!newPinField.getText().toString().equals(confirmPinField.getText().toString())) {

            DialogHelper.showToast(this, getString(ResourceIds.pinMismatchError), Toast.LENGTH_LONG);
            return;
        }

        // The cancel action drops any queued request carrying this screen's tag, so a late reply
        // is not delivered after cancelling.
        DialogHelper.showProgressDialog(this, true, getString(ResourceIds.pleaseWait),
                new ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        RequestQueueHolder.getInstance().getRequestQueue().cancelAll(requestTag);
                        clearPinFields();
                        DialogHelper.showShortToast(getString(ResourceIds.requestCancelled),
                                ChangePinTwoActivity.this);
                    }
                });
        // The key must be stored in OtpCache before sendChangePinRequest runs, because every
        // encrypted field reads it from there. The first send allows one automatic resend.
        new AuthManager().ensureAuthenticated(new AuthCallback() {
            @Override
            public void onSuccess(Object result) {
                String key = (String) result;
                onKeyReceived(key);
            }

            @Override
            public void onError(Exception error, String message) {
                onChangePinFailed(error, message, false);
            }


            public void onKeyReceived(String key) {
                OtpCache.getInstance().setPrimaryKey(key);
                sendChangePinRequest(true);
            }
        });


    }


    /**
     * When isRetry is set and ErrorResultChecker recognizes a failure response, the request is
     * resent once without retry. Otherwise ApiClient.handleError runs after login with a
     * ChangePinRetryListener, whose success restarts the full submit. Both paths cast the error to
     * VolleyError.
     */
    final void onChangePinFailed(
            Exception error,
            String message, boolean isRetry) {
        if (isRetry && ErrorResultChecker.isFailResponse((VolleyError) error))
            sendChangePinRequest(false);
        else {
            ApiClient api = new ApiClient();
            api.runAfterLogin(() -> handleRequestError(api, error, message));
        }
    }

    /**
     * Returns null so it can serve as the value-returning action passed to runAfterLogin.
     */
    private Void handleRequestError(ApiClient api, Exception error, String message) {
        api.handleError(
                (VolleyError) error,
                message,
                new ChangePinRetryListener(this));
        return null;
    }

    @Override
    protected void onResume() {

        super.onResume();
        MyApplication.currentActivity = this;
    }

    final void clearPinFields() {
    }

    //--------------------------
    //  SEND TO WEBSERVICE
    //--------------------------
    final void sendChangePinRequest(boolean isRetry) {

        // The card number is sent only digit-normalized, while expiry, CVV2 and both PINs are
        // encrypted with the cached key. Expiry is the month text followed by the year text, so
        // "03" and "05" are encrypted as "0305".
        ChangePin2RequestModel req = new ChangePin2RequestModel();

        req.setCardNumber(DigitConverter.normalizeDigits(selectedCard.getCardNumber()));
        req.setCardExpiration(CryptoUtil.encryptAes(
                DigitConverter.normalizeDigits(expiryMonthText.getText().toString()) +
                        DigitConverter.normalizeDigits(expiryYearText.getText().toString()),OtpCache.getInstance().getPrimaryKey()));

        req.setCvv2(CryptoUtil.encryptAes(
                DigitConverter.normalizeDigits(cvv2Field.getText().toString()),OtpCache.getInstance().getPrimaryKey()));

        req.setPin(CryptoUtil.encryptAes(DigitConverter.normalizeDigits(pinField.getText().toString()),OtpCache.getInstance().getPrimaryKey()));
        req.setPinNew(CryptoUtil.encryptAes(
                DigitConverter.normalizeDigits(newPinField.getText().toString()),OtpCache.getInstance().getPrimaryKey()));

        ApiClient api = new ApiClient();
        // Sending waits until ApiClient's login step completes. The response listener carries
        // isRetry, so a reply that falls through can resend once.
        api.runAfterLogin(() -> executeChangePin(api, isRetry, req));
    }

    private Void executeChangePin(
            ApiClient api,
            boolean isRetry,
            ChangePin2RequestModel req) {
        api.changePin2(
                new ChangePinResponseListener(this, isRetry),
                req,
                requestTag);
        return null;
    }

}
