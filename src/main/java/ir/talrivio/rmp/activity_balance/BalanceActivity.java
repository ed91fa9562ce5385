/*
 * Runs the card balance screen: the user picks a card or inherits one, enters CVV2 and expiry, and
 * the button starts validation and a balance request. validateAndRequestBalance checks
 * connectivity and the fields, shows a cancellable progress dialog and gets a token through
 * AuthManager. The token is stored as the OtpCache primary key, and sendBalanceRequest then
 * encrypts the expiry, CVV2 and PIN with it before calling ApiClient.getBalance. Responses go to
 * BalanceResponseHandler, and errors go to handleRequestError, which passes them to
 * ApiClient.handleError with BalanceRetryHandler. balanceState holds the selected card and PIN
 * that these steps share, and both handlers call back into refreshExpiryFields or
 * validateAndRequestBalance.
 */
package ir.talrivio.rmp.activity_balance;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;
import app.otp.OtpPinController;
import drawer.DrawerMenu;
import ui.base.CardServiceActivity;

import callback.Callback;
import datepicker.DatePickerLauncher;
import datepicker.DatePickerCallback;
import datepicker.DatePicker;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.CardSelectionManager;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.Util.InputFieldView;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.dto.BalanceRequestModel;
import ir.talrivio.rmp.enums.AppServices;
import ir.talrivio.rmp.enums.DynPinRequestType;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.RefahBankCardType;
import ir.talrivio.rmp.view.carosuel.BankCardModel;

import text.StringUtils;
import data.CardInfo;
import data.CardRepository;

public class BalanceActivity extends CardServiceActivity {

    /**
     * Serves as the request tag passed to getBalance and as the tag cancelled in the progress
     * dialog's onCancel, so the two always match.
     */
    private final String operationName = "balance";
    /**
     * Card family passed to every Refahi validity check and warning, and to the card selection
     * dialog.
     */
    private final IranBankCardType bankCardType = IranBankCardType.REFAHI;
    OtpPinController otpHelper;
    InputFieldView cardHelper;
    /**
     * Holds the selected card and PIN used to build the request; it is created in onCreate from
     * otpHelper and cardHelper, and onPanSrcSelect replaces its selected card.
     */
    CardSelectionManager balanceState;
    private final CardValidator cardSelectionUtil = new CardValidator();
    private TextView cardNumberView;
    private EditText cvv2View;

    private TextView expiryMonthView;
    private TextView expiryYearView;
    private LinearLayout expiryLayout;
    FieldValidator dialogHelper;
    Activity activity;
    /**
     * Set once in onCreate from the intent; it decides the card filter in cardType, whether
     * voucher warnings appear and whether the OTP views are bound.
     */
    private boolean fromVoucher;
    /**
     * VOUCHER_CARD_REFAHI when the screen opens for a voucher card, otherwise ALL_REFAHI_TYPE; its
     * only use is to filter the card selection dialog.
     */
    private RefahBankCardType cardType;


    /**
     * Must run only after OtpCache's primary key has been set, as onTokenReceived does, because
     * the expiry, CVV2 and PIN are all encrypted with that key; the PAN is sent unencrypted.
     */
    private void sendBalanceRequest() {
        final BalanceRequestModel request = new BalanceRequestModel();
        request.setCardNumber(DigitConverter.normalizeDigits(balanceState.getSelectedCard().getPan()));
        // Month and year are joined with a slash, so fields 07 and 03 give 07/03 before
        // encryption.
        String expiry = DigitConverter.normalizeDigits(expiryMonthView.getText().toString()) + "/" + DigitConverter.normalizeDigits(expiryYearView.getText().toString());
        request.setCardExpiration(CryptoUtil.encryptAes(expiry, OtpCache.getInstance().getPrimaryKey()));
        request.setCvv2(CryptoUtil.encryptAes(DigitConverter.normalizeDigits(cvv2View.getText().toString()), OtpCache.getInstance().getPrimaryKey()));
        request.setPin(CryptoUtil.encryptAes(balanceState.getPin(), OtpCache.getInstance().getPrimaryKey()));
        final ApiClient apiClient = new ApiClient();
        // The lambda returns null only because runAfterLogin expects a block that returns a value;
        // the response handler gets this activity so it can update the UI and retry.
        apiClient.runAfterLogin(() -> {
            apiClient.getBalance(new BalanceResponseHandler(this), request, operationName);
            return null;
        });
    }

    private void onBalanceClick(View view) {
        validateAndRequestBalance();
    }

