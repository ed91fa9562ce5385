/*
 * Runs a screen that fetches a card's recent transactions. onCreate binds the views, creates the
 * OtpPinController that holds the chosen card and PIN input, and wires card selection, which fills
 * the card number and expiry fields. The confirm button runs submitRequest, which validates the
 * form, shows a cancellable progress dialog and asks AuthManager for a key. The key is stored in
 * OtpCache before startSending builds the request, encrypting the expiry, CVV2 and PIN with it.
 * Replies go to ResultListener, and failures go through handleFailure to RetryListener, which
 * either resubmits or resets the form.
 */
package ir.talrivio.rmp.activity_last_trx;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import ui.base.CardServiceActivity;
import callback.Callback;
import data.CardInfo;
import datepicker.DatePicker;
import datepicker.DatePickerCallback;
import drawer.DrawerMenu;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.dto.LastTrxRequestModel;
import ir.talrivio.rmp.enums.AppServices;
import ir.talrivio.rmp.enums.DynPinRequestType;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.RefahBankCardType;
import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;
import app.otp.OtpPinController;
import datepicker.DatePickerLauncher;
import text.StringUtils;

public class LastTrxActivity extends CardServiceActivity {
    /**
     * Used only while a card is being chosen, where its showRefahWarnings result decides whether
     * the picked card is accepted.
     */
    private final CardValidator cardHelper = new CardValidator();
    /**
     * Holds the selected card and the PIN input that the submit, reset and card-selection paths
     * all read. It is created in onCreate, so none of those paths can run before it.
     */
    OtpPinController presenter;
    /**
     * Passed to both the card binding and the card selection dialog, together with refahCardType,
     * to restrict which cards are offered.
     */
    private final IranBankCardType iranCardType = IranBankCardType.REFAHI;
    private final RefahBankCardType refahCardType = RefahBankCardType.REFAH_REGULAR;
    /**
     * The same tag labels the outgoing request and is used by the progress dialog's cancel action
     * to cancel it from the request queue.
     */
    private final String requestTag = "last_three";
    private TextView cardNumberView;
    private EditText cvv2Input;
    private TextView expMonthView;
    private TextView expYearView;
    private LinearLayout expiryLayout;


    /**
     * Only the card number goes out unencrypted, after digit normalization. For example, month
     * text "07" and year text "05" are joined as "07/05" before encryption. Every secret uses the
     * primary key in OtpCache, which onKeyReceived sets just before sending begins.
     */
    private LastTrxRequestModel buildRequestModel() {
        LastTrxRequestModel requestModel = new LastTrxRequestModel();
        requestModel.setCardNumber(DigitConverter.normalizeDigits(presenter.getCard().getCardNumber()));
        requestModel.setCardExpiration(CryptoUtil.encryptAes(
                DigitConverter.normalizeDigits(expMonthView.getText().toString()) + "/" + DigitConverter.normalizeDigits(expYearView.getText().toString()), OtpCache.getInstance().getPrimaryKey()));
        requestModel.setCvv2(CryptoUtil.encryptAes(DigitConverter.normalizeDigits(cvv2Input.getText().toString()), OtpCache.getInstance().getPrimaryKey()));
        // The second element of the pair from resolveOtp is the PIN text, and submitRequest has
        // already checked it is non-empty and well formed.
        requestModel.setPin(CryptoUtil.encryptAes(DigitConverter.normalizeDigits((String) presenter.resolveOtp().second), OtpCache.getInstance().getPrimaryKey()));
        return requestModel;
    }

    private void onConfirmClick(View view) {
        submitRequest();
    }

    /**
     * Given to bindSelectedCard as the action that reopens the card selection dialog.
     */
    private void reloadPanSource() {
        onPanSrcSelect(null);
    }

    private static void onDynPinSuccess() {
    }

    /**
     * Registered as the first action in presenter.bindViews.
     */
    private void onDynPinRequest() {
        presenter.checkPinlessInput();
        presenter.submitPinlessPayment(true, () -> onDynPinSuccess());
    }

