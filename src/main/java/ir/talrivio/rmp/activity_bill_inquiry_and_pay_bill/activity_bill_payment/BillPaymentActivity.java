/*
 * Collects a bill id, a payment id, card details and a PIN, then sends one bill-payment request
 * and records the outcome. The pay button runs validateAndPay, which leads to the confirm dialog.
 * Its OK button runs pay, which authenticates, stores the key, builds requestModel and sends it
 * under the tag. PaymentCallback then reads requestModel back to write the history record and show
 * the result. cardSelection holds the chosen card and decides where the PIN comes from: the static
 * field in voucher mode, or the OTP controller otherwise. resetCardFields empties the CVV2 and PIN
 * after a completed, cancelled or failed attempt.
 */
package ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.activity_bill_payment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import app.bill.BillNumber;
import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;
import app.network.ResultDialog;
import app.otp.OtpPinController;
import data.CardInfo;
import data.CardRepository;
import data.TransactionRecord;
import datepicker.DatePickerCallback;
import datepicker.DatePickerLauncher;
import drawer.DrawerMenu;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.Util.CardSelectionManager;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.InputFieldView;
import ir.talrivio.rmp.Util.PermissionUtil;
import ir.talrivio.rmp.dto.BillRequestModel;
import ir.talrivio.rmp.dto.BillResponseModel;
import ir.talrivio.rmp.dto.PinInfoOtpPinSendIndirectRequestModel;
import ir.talrivio.rmp.enums.BillType;
import ir.talrivio.rmp.enums.DynPinRequestType;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.RefahBankCardType;
import ir.talrivio.rmp.enums.TransactionType;
import security.DialogWindowHelper;
import ui.base.CardServiceActivity;

/**
 * Pays a bill by bill id (shenase ghabz) and payment id (shenase pardakht) with a card. The ids
 * come from an inquiry (EXTRA_BillInquired with EXTRA_billId and EXTRA_billPayId), are typed, or
 * are scanned from the bill barcode with QrcodeScan. The amount is read from the payment id.
 */
public class BillPaymentActivity extends CardServiceActivity {