    /**
     * Reselect action of the Refahi card warning in onCreate; it reopens the card selection
     * dialog.
     */
    private void reselectPanSource() {
        onPanSrcSelect(null);
    }

    /**
     * Same effect, used as the reselect action of the voucher warning in onCreate.
     */
    private void reselectPanSourceAfterChange() {
        onPanSrcSelect(null);
    }

    private static void noOpOtpCallback() {
    }

    /**
     * First action handed to otpHelper.bindViews in onCreate; its completion callback is empty, so
     * nothing else follows here.
     */
    private void startDynPinFlow() {
        otpHelper.checkPinlessInput();
        otpHelper.submitPinlessPayment(true, BalanceActivity::noOpOtpCallback);
    }

    private static void noOpDynPinCallback() { }

    /**
     * Second action handed to otpHelper.bindViews; it clears any stored pin info before
     * submitting.
     */
    private void startOtpFlow() {
        otpHelper.noOp();
        otpHelper.setPinInfo(null);
        otpHelper.submitHarimiPayment(true, "1", BalanceActivity::noOpDynPinCallback);
    }

    /**
     * Returns Void so it can serve as the body of runAfterLogin; the outcome goes to
     * BalanceRetryHandler, which either restarts validateAndRequestBalance or resets the form.
     */
    private Void retryAfterError(ApiClient client, Exception error, String message) {
        client.handleError((VolleyError) error, message, new BalanceRetryHandler(this));
        return null;
    }

    /**
     * Handles failures from both the token request and BalanceResponseHandler.onError; a new
     * ApiClient runs the error handling once login is ensured.
     */
    final void handleRequestError(Exception error, String message) {
        final ApiClient client = new ApiClient();
        client.runAfterLogin(() -> retryAfterError(client, error, message));
    }

    /**
     * Resets balanceState. The expiry fields stay open for entry unless the selected card has the
     * expiry flag and carries both month and year, in which case they are filled as two digits and
     * hidden.
     */
    public void refreshExpiryFields() {
        balanceState.clear();
        // Boolean.TRUE.equals treats a null expiry flag as false, so such cards keep the expiry
        // fields visible and empty.
        if (balanceState.getSelectedCard() != null && Boolean.TRUE.equals(balanceState.getSelectedCard().getHasExpiry()) && balanceState.getSelectedCard().getExpiryMonth() != null && balanceState.getSelectedCard().getExpiryYear() != null) {
            expiryLayout.setVisibility(View.GONE);
            expiryMonthView.setText(DateUtil.twoDigits(balanceState.getSelectedCard().getExpiryMonth()));
            expiryYearView.setText(DateUtil.twoDigits(balanceState.getSelectedCard().getExpiryYear()));
        } else {
            expiryLayout.setVisibility(View.VISIBLE);
            expiryYearView.setText("");
            expiryMonthView.setText("");
        }
    }