    private static void onDynPinFailure() {
    }

    /**
     * Registered as the second action in presenter.bindViews, and clears the stored PIN info
     * before submitting.
     */
    private void onMiniStatementRequest() {
        presenter.noOp();
        presenter.setPinInfo(null);
        presenter.submitHarimiPayment(true, "1", () -> onDynPinFailure());
    }

    /**
     * Always this activity; it is set in onCreate so that nested callbacks, where this is the
     * callback object, can still pass the activity.
     */
    Activity hostActivity;
    FieldValidator pinValidator;

    /**
     * Resets the form after a cancel or failed retry: clears presenter inputs and CVV2. Expiry
     * entry stays hidden only when the card has the expiry flag and carries both month and year;
     * otherwise the fields are shown empty for manual entry.
     */
    public void updateExpiryFields() {
        // Runs before the null check below, so it relies on onCreate having already created the
        // presenter.
        presenter.clearInputs();
        cvv2Input.setText("");

        if (this.presenter != null && this.presenter.getCard() != null && Boolean.TRUE.equals(this.presenter.getCard().hasExpiry()) && this.presenter.getCard().getExpMonth() != null && this.presenter.getCard().getExpYear() != null) {
            this.expiryLayout.setVisibility(View.GONE);
            this.expMonthView.setText(DateUtil.twoDigits(this.presenter.getCard().getExpMonth()));
            this.expYearView.setText(DateUtil.twoDigits(this.presenter.getCard().getExpYear()));
        } else {
            this.expiryLayout.setVisibility(View.VISIBLE);
            this.expYearView.setText("");
            this.expMonthView.setText("");
        }
    }

    // ── Form submission ───────────────────────────────────────────────────────

    public void submitRequest() {
        // Each check shows its own message and stops at the first failure, in this order: card
        // chosen, number shown, prefix, CVV2, expiry, PIN.
        if (this.presenter.getCard() == null) {
            DialogHelper.showToast(this, getString(ResourceIds.msgNoCardSelected), Toast.LENGTH_LONG);
            return;
        }

        if (TextUtils.isEmpty(this.cardNumberView.getText())) {
            DialogHelper.showToast(this, getString(ResourceIds.msgEnterCardNumber), Toast.LENGTH_LONG);
            return;
        }

        // The first six digits of the full number must equal this fixed prefix; any other card is
        // rejected before any network work starts.
        if (!"589463".equals(this.presenter.getCard().getFullNumber().substring(0, 6))) {
            DialogHelper.showToast(this, getString(ResourceIds.msgCardNotSupported), Toast.LENGTH_LONG);
            return;
        }

        // These validators return false to stop submission.
        if (!CardValidator.validateCvv2(this, cvv2Input)) return;
        if (!CardValidator.validateExpiry(this, expMonthView.getText(), expYearView.getText())) return;

        // When the PIN is empty, a toast appears only if the pair's first flag is false. If the
        // flag is true, the method returns without showing anything.
        if (StringUtils.isEmpty((String) this.presenter.resolveOtp().second)) {
            if (!((Boolean) this.presenter.resolveOtp().first).booleanValue()) {
                DialogHelper.showToast(this, getString(ResourceIds.msgEnterPin), Toast.LENGTH_LONG);
            }
            return;
        }

        if (!this.pinValidator.isPassword((String) this.presenter.resolveOtp().second)) {
            CardValidator.showToast(getResources().getString(ResourceIds.msgInvalidPin));
            return;
        }

        // If the dialog is cancelled, every request carrying requestTag is cancelled and the form
        // is reset through updateExpiryFields.
        DialogHelper.showProgressDialog(this, Boolean.valueOf(true), getString(ResourceIds.msgProcessing), new ConfirmCallback() {
            @Override
            public void onCancel() {
                RequestQueueHolder.getInstance().getQueue().cancelAll(requestTag);
                updateExpiryFields();
            }
        });

        // On success the key must reach OtpCache before startSending, because buildRequestModel
        // encrypts with it. An authentication error takes the same failure path as a request
        // error.
        new AuthManager().ensureAuthenticated(new AuthCallback() {
            @Override
            public void onSuccess(Object object) {
                onKeyReceived((String) object);
            }

            @Override
            public void onError(Exception exception, String str) {
                handleFailure(exception, str);
            }

            public void onKeyReceived(String key) {
                OtpCache.getInstance().setPrimaryKey(key);
                startSending();
            }
        });
    }