    /** Tag of the payment request; cancelling the progress dialog cancels it. */
    private final String tag = "bill_payment";
    private EditText billIdEditText;
    private EditText paymentIdEditText;
    private TextView panText;
    private EditText cvv2EditText;
    private TextView expYearText;
    private TextView expMonthText;
    private LinearLayout expireDateLayout;
    /**
     * Set once in onCreate from the intent. It chooses the PIN source, whether the OTP views are
     * bound, and whether picking a card shows the non-voucher warning.
     */
    private boolean isVoucherCard;
    private IranBankCardType cardType;
    /**
     * The card-type filter and Refah filter handed to the card picker in onPanSrcSelect.
     */
    private RefahBankCardType refahCardType;
    private OtpPinController otpController;
    private CardSelectionManager cardSelection;
    /**
     * Used only in voucher mode, to warn when the selected card is not a voucher card.
     */
    private final CardValidator voucherFlow = new CardValidator();
    /**
     * Stays null until buildRequest runs inside pay. PaymentCallback reads its amount, card and
     * ids, so the record always matches what was sent, even if the fields have changed since.
     */
    BillRequestModel requestModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_payment);
        MyApplication.currentActivity = this;
        isVoucherCard = hasVoucherCardExtra(getIntent());
        // Same card choice as the Taamin payment: any card, or voucher Refahi cards in voucher mode.
        cardType = isVoucherCard || !OtpCache.getInstance().isAvailable() ? IranBankCardType.REFAHI : IranBankCardType.ALL_CARDS;
        // Voucher mode narrows the Refah filter to voucher cards; otherwise any Refah type is
        // allowed.
        refahCardType = isVoucherCard ? RefahBankCardType.VOUCHER_CARD_REFAHI : RefahBankCardType.ALL_REFAHI_TYPE;

        View toolbar = findViewById(R.id.toolbarLayout);
        ((TextView) toolbar.findViewById(R.id.toolbarTitleText)).setText(getString(R.string.bill_payment_title));
        DrawerMenu.setupDrawer(this);
        toolbar.findViewById(R.id.toolbarMenuImage).setOnClickListener(v -> DrawerMenu.openDrawer());

        billIdEditText = findViewById(R.id.billIdEditText);
        paymentIdEditText = findViewById(R.id.paymentIdEditText);
        panText = findViewById(R.id.panText);
        cvv2EditText = findViewById(R.id.cvv2EditText);
        expYearText = findViewById(R.id.expireYearText);
        expMonthText = findViewById(R.id.expireMonthText);
        expireDateLayout = findViewById(R.id.expireDateLayout);
        Button payButton = findViewById(R.id.payButton);
        payButton.setOnClickListener(v -> validateAndPay());
        View scanButton = findViewById(R.id.scanButton);
        scanButton.setOnClickListener(v -> openScanner());

        // An inquired bill comes with both ids, which are then fixed.
        if (getIntent().getBooleanExtra("EXTRA_BillInquired", false)) {
            billIdEditText.setText(getIntent().getStringExtra("EXTRA_billId"));
            paymentIdEditText.setText(getIntent().getStringExtra("EXTRA_billPayId"));
            billIdEditText.setEnabled(false);
            paymentIdEditText.setEnabled(false);
            // Hiding the scanner as well means a scanned barcode cannot replace the locked ids.
            scanButton.setVisibility(View.GONE);
        }

        // The card picked on home, or else the default card, is shown and handed to the PIN panel.
        otpController = new OtpPinController(this, null, null, payButton,
                isPoliceBill() ? OtpEnabledService.PoliceBill : OtpEnabledService.BillPayment);
        // The OTP controller's service type was fixed just above from whatever bill id the field
        // holds at this moment. Later edits or scans do not change it.
        bindSelectedCard(this, getString(R.string.bill_payment_title), cardType, panText, expireDateLayout,
                expMonthText, expYearText, otpController, () -> onPanSrcSelect(null));
        // Reads back the card that the binding step gave the controller, so the selection manager
        // starts on the same card.
        CardInfo selectedCard = otpController.getCard();
        // The manager shows the static PIN field only in voucher mode and hides the OTP content
        // otherwise.
        cardSelection = new CardSelectionManager(otpController, new InputFieldView(this), isVoucherCard, selectedCard);
        if (isVoucherCard) {
            voucherFlow.showNotVoucherWarning(this, selectedCard, () -> onPanSrcSelect(null));
        } else {
            // The OTP views and the two PIN callbacks are wired only outside voucher mode. In
            // voucher mode the PIN is typed into the static field instead.
            otpController.bindViews(this::startPinFlow, this::sendPinRequest, otpController.otpType, panText, expMonthText,
                    cvv2EditText, expYearText, DynPinRequestType.PAYMENT, false);
        }
    }

    private void startPinFlow() {
        otpController.checkPinlessInput();
        otpController.submitPinlessPayment(true, () -> { });
    }

    /** Asks for a dynamic PIN for this bill once the ids are valid. */
    private void sendPinRequest() {
        // The PIN request carries the bill id and an amount taken from the payment id, so both ids
        // must pass validateBill first.
        if (validateBill()) {
            otpController.setPinInfo(new PinInfoOtpPinSendIndirectRequestModel(TransactionType.BILL, "", billId()));
            otpController.submitHarimiPayment(true, String.valueOf(amount()), () -> { });
        }
    }

    private String billId() {
        // Normalizes the digits, then strips leading zeros. For example, "00123" becomes "123",
        // and an id typed as all zeros becomes "", which validateBill reports as empty.
        return DigitConverter.normalizeDigits(billIdEditText.getText().toString()).replaceFirst("^0*", "");
    }

    private String paymentId() {
        return DigitConverter.normalizeDigits(paymentIdEditText.getText().toString()).replaceFirst("^0*", "");
    }

    /** The amount in rials that the payment id carries. */
    private long amount() {
        // Recomputed from the fields on every call. Validation, the confirm dialog and the request
        // each read the text as it stands at that moment.
        return new BillNumber(billId(), paymentId()).paymentKey();
    }

    private boolean isPoliceBill() {
        // Also re-evaluated in PaymentCallback to choose the history type. A change to the bill id
        // between confirming and getting the result would change that choice.
        return new BillNumber(billId()).billType() == BillType.RAHVAR;
    }

    /** Checks the bill id, then the payment id with its check digit, then the amount. */
    private boolean validateBill() {
        // The first failing check sets the error, so the user sees exactly one toast, for the
        // earliest problem.
        String error = null;
        if (billId().isEmpty()) {
            error = getString(R.string.bill_id_empty);
        } else if (!new BillNumber(billId()).isBillNumberValid()) {
            error = getString(R.string.invalid_bill_id);
        } else if (paymentId().isEmpty()) {
            error = getString(R.string.payment_id_empty);
        } else if (!new BillNumber(billId(), paymentId()).isBillPaymentValid() || amount() <= 0) {
            error = getString(R.string.invalid_payment_id);
        }
        if (error != null) {
            DialogHelper.showToast(this, error, 1);
        }
        return error == null;
    }

    /** Order of checks: network, card, ids, CVV2, expiry, PIN; then the confirm dialog. */
    public void validateAndPay() {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(ResourceIds.noConnectionMessage), this);
        } else if (TextUtils.isEmpty(panText.getText())) {
            DialogHelper.showToast(this, getString(ResourceIds.noCardSelectedMessage), 1);
        } else if (validateBill() && CardValidator.validateCvv2(this, cvv2EditText)
                && CardValidator.validateExpiry(this, expMonthText.getText(), expYearText.getText())
                && cardSelection.validate()) {
            showConfirmDialog();
        }
    }

    /** Request fields as the Taamin payment sends them; billType "0" is a utility bill ("1" is Taamin). */
    private void buildRequest() {
        // pay stores the key in OtpCache just before calling this method, so the CVV2, expiry and
        // PIN are encrypted with the key from the latest authentication.
        String key = OtpCache.getInstance().getPrimaryKey();
        requestModel = new BillRequestModel();
        requestModel.setBillType("0");
        requestModel.setBillId(billId());
        requestModel.setPaymentId(paymentId());
        requestModel.setAmount(String.valueOf(amount()));
        requestModel.setPanMasked(DigitConverter.normalizeDigits(cardSelection.getSelectedCard().getMaskedPan()));
        requestModel.setCardNumber(DigitConverter.normalizeDigits(cardSelection.getSelectedCard().getCardNumber()));
        requestModel.setCvv2(CryptoUtil.encryptAes(DigitConverter.normalizeDigits(cvv2EditText.getText().toString()), key));
        // The expiry is sent as year/month before encryption. For example, year "03" and month
        // "07" become "03/07".
        requestModel.setCardExpiration(CryptoUtil.encryptAes(DigitConverter.normalizeDigits(expYearText.getText().toString())
                + "/" + DigitConverter.normalizeDigits(expMonthText.getText().toString()), key));
        // In voucher mode this is the static PIN field's text; otherwise it is the second value of
        // the OTP controller's resolveOtp.
        requestModel.setPin(CryptoUtil.encryptAes(cardSelection.getPin(), key));
    }

    /** Shows bill id and amount (Taamin's confirm layout); OK authenticates and pays. */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        // 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(ResourceIdsSecondary.confirmPaymentDialog);
        String amount = String.valueOf(amount());
        ((TextView) dialog.findViewById(ResourceIdsPrimary.confirmTitleText)).setText(getString(ResourceIds.confirmTitle));
        ((TextView) dialog.findViewById(ResourceIdsPrimary.confirmSubtitleText)).setText(getString(ResourceIds.confirmSubtitle));
        ((TextView) dialog.findViewById(ResourceIdsPrimary.confirmAmountText)).setText(CardValidator.formatWithSeparators(amount));
        ((TextView) dialog.findViewById(ResourceIdsPrimary.confirmBillIdText)).setText(billId());
        ((TextView) dialog.findViewById(ResourceIdsPrimary.confirmAmountWordsText)).setText(
                String.format(getString(ResourceIds.amountInWordsFormat), CardValidator.formatAmountTruncated(amount)));
        ((ImageView) dialog.findViewById(ResourceIdsPrimary.confirmIconImage)).setImageDrawable(
                ContextCompat.getDrawable(this, new BillNumber(billId()).iconResId()));
        dialog.findViewById(ResourceIdsPrimary.confirmDetailsLayout).setVisibility(View.VISIBLE);
        // Connectivity is checked again because it can drop while the dialog is open. In that case
        // the dialog stays up so the user can retry.
        dialog.findViewById(ResourceIdsPrimary.confirmOkButton).setOnClickListener(v -> {
            if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
                DialogHelper.showShortToast(getString(ResourceIds.noConnectionMessage), this);
            } else {
                dialog.dismiss();
                pay();
            }
        });
        dialog.findViewById(ResourceIdsPrimary.confirmCancelButton).setOnClickListener(v -> {
            dialog.dismiss();
            // A cancelled confirmation empties the CVV2 and PIN, so confirming again requires
            // entering them anew.
            resetCardFields();
            DialogHelper.showShortToast(getString(ResourceIds.operationCanceledMessage), this);
        });
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /** Progress, login key, then ApiClient.payBill (BILL_PAYMENT_URL). */
    void pay() {
        // If the user cancels the progress dialog, every queued request with this tag is dropped,
        // so PaymentCallback does not run for that payment.
        DialogHelper.showProgressDialog(this, true, getString(ResourceIds.paymentProgressMessage), () -> {
            RequestQueueHolder.getInstance().getRequestQueue().cancelAll(tag);
            DialogHelper.showShortToast(getString(ResourceIds.operationCanceledMessage), this);
        });
        new AuthManager().ensureAuthenticated(new AuthCallback() {
            @Override
            public void onSuccess(Object key) {
                // Must come before buildRequest, which reads this key from OtpCache to encrypt the
                // card fields.
                OtpCache.getInstance().setPrimaryKey((String) key);
                buildRequest();
                ApiClient apiClient = new ApiClient();
                apiClient.runAfterLogin(() -> {
                    apiClient.payBill(new PaymentCallback(), requestModel, tag);
                    return null;
                });
            }

            @Override
            public void onError(Exception error, String errorCode) {
                showRequestError(error, errorCode);
            }
        });
    }

    /** After the login step ApiClient handles the error; a handled error restarts the payment. */
    void showRequestError(Exception error, String errorCode) {
        // On a handled error, the fields are not reset, so validateAndPay reruns with the same
        // CVV2 and PIN and leads back to the confirm dialog. Only the unhandled path clears them.
        ApiClient apiClient = new ApiClient();
        apiClient.runAfterLogin(() -> {
            apiClient.handleError((VolleyError) error, errorCode, new AuthCallback() {
                @Override
                public void onSuccess(Object response) {
                    DialogHelper.dismissProgressDialog();
                    validateAndPay();
                }

                @Override
                public void onError(Exception e, String code) {
                    DialogHelper.dismissProgressDialog();
                    DialogHelper.showToast(BillPaymentActivity.this, getString(ResourceIds.requestFailedMessage), 1);
                    // The failed attempt leaves no PIN or CVV2 behind for the next try.
                    resetCardFields();
                }
            });
            return null;
        });
    }

    /** Saves the payment to the history (type 2 bill, 5 police fine) and shows the result. */
    class PaymentCallback implements AuthCallback {
        @Override
        public void onSuccess(Object result) {
            BillResponseModel response = (BillResponseModel) result;
            DialogHelper.dismissProgressDialog();
            // The CVV2 and PIN are cleared before the outcome is checked, so every result,
            // including the toast-only case, leaves them empty.
            resetCardFields();
            response.setOperationType(getString(R.string.bill_payment_title));
            TransactionRecord record = new TransactionRecord();
            record.setOperationType(isPoliceBill() ? 5 : 2);
            record.setAmount(CardValidator.formatWithSeparators(requestModel.getAmount()));
            record.setSourcePan(CardValidator.formatMaskedCardNumber(requestModel.getPanMasked()));
            record.setDate(response.getEffectiveDate());
            record.setShenaseGhabz(requestModel.getBillId());
            record.setShenasePardakht(requestModel.getPaymentId());
            String cmUUID = response.getCmUUID();
            // Keeps only the last six characters as the tracing number. For example,
            // "ABCDEF123456" gives "123456", while a shorter value such as "12345", or null, is
            // stored as is.
            record.setShomarePeigiri(cmUUID == null || cmUUID.length() < 6 ? cmUUID : cmUUID.substring(cmUUID.length() - 6));
            if ("SUCCESS".equals(response.getOperationResult())) {
                record.setOperationResult("SUCCESS");
                CardRepository.transactionDao.insert(record);
                new ResultDialog(BillPaymentActivity.this).showBillResult(response, BillPaymentActivity.this, record, null);
            } else if ("FAIL".equals(response.getOperationResult()) && !TextUtils.isEmpty(response.getCmCode())
                    && !"0".equals(response.getCmCode())) {
                record.setOperationResult("FAIL");
                record.setDescription(response.getErrorMessage());
                CardRepository.transactionDao.insert(record);
                new ResultDialog(BillPaymentActivity.this).showGenericResult(response);
            } else {
                DialogHelper.showShortToast(getString(ResourceIds.paymentFailedMessage), BillPaymentActivity.this);
            }
        }

        @Override
        public void onError(Exception error, String errorCode) {
            showRequestError(error, errorCode);
        }
    }

    /** Clears CVV2 and PIN; the expiry is shown again from the card when it has one. */
    public void resetCardFields() {
        // Empties only the PIN input. The selected card stays, so its stored expiry can be read
        // below.
        cardSelection.clearSelection();
        cvv2EditText.setText("");
        CardInfo card = cardSelection.getSelectedCard();
        // Both the year and the month must be stored. If the card has only one of them, the user
        // must pick the whole expiry by hand.
        boolean stored = card != null && card.getExpiryYear() != null && card.getExpiryMonth() != null;
        expireDateLayout.setVisibility(stored ? View.GONE : View.VISIBLE);
        expYearText.setText(stored ? DateUtil.twoDigits(card.getExpiryYear()) : "");
        expMonthText.setText(stored ? DateUtil.twoDigits(card.getExpiryMonth()) : "");
    }

    private void openScanner() {
        if (PermissionUtil.hasPermission(Manifest.permission.CAMERA)) {
            // Request code 30 is matched in onActivityResult. Permission request code 3 is matched
            // in onRequestPermissionsResult, which opens the scanner once the camera permission is
            // granted.
            startActivityForResult(new Intent(this, QrcodeScan.class), 30);
        } else {
            PermissionUtil.requestPermissionWithRationale(this, Manifest.permission.CAMERA, 3,
                    getString(ResourceIds.camera_permission_rationale), null);
        }
    }

    /** QrcodeScan returns the bill id and payment id split from the barcode. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or one that returns no data, leaves the typed ids unchanged.
        if (requestCode == 30 && resultCode == RESULT_OK && data != null) {
            billIdEditText.setText(data.getStringExtra("shenase_ghabz"));
            paymentIdEditText.setText(data.getStringExtra("shenase_pardakht"));
        }
    }

    /** Card picker (XML onClick); the chosen card's stored expiry fills the expiry fields. */
    public void onPanSrcSelect(View view) {
        CardValidator.showCardSelectionDialog(this, new AuthCallback() {
            @Override
            public void onSuccess(Object result) {
                CardInfo card = (CardInfo) result;
                // The manager also hands the new card to the OTP controller and the PIN field.
                cardSelection.setSelectedCard(card);
                panText.setText(card.getLabel());
                if (!isVoucherCard) {
                    otpController.refreshOtpState();
                }
                // Clears the previous card's CVV2 and PIN, and shows the new card's stored expiry
                // or asks for it.
                resetCardFields();
            }

            @Override
            public void onError(Exception error, String errorCode) {
            }
        }, cardType, refahCardType, () -> {
            if (isVoucherCard) {
                voucherFlow.showNotVoucherWarning(this, cardSelection.getSelectedCard(), () -> onPanSrcSelect(null));
            }
        });
    }

    /** Expiry picker (XML onClick); two-digit year above 80 is 13xx, else 14xx. */
    public void clkSelectCardExpireDate(View view) {
        DatePickerCallback callback = picker -> {
            expYearText.setText(DateUtil.twoDigits(picker.getYear()));
            expMonthText.setText(DateUtil.twoDigits(picker.getMonth()));
        };
        DatePickerLauncher launcher = new DatePickerLauncher();
        // With either part missing, the picker opens on its default date rather than parsing empty
        // text.
        if (TextUtils.isEmpty(expYearText.getText()) || TextUtils.isEmpty(expMonthText.getText())) {
            launcher.show(this, true, callback);
        } else {
            // Worked values: "03" opens on 1403 and "95" on 1395, while "80" is not above 80 and
            // opens on 1480. The day is always passed as 1.
            int year = Integer.parseInt(expYearText.getText().toString());
            launcher.showWithDate(this, year > 80 ? 1300 + year : 1400 + year,
                    Integer.parseInt(expMonthText.getText().toString()), 1, true, callback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 120 opens the OTP PIN dialog once its permission is granted, but only
        // outside voucher mode, where the OTP controller is in use.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 120 && !isVoucherCard) {
            otpController.showPinDialog();
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 3) {
            startActivityForResult(new Intent(this, QrcodeScan.class), 30);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume because the field is a shared static that another screen, such
        // as the scanner, may have replaced.
        MyApplication.currentActivity = this;
        otpController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The OTP controller receives its onStop when this screen pauses, and its onPause when the
        // screen is destroyed.
        otpController.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        otpController.onPause();
    }
}