    /**
     * Runs the checks in order and stops at the first failure; the network check comes first, so
     * no field errors appear while offline. The progress dialog and authentication start only
     * after every check passes.
     */
    public void validateAndRequestBalance() {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(StringResources.no_internet), this);
        } else if (balanceState.getSelectedCard() == null) {
            DialogHelper.showToast(this, getString(StringResources.select_card), Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(cardNumberView.getText())) {
            DialogHelper.showToast(this, getString(StringResources.select_card), Toast.LENGTH_LONG);
        } else if (!"589463".equals(balanceState.getSelectedCard().getPan().substring(0, 6))) {
            // only cards whose number starts with 589463 are accepted
            DialogHelper.showToast(this, getString(StringResources.invalid_refahi_card), Toast.LENGTH_LONG);
        } else if (!CardValidator.validateCvv2(this, cvv2View)) {
        } else if (!CardValidator.validateExpiry(this, expiryMonthView.getText(), expiryYearView.getText())) {
        } else if (balanceState.validate()) {
            // Cancelling drops queued requests tagged with operationName, the same tag
            // sendBalanceRequest uses, and then resets the expiry fields.
            DialogHelper.showProgressDialog(this, true, getString(StringResources.please_wait), new ConfirmCallback() {
                @Override
                public void onCancel() {
                    RequestQueueHolder.getInstance().getRequestQueue().cancelAll(operationName);
                    refreshExpiryFields();
                    DialogHelper.showShortToast(getString(StringResources.request_cancelled), BalanceActivity.this);
                }
            });
            (new AuthManager()).ensureAuthenticated(new AuthCallback() {
                @Override
                public void onSuccess(Object token) {
                    onTokenReceived((String) token);
                }

                @Override
                public void onError(Exception error, String message) {
                    BalanceActivity.this.handleRequestError(error, message);
                }

                // The token must be stored as the primary key before sendBalanceRequest runs,
                // because it reads that key to encrypt the card data.
                public void onTokenReceived(String token) {
                    OtpCache.getInstance().setPrimaryKey(token);
                    sendBalanceRequest();
                }
            });
        }
    }

    /**
     * If either field is empty, the picker opens with no preset; otherwise it opens on the entered
     * month, on day 1, with the year expanded.
     */
    public void clkSelectCardExpireDate(View view) {
        DatePickerCallback onDateSelected = new DatePickerCallback() {
            @Override
            public void onDateSelected(DatePicker datePicker) {
                datePicker.getDay();
                final int year = datePicker.getYear();
                final int month = datePicker.getMonth();
                // Only month and year are kept, and both are written back through
                // DateUtil.twoDigits.
                expiryMonthView.setText(DateUtil.twoDigits(month));
                expiryYearView.setText(DateUtil.twoDigits(year));
            }
        };
        DatePickerLauncher dp = new DatePickerLauncher();
        if (TextUtils.isEmpty(expiryMonthView.getText()) || TextUtils.isEmpty(expiryYearView.getText())) {
            dp.show(this, true, onDateSelected);
        } else {
            // expand the two-digit value to four digits
            int year = Integer.parseInt(expiryYearView.getText().toString());
            // Years above 80 go to the 1300s and the rest to the 1400s: 95 becomes 1395, 03
            // becomes 1403, and 80 itself becomes 1480.
            if (year > 80)
                year = 1300 + year;
            else
                year = 1400 + year;
            dp.showWithDate(this, year, Integer.parseInt(expiryMonthView.getText().toString()), 1, true, onDateSelected);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_balance);
        activity = this;
        dialogHelper = new FieldValidator(this);
        MyApplication.currentActivity = this;
        fromVoucher = hasVoucherCardExtra(getIntent());
        if (fromVoucher)
            cardType = RefahBankCardType.VOUCHER_CARD_REFAHI;
        else
            cardType = RefahBankCardType.ALL_REFAHI_TYPE;
        final View toolbarView = findViewById(ResourceIdsPrimary.toolbar);
        final TextView toolbarTitle = toolbarView.findViewById(ResourceIdsPrimary.toolbar_title);
        toolbarTitle.setText(getString(StringResources.balance_title));
        DrawerMenu.setupDrawer(this);
        toolbarView.findViewById(ResourceIdsPrimary.toolbar_menu).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DrawerMenu.openDrawer();
            }
        });
        cvv2View = findViewById(ResourceIdsPrimary.cvv2);
        expiryMonthView = findViewById(ResourceIdsPrimary.expiry_month);
        expiryYearView = findViewById(ResourceIdsPrimary.expiry_year);
        final Button balanceButton = findViewById(ResourceIdsPrimary.balance_button);
        balanceButton.setOnClickListener((view) -> this.onBalanceClick(view));
        cardNumberView = findViewById(ResourceIdsPrimary.card_number);
        // A card already selected in MyApplication comes first; otherwise the card is looked up in
        // the cards table by its masked PAN value.
        final BankCardModel selectedCard = MyApplication.getSelectedCard();
        CardInfo card;
        if (selectedCard != null) {
            String expiry = selectedCard.getExpiry();
            String pan = selectedCard.getCardNumeric();
            // The flag is true only when getOwnerName and getIban are both non-empty; they are
            // then parsed as month and year, and non-numeric text would throw
            // NumberFormatException.
            boolean isValidExpiry = StringUtils.isNotEmpty(selectedCard.getOwnerName())
                    && StringUtils.isNotEmpty(selectedCard.getIban());
            Integer expiryYear = null;
            Integer expiryMonth = null;
            if (isValidExpiry) {
                expiryYear = Integer.parseInt(selectedCard.getIban());
                expiryMonth = Integer.parseInt(selectedCard.getOwnerName());
            }
            // Built with id 0L, and the flag above becomes the card's expiry flag.
            card = new CardInfo(0L, pan, expiry, selectedCard.getCardLabel(), expiryYear, expiryMonth, isValidExpiry);
        } else {
            encodeValue("");
            String hashed = decodeValue("");
            card = CardRepository.cardsDao.queryBuilder().where(CardsDao.Properties.PanMaskedValue.eq(hashed.replace("-", ""))).unique();
        }
        if (card != null)
            cardNumberView.setText(card.getDisplayNumber());
        // A card that fails the Refahi check stays in balanceState, but its number is blanked, so
        // validateAndRequestBalance will ask the user to select a card.
        if (!CardValidator.isValidRefahiCard(bankCardType, card)) {
            cardNumberView.setText("");
        }
        expiryLayout = findViewById(ResourceIdsPrimary.expiry_layout);
        otpHelper = new OtpPinController(this, null, null, balanceButton, OtpEnabledService.Balance);
        cardHelper = new InputFieldView(this);
        updateCardView(this,card, expiryLayout, expiryMonthView, expiryYearView);
        balanceState = new CardSelectionManager(otpHelper, cardHelper, fromVoucher, card);
        if (card != null && card.getPan() != null) {
            CardValidator.showRefahiCardWarning(activity, getString(StringResources.balance_title), bankCardType, card, () -> reselectPanSource());
        }
        // In voucher mode the voucher warning is shown instead of binding the OTP views, so the
        // dynamic PIN and OTP actions exist only for non-voucher entry.
        if (fromVoucher) {
            cardSelectionUtil.showNotVoucherWarning(this, card, () -> reselectPanSourceAfterChange());
        } else {
            otpHelper.bindViews(
                    () -> startDynPinFlow(),
                    () -> startOtpFlow(),
                    otpHelper.otpType,
                    cardNumberView,
                    expiryMonthView,
                    cvv2View,
                    expiryYearView,
                    DynPinRequestType.GET_BALANCE,
                    fromVoucher
            );
        }
        showServiceDialog(AppServices.BalanceActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        otpHelper.onPause();
    }

    /**
     * Opens the selection dialog filtered by bankCardType and cardType. onCardSelected applies the
     * chosen card, and postSelection shows the voucher and Refahi warnings for balanceState's
     * card; their reselect actions call this method again.
     */
    public void onPanSrcSelect(View view) {
        AuthCallback onCardSelected = new AuthCallback() {
            @Override
            public void onSuccess(Object cardObject) {
                updateCard((CardInfo) cardObject);
            }
            @Override
            public void onError(Exception error, String message) {
            }

            public void updateCard(CardInfo card) {
                cardNumberView.setText(card.getDisplayNumber());
                balanceState.setSelectedCard(card);
                // The OTP views are bound only outside voucher mode, so OTP state is refreshed
                // only then.
                if (!fromVoucher) {
                    otpHelper.refreshOtpState();
                }
                // Same rule as refreshExpiryFields: the fields are hidden and pre-filled only when
                // the flag is true and both month and year exist, and a null flag counts as false.
                if (card.getHasExpiry() == null || !card.getHasExpiry()) {
                    expiryLayout.setVisibility(View.VISIBLE);
                    expiryMonthView.setText("");
                    expiryYearView.setText("");
                } else if (card.getExpiryMonth() == null || card.getExpiryYear() == null) {
                    expiryLayout.setVisibility(View.VISIBLE);
                    expiryYearView.setText("");
                    expiryMonthView.setText("");
                } else {
                    expiryLayout.setVisibility(View.GONE);
                    expiryMonthView.setText(DateUtil.twoDigits(card.getExpiryMonth()));
                    expiryYearView.setText(DateUtil.twoDigits(card.getExpiryYear()));
                }
            }
        };
        Callback postSelection = new Callback() {
            private void reselect() {
                onPanSrcSelect(null);
            }
            @Override
            public void call() {
                if (fromVoucher) {
                    cardSelectionUtil.showNotVoucherWarning(BalanceActivity.this, balanceState.getSelectedCard(), () -> reselect());
                }
                if (balanceState.getSelectedCard() != null && balanceState.getSelectedCard().getPan() != null) {
                    CardValidator.showRefahiCardWarning(activity, getString(StringResources.balance_title), bankCardType, balanceState.getSelectedCard(), new Callback() {
                        @Override
                        public void call() {
                            BalanceActivity.this.onPanSrcSelect(null);
                        }
                    });
                }
            }
        };
        CardValidator.showCardSelectionDialog(this, onCardSelected, bankCardType, cardType, postSelection);
    }

    @Override
    protected void onPause() {
        super.onPause();
        otpHelper.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The PIN dialog opens only when there is at least one result, the first is granted, the
        // code is 120 and the screen is not in voucher mode; every other case does nothing.
        if (grantResults.length <= 0) {
        } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        } else {
            if (requestCode != 120) {
            } else if (!fromVoucher)
                otpHelper.showPinDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        otpHelper.onResume();
    }
}