    /**
     * Returns null typed as Void so it can be the body of the lambda given to runAfterLogin. The
     * reply goes to a new ResultListener.
     */
    private Void sendRequest(ApiClient apiClient) {
        apiClient.getLastTransaction(new ResultListener(this), buildRequestModel(), requestTag);
        return null;
    }

    /**
     * RetryListener then either resubmits the whole form or resets it.
     */
    private Void handleSendError(ApiClient apiClient, Exception error, String tag) {
        apiClient.handleError((VolleyError) error, tag, new RetryListener(this));
        return null;
    }

    /**
     * A fresh ApiClient is made for each send, and the request is issued only inside the
     * runAfterLogin callback.
     */
    private void startSending() {
        ApiClient apiClient = new ApiClient();
        apiClient.runAfterLogin(() -> sendRequest(apiClient));
    }

    /**
     * Visible within the package so that ResultListener can route request errors down the same
     * retry path used for authentication errors.
     */
    final void handleFailure(Exception error, String tag) {
        ApiClient apiClient = new ApiClient();
        apiClient.runAfterLogin(() -> handleSendError(apiClient, error, tag));
    }

    // ── Expiry date picker ────────────────────────────────────────────────────

    public void clkSelectCardExpireDate(View view) {
        // Both the picker's month and year go through DateUtil.twoDigits before they are shown,
        // matching the format that card selection writes.
        DatePickerCallback latchDatePicker = new DatePickerCallback() {
            @Override
            public void onDateSelected(DatePicker datePickerDialog) {
                datePickerDialog.confirm();
                int month = datePickerDialog.getMonth();
                int year = datePickerDialog.getYear();
                expMonthView.setText(DateUtil.twoDigits(month));
                expYearView.setText(DateUtil.twoDigits(year));
            }
        };
        DatePickerLauncher datePickerLauncher = new DatePickerLauncher();
        // If either field is empty, the picker opens at the current date instead of parsing the
        // fields.
        if (TextUtils.isEmpty(this.expMonthView.getText()) || TextUtils.isEmpty(this.expYearView.getText())) {
            datePickerLauncher.launchCurrent(this, true, latchDatePicker);
            return;
        }
        String input = this.expYearView.getText().toString();
        int y = Integer.parseInt(input);
        // two-digit years above 80 belong to the 13xx century, the rest to 14xx
        int defaultYear = y > 80 ? 1300 + y : 1400 + y;
        int defaultMonth = Integer.parseInt(this.expMonthView.getText().toString());
        // For example, year text "05" and month text "07" open the picker at year 1405, month 7,
        // day 1, while year "95" would give 1395.
        datePickerLauncher.launch(this, defaultYear, defaultMonth, 1, true, latchDatePicker);
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityLastTrx);
        // Set here and again in onResume, so the application reference points at this screen
        // whenever it is in front.
        MyApplication.currentActivity = this;
        this.hostActivity = this;
        this.pinValidator = new FieldValidator(this);

        // The title and the menu button are both looked up inside the toolbar view, not the whole
        // layout.
        View child2 = findViewById(ResourceIdsPrimary.toolbar);
        ((TextView) child2.findViewById(ResourceIdsPrimary.toolbarTitle))
                .setText(getString(ResourceIds.titleLastTrx));
        DrawerMenu.setupDrawer(this);
        ((ImageView) child2.findViewById(ResourceIdsPrimary.menuButton))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DrawerMenu.openDrawer();
                    }
                });

        this.cardNumberView = (TextView) findViewById(ResourceIdsPrimary.cardNumberText);
        this.cvv2Input = (EditText) findViewById(ResourceIdsPrimary.cvv2Input);
        this.expMonthView = (TextView) findViewById(ResourceIdsPrimary.expMonthText);
        this.expYearView = (TextView) findViewById(ResourceIdsPrimary.expYearText);
        this.expiryLayout = (LinearLayout) findViewById(ResourceIdsPrimary.expiryLayout);
        Button confirmButton = (Button) findViewById(ResourceIdsPrimary.confirmButton);
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
        // The confirm button must exist before the presenter is built because it is passed in. The
        // presenter in turn must exist before bindSelectedCard and bindViews, which both take it.
        this.presenter = new OtpPinController(this, null, null, confirmButton, OtpEnabledService.LastTrx);
        bindSelectedCard(this, getString(ResourceIds.titleLastTrx), iranCardType,
                this.cardNumberView, this.expiryLayout,
                this.expMonthView, this.expYearView,
                this.presenter, () -> reloadPanSource());
        // Links the two request actions and the card, expiry and CVV2 views to the presenter, with
        // MINI_STATEMENT as the request type.
        this.presenter.bindViews(
                () -> onDynPinRequest(),
                () -> onMiniStatementRequest(),
                this.presenter.otpType,
                cardNumberView,
                expMonthView, cvv2Input, expYearView, DynPinRequestType.MINI_STATEMENT, false);
        showServiceDialog(AppServices.LastTrxActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.presenter.onPause();
    }

    public void onPanSrcSelect(View view) {
        // The dialog's error callback is empty, so a failed selection leaves the current card and
        // fields unchanged.
        CardValidator.showCardSelectionDialog(this, new AuthCallback() {
            @Override
            public void onSuccess(Object object) {
                handleCardSelected((CardInfo) object);
            }

            @Override
            public void onError(Exception exception, String str) {
            }

            public void handleCardSelected(CardInfo cardInfo) {
                // A picked card is applied only when it is non-null and showRefahWarnings returns
                // false; otherwise nothing on the form changes.
                if (cardInfo != null && !cardHelper.showRefahWarnings(LastTrxActivity.this, getString(ResourceIds.titleLastTrx), cardInfo.getFullNumber(), false)) {
                    presenter.setCard(cardInfo);
                    cardNumberView.setText(cardInfo.getDisplayNumber());
                    presenter.refreshOtpState();
                    // Expiry entry is hidden only when the card's expiry flag is true and both
                    // month and year are present. This is the same rule updateExpiryFields
                    // applies.
                    if (cardInfo.hasExpiry() == null || !cardInfo.hasExpiry().booleanValue()) {
                        expiryLayout.setVisibility(View.VISIBLE);
                        expMonthView.setText("");
                        expYearView.setText("");
                        return;
                    }
                    if (cardInfo.getExpMonth() == null || cardInfo.getExpYear() == null) {
                        expiryLayout.setVisibility(View.VISIBLE);
                        expYearView.setText("");
                        expMonthView.setText("");
                        return;
                    }
                    expiryLayout.setVisibility(View.GONE);
                    expMonthView.setText(DateUtil.twoDigits(cardInfo.getExpMonth().intValue()));
                    expYearView.setText(DateUtil.twoDigits(cardInfo.getExpYear().intValue()));
                }
            }
        }, iranCardType, refahCardType, new Callback() {
            @Override
            public void call() {
                // Runs only when a card with a full number is already set, and its warning's
                // callback reopens this selection dialog.
                if (presenter.getCard() != null && presenter.getCard().getFullNumber() != null) {
                    CardValidator.showRefahiCardWarning(hostActivity, getString(ResourceIds.titleLastTrx), iranCardType, presenter.getCard(), new Callback() {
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
        this.presenter.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The PIN dialog opens only for request code 120 when the first result is a grant. An
        // empty result array, as when the request is interrupted, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 120) {
            this.presenter.showPinDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        this.presenter.onResume();
    }
}
