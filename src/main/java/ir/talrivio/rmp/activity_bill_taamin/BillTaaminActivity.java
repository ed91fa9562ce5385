/*
 * Collects a bill id, an amount and card details, checks them, and pays the bill once the user
 * confirms. validateAndPay runs the checks in a fixed order, fills activityRequestModel and opens
 * the confirmation dialog. Confirming starts confirmAndPay, which authenticates, stores the
 * returned key in OtpCache and rebuilds the request, so cvv2, expiry and pin are encrypted with
 * that key before payTaamin is sent. BillResponseCallback handles the reply and RetryCallback
 * handles a failed request, both by calling back into this activity. The card held by
 * cardSelectionHelper decides the amount limit and whether the expiry fields are shown.
 */
package ir.talrivio.rmp.activity_bill_taamin;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import callback.Callback;

import datepicker.DatePickerLauncher;

import datepicker.DatePicker;
import datepicker.DatePickerCallback;

import ir.talrivio.rmp.ColorIds;
import ir.talrivio.rmp.DrawableIds;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.ResourceIdsSmall;
import ir.talrivio.rmp.ResourceIdsTertiary;
import ir.talrivio.rmp.Util.AmountTextFormatter;
import ir.talrivio.rmp.Util.CardSelectionManager;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.Util.InputFieldView;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.dto.PinInfoOtpPinSendIndirectRequestModel;
import ir.talrivio.rmp.dto.TaaminRequestModel;
import ir.talrivio.rmp.enums.DynPinRequestType;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.RefahBankCardType;
import ir.talrivio.rmp.enums.TransactionType;
import ir.talrivio.rmp.view.carosuel.BankCardModel;

import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;

import app.otp.OtpPinController;

import app.text.filter.DigitFilters;

import drawer.DrawerMenu;

import data.CardInfo;
import data.CardRepository;

import text.StringUtils;

import security.DialogWindowHelper;

import ui.base.CardServiceActivity;

public class BillTaaminActivity extends CardServiceActivity {

    private EditText digitEditText;
    private EditText purchaseAmountText;
    private TextView maskedPanText;
    private EditText cvv2EditText;
    private TextView expYearEditText;
    private TextView expMonthEditText;
    private IranBankCardType ibankCard;
    private RefahBankCardType refahCardType;
    private boolean isVoucherCard;
    private TextView amountInWrd;
    private Activity activity;
    /**
     * Volley request tag for the payment call; the progress dialog's cancel action cancels every
     * queued request carrying it.
     */
    String tag = "taamin";

    /**
     * Replaced by each buildBillRequest call; read by the confirmation dialog and by
     * BillResponseCallback when it records the transaction.
     */
    TaaminRequestModel activityRequestModel;
    private AmountTextFormatter purchaseAmountWatcher;

    FieldValidator inputFieldView;
    private LinearLayout expCardDateLayout;
    OtpPinController dynPinRequestHandler;
    InputFieldView pinFieldHelper;
    /**
     * Holds the selected card and its pin; getSelectedCard can be null after clearSelection, which
     * resetCardFields checks for.
     */
    CardSelectionManager cardSelectionHelper;

    private void onPayButtonClicked(View view) {
        validateAndPay();
    }

    private void reselectPan() {
        onPanSrcSelectBtn(null);
    }

    private static void doNothing() {
    }

    /**
     * Checks the pinless input first, then submits the pinless payment with a callback that does
     * nothing.
     */
    private void startPinFlow() {
        dynPinRequestHandler.checkPinlessInput();
        dynPinRequestHandler.submitPinlessPayment(true, BillTaaminActivity::doNothing);
    }

    private static void noopOtpCallback() {
    }

    /**
     * Requests a dynamic pin only when the same bill id and amount checks used for payment pass,
     * passing the bill id as typed and the amount text still holding its separators.
     */
    private void sendPinRequest() {
        if (validateInputs()) {
            dynPinRequestHandler.noOp();
            dynPinRequestHandler.setPinInfo(new PinInfoOtpPinSendIndirectRequestModel(TransactionType.TAMIN , "" , digitEditText.getText().toString()));
            dynPinRequestHandler.submitHarimiPayment(true, purchaseAmountText.getText().toString(), BillTaaminActivity::noopOtpCallback);
        }
    }

    /**
     * Returns Void so it can be the body of the runAfterLogin lambda; the exception is cast to
     * VolleyError for handleError.
     */
    private Void handleSendError(ApiClient apiClient, Exception exception, String errorCode) {
        apiClient.handleError((VolleyError) exception, errorCode, new RetryCallback(this));
        return null;
    }

    /**
     * Sends the payment under tag, so the progress dialog can cancel it, and lets
     * BillResponseCallback receive the reply.
     */
    private Void submitBillRequest(ApiClient apiClient) {
        apiClient.payTaamin(new BillResponseCallback(this), activityRequestModel, tag);
        return null;
    }

    /**
     * Builds a fresh model from the current field values. Cvv2, expiry and pin are encrypted with
     * OtpCache's primary key as it stands at call time. This must run after that key is set for
     * the encrypted values to match it, which is why startBillRequest calls it again after
     * authentication.
     */
    private void buildBillRequest() {
        String billId = DigitConverter.normalizeDigits(digitEditText.getText().toString());
        // Separators are removed before digit normalization, so "1،250،000" becomes "1250000".
        String amount = DigitConverter.normalizeDigits(purchaseAmountText.getText().toString().replace("،", ""));
        activityRequestModel = new TaaminRequestModel();
        activityRequestModel.setBillId(billId);
        activityRequestModel.setPaymentId("");
        activityRequestModel.setAmount(amount);
        activityRequestModel.setPanMasked(DigitConverter.normalizeDigits(cardSelectionHelper.getSelectedCard().getMaskedPan()));
        activityRequestModel.setCvv2(CryptoUtil.encryptAes(DigitConverter.normalizeDigits(cvv2EditText.getText().toString()), OtpCache.getInstance().getPrimaryKey()));
        // The expiry is joined as year, slash, month before encryption, e.g. "05/11" for year 05
        // and month 11.
        activityRequestModel.setCardExpiration(CryptoUtil.encryptAes(DigitConverter.normalizeDigits(expYearEditText.getText().toString()) + "/" + DigitConverter.normalizeDigits(expMonthEditText.getText().toString()), OtpCache.getInstance().getPrimaryKey()));
        activityRequestModel.setPin(CryptoUtil.encryptAes(cardSelectionHelper.getPin(), OtpCache.getInstance().getPrimaryKey()));
        activityRequestModel.setCardNumber(DigitConverter.normalizeDigits(cardSelectionHelper.getSelectedCard().getCardNumber()));
        activityRequestModel.setBillType("1");
    }

    /**
     * Runs the error handling only after login, giving handleError a RetryCallback that either
     * reruns validateAndPay or resets the card fields.
     */
    final void showRequestError(Exception error, String errorCode) {
        ApiClient apiClient = new ApiClient();
        apiClient.runAfterLogin(() -> handleSendError(apiClient, error, errorCode));
    }

    /**
     * Any exception thrown while building or sending is caught and printed, and nothing further
     * runs.
     */
    private void startBillRequest() {
        try {
            buildBillRequest();
            ApiClient apiClient = new ApiClient();
            apiClient.runAfterLogin(() -> submitBillRequest(apiClient));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a cancellable progress dialog first, then authenticates. The key from a successful
     * authentication becomes OtpCache's primary key before startBillRequest rebuilds and sends the
     * request.
     */
    private void confirmAndPay() {
        DialogHelper.showProgressDialog(this, true, getString(ResourceIds.paymentProgressMessage), new ConfirmCallback() {
            @Override
            public void onCancel() {
                // Cancelling drops every pending request carrying this activity's tag.
                RequestQueueHolder.getInstance().getQueue().cancelAll(tag);
                DialogHelper.showShortToast(getString(ResourceIds.operationCanceledMessage), BillTaaminActivity.this);
            }
        });
        new AuthManager().ensureAuthenticated(new AuthCallback() {
            @Override
            public void onSuccess(Object authKey) {
                onAuthenticated((String) authKey);
            }

            @Override
            public void onError(Exception error, String errorCode) {
                showRequestError(error, errorCode);
            }

            public void onAuthenticated(String authKey) {
                OtpCache.getInstance().setPrimaryKey(authKey);
                startBillRequest();
            }
        });
    }

    /**
     * Picks the amount length limit from the selected card: limitedAmountMaxLength when
     * isCardValid holds, amountMaxLength otherwise. It is called at creation and after each card
     * selection, since the limit changes with the card.
     */
    private void updateAmountFilters() {
        int maxLength;
        if (isCardValid(cardSelectionHelper.getSelectedCard())) {
            maxLength = getResources().getInteger(ResourceIdsSmall.limitedAmountMaxLength);
        } else {
            maxLength = getResources().getInteger(ResourceIdsSmall.amountMaxLength);
        }
        // Input filters only limit later edits, so text already longer than the new limit is
        // cleared here.
        if (purchaseAmountText.getText().toString().length() > maxLength) {
            purchaseAmountText.setText("");
        }
        InputFilter[] filters = {
            DigitFilters.digitsAndCommaFilter(),
            new InputFilter.LengthFilter(maxLength)
        };
        purchaseAmountText.setFilters(filters);
    }

    /**
     * Checks bill id and amount in order and shows a toast for the first failure only; returns
     * true only when every check passes.
     */
    private boolean validateInputs() {
        boolean valid = false;
        String billId = digitEditText.getText().toString();
        String amount = purchaseAmountText.getText().toString().replace("،", "");
        if (TextUtils.isEmpty(billId)) {
            String msg = getString(ResourceIds.billIdEmptyMessage);
            DialogHelper.showToast(this, msg, 1);
        } else if (billId.length() != 17) {
            String msg = getString(ResourceIds.billIdLengthMessage);
            DialogHelper.showToast(this, msg, 1);
        } else if (TextUtils.isEmpty(amount)) {
            String msg = getString(ResourceIds.amountEmptyMessage);
            DialogHelper.showToast(this, msg, 1);
        } else if (isCardValid(cardSelectionHelper.getSelectedCard()) && Long.parseLong(amount) > 100000000000L) {
            String msg = String.format(getString(ResourceIds.maxAmountMessage), CardValidator.formatWithSeparators(String.valueOf(100000000000L)));
            DialogHelper.showToast(this, msg, 1);
        } else {
            // the check runs on the bill id followed by the amount padded to 12 digits
            int amountLen = amount.length();
            // For example, amount "50000" has 5 digits, so 7 zeros are added and the 17-character
            // bill id is checked with "000000050000" after it, 29 characters in all; an amount of
            // 12 or more digits gets no padding.
            StringBuilder paddedAmount = new StringBuilder();
            for (int i = 0; i < 12 - amountLen; i++) {
                paddedAmount.append("0");
            }
            if (!CardValidator.isValidAccountNumber(billId + paddedAmount + amount)) {
                String msg = getString(ResourceIds.invalidBillMessage);
                DialogHelper.showToast(this, msg, 1);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Clears the selection and cvv2. If no card with a known expiry remains selected, it shows
     * empty expiry fields; otherwise it hides the expiry layout and fills it from the card.
     * Visibility 0 is View.VISIBLE and 8 is View.GONE.
     */
    public void resetCardFields() {
        cardSelectionHelper.clearSelection();
        cvv2EditText.setText("");
        if (cardSelectionHelper.getSelectedCard() == null || cardSelectionHelper.getSelectedCard().getExpiryYear() == null || cardSelectionHelper.getSelectedCard().getExpiryMonth() == null) {
            expCardDateLayout.setVisibility(0);
            expMonthEditText.setText("");
            expYearEditText.setText("");
        } else {
            expCardDateLayout.setVisibility(8);
            expYearEditText.setText(DateUtil.twoDigits(cardSelectionHelper.getSelectedCard().getExpiryYear()));
            expMonthEditText.setText(DateUtil.twoDigits(cardSelectionHelper.getSelectedCard().getExpiryMonth()));
        }
    }

    /**
     * Reads the amount from activityRequestModel, so buildBillRequest must run first; the amount
     * is shown with separators and also in words.
     */
    public void showConfirmDialog(final String billId) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        // Feature 1 is Window.FEATURE_NO_TITLE.
        dialog.requestWindowFeature(1);
        dialog.setContentView(ResourceIdsSecondary.confirmPaymentDialog);
        TextView title = (TextView) dialog.findViewById(ResourceIdsPrimary.confirmTitleText);
        TextView confirmBtn = (TextView) dialog.findViewById(ResourceIdsPrimary.confirmSubtitleText);
        TextView paymentAmount = (TextView) dialog.findViewById(ResourceIdsPrimary.confirmAmountText);
        TextView confirmMessage = (TextView) dialog.findViewById(ResourceIdsPrimary.confirmBillIdText);
        ImageView userImage = (ImageView) dialog.findViewById(ResourceIdsPrimary.confirmIconImage);
        View bankImage = dialog.findViewById(ResourceIdsPrimary.confirmDetailsLayout);
        bankImage.setVisibility(View.VISIBLE);
        confirmMessage.setText(billId);
        confirmBtn.setText(getString(ResourceIds.confirmSubtitle));
        title.setText(getString(ResourceIds.confirmTitle));
        paymentAmount.setText(CardValidator.formatWithSeparators(activityRequestModel.getAmount()));
        TextView wordAmount = (TextView) dialog.findViewById(ResourceIdsPrimary.confirmAmountWordsText);
        wordAmount.setText(String.format(getString(ResourceIds.amountInWordsFormat), CardValidator.formatAmountTruncated(activityRequestModel.getAmount())));
        userImage.setImageDrawable(ContextCompat.getDrawable(this, DrawableIds.taaminIcon));
        Button okBtn = (Button) dialog.findViewById(ResourceIdsPrimary.confirmOkButton);
        Button cancelBtn = (Button) dialog.findViewById(ResourceIdsPrimary.confirmCancelButton);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked again at confirmation; when offline the dialog stays open
                // so the user can try again.
                if (!ConnectionChecker.getInstance().isNetworkAvailable(BillTaaminActivity.this)) {
                    DialogHelper.showShortToast(getString(ResourceIds.noConnectionMessage), BillTaaminActivity.this);
                } else {
                    dialog.dismiss();
                    confirmAndPay();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancelling clears the card fields, so cvv2 and any manually entered expiry must
                // be entered again.
                resetCardFields();
                DialogHelper.showShortToast(getString(ResourceIds.operationCanceledMessage), BillTaaminActivity.this);
            }
        });
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * Runs the checks in this order: network, chosen card, bill id and amount, cvv2, expiry, card
     * selection. It stops at the first check that fails, each with its own message, and only when
     * all pass is the request built and confirmation shown. RetryCallback calls this again after a
     * handled error.
     */
    public void validateAndPay() {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(ResourceIds.noConnectionMessage), this);
            return;
        }
        if (TextUtils.isEmpty(maskedPanText.getText())) {
            String msg = getString(ResourceIds.noCardSelectedMessage);
            DialogHelper.showToast(this, msg, 1);
            return;
        }
        if (!validateInputs()) {
            return;
        }
        // The normalized bill id is what the confirmation dialog displays.
        String billId = DigitConverter.normalizeDigits(digitEditText.getText().toString());
        if (!CardValidator.validateCvv2(this, cvv2EditText)){
            return;
        }
        if (!CardValidator.validateExpiry(this,expMonthEditText.getText(), expYearEditText.getText())) {
            return;
        }
        if (!cardSelectionHelper.validate()) {
            return;
        }
        buildBillRequest();
        showConfirmDialog(billId);
    }

    /**
     * Opens the date picker for the card expiry, preset to the entered expiry when both fields are
     * filled, and writes the picked year and month back as two digits.
     */
    public void clkSelectCardExpireDate(View view) {
        DatePickerCallback callback = new DatePickerCallback() {
            @Override
            public void onDateSelected(DatePicker picker) {
                picker.commit();
                int month = picker.getMonth();
                int year = picker.getYear();
                expYearEditText.setText(DateUtil.twoDigits(year));
                expMonthEditText.setText(DateUtil.twoDigits(month));
            }
        };
        DatePickerLauncher launcher = new DatePickerLauncher();
        if (TextUtils.isEmpty(expYearEditText.getText()) || TextUtils.isEmpty(expMonthEditText.getText())) {
            launcher.showDefault(this, true, callback);
        } else {
            // For example, entered year "05" opens the picker at 1405 and "95" at 1395; the day is
            // fixed at 1.
            int year = Integer.parseInt(expYearEditText.getText().toString());
            // two-digit solar year: above 80 belongs to the 1300s, otherwise the 1400s
            launcher.showWithDate(this, year > 80 ? 1300 + year : 1400 + year, Integer.parseInt(expMonthEditText.getText().toString()), 1, true, callback);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.activityBillTaamin);
        MyApplication.currentActivity = this;
        activity = this;

        inputFieldView = new FieldValidator(this);
        isVoucherCard = hasVoucherCardExtra(getIntent());

        // The offered card types depend on OtpCache: ALL_CARDS when available, REFAHI otherwise. A
        // voucher-card launch overrides this with REFAHI and VOUCHER_CARD_REFAHI.
        if (OtpCache.getInstance().isAvailable()) {
            ibankCard = IranBankCardType.ALL_CARDS;
        } else {
            ibankCard = IranBankCardType.REFAHI;
        }

        if (isVoucherCard) {
            ibankCard = IranBankCardType.REFAHI;
            refahCardType = RefahBankCardType.VOUCHER_CARD_REFAHI;
        } else {
            refahCardType = RefahBankCardType.ALL_REFAHI_TYPE;
        }

        View navBar = findViewById(ResourceIdsPrimary.toolbarLayout);
        ((TextView) navBar.findViewById(ResourceIdsPrimary.toolbarTitleText)).setText(getString(ResourceIds.taaminTitle));
        DrawerMenu.setupDrawer(this);
        ((ImageView) navBar.findViewById(ResourceIdsPrimary.toolbarMenuImage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerMenu.openDrawer();
            }
        });

        digitEditText = (EditText) findViewById(ResourceIdsPrimary.billIdEditText);
        purchaseAmountText = (EditText) findViewById(ResourceIdsPrimary.amountEditText);
        purchaseAmountText.addTextChangedListener(new TextWatcher() {
            int lastSeparators;
            int lastLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An amount starting with 0 is flagged with a toast and the error colour but is
                // left unchanged.
                String residentAmountStr = purchaseAmountText.getText().toString();
                if (residentAmountStr.length() != 0 && residentAmountStr.startsWith("0")) {
                    CardValidator.showToast(getResources().getString(ResourceIds.leadingZeroMessage));
                    purchaseAmountText.setTextColor(getResources().getColor(ColorIds.amountErrorColor));
                } else {
                    purchaseAmountText.setTextColor(getResources().getColor(ColorIds.amountNormalColor));
                }
                if (purchaseAmountText.isFocused()) {
                    // reformat with separators and keep the cursor next to the same digit
                    purchaseAmountText.removeTextChangedListener(this);
                    // Cursor position in the unformatted text, taken before setText replaces it.
                    int selectionStart = purchaseAmountText.getSelectionEnd();
                    String formatted = CardValidator.formatWithSeparators(s.toString());
                    int newLength = formatted.length();
                    String digits = formatted.replaceAll("،", "");
                    // Separator count for the digit string: 3 digits give 0, 4 give 1, 7 give 2.
                    int newSeparators = (digits.length() - 1) / 3;
                    // When the text grows and gains separators, the cursor moves right by the
                    // added count unless it is already at the end. For example, typing a digit in
                    // the middle of "123" raises separators from 0 to 1 and moves the cursor from
                    // 3 to 4. When the text shrinks and loses one, the cursor moves left one place
                    // unless at the start; with equal length it is only clamped to the end.
                    if (newLength > lastLength) {
                        if (lastSeparators != newSeparators && selectionStart != newLength) {
                            selectionStart += newSeparators - lastSeparators;
                        }
                    } else if (newLength < lastLength) {
                        if (lastSeparators != newSeparators && selectionStart != 0) {
                            selectionStart--;
                        }
                    } else if (selectionStart > newLength) {
                        selectionStart = newLength;
                    }
                    purchaseAmountText.setText(formatted);
                    purchaseAmountText.setSelection(selectionStart);
                    purchaseAmountText.addTextChangedListener(this);
                    // Remembers the last formatted state for the next change; both values start at
                    // 0.
                    lastSeparators = newSeparators;
                    lastLength = newLength;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Created here if a change arrives before onCreate assigns the formatter
                    // further down.
                    if (purchaseAmountWatcher == null) {
                        purchaseAmountWatcher = new AmountTextFormatter();
                    }
                    purchaseAmountWatcher.updateWords(amountInWrd, s.toString(), true);
                }
            }
        });

        CardInfo selectedCard;

        maskedPanText = (TextView) findViewById(ResourceIdsPrimary.panText);
        cvv2EditText = (EditText) findViewById(ResourceIdsPrimary.cvv2EditText);
        expYearEditText = (TextView) findViewById(ResourceIdsPrimary.expireYearText);
        expMonthEditText = (TextView) findViewById(ResourceIdsPrimary.expireMonthText);
        Button payBtn = (Button) findViewById(ResourceIdsPrimary.payButton);
        payBtn.setOnClickListener(view -> onPayButtonClicked(view));

        // A card chosen elsewhere in the app takes priority; otherwise the card is looked up in
        // the cards table by its masked pan with dashes removed.
        BankCardModel selectedSource = MyApplication.getSelectedCard();
        boolean hasExpiry = false;
        String panText;
        if (selectedSource != null) {
            panText = selectedSource.getExpiry();
            selectedSource.getCardNumeric();
            // The expiry counts as known only when both getIban and getOwnerName have values; they
            // are then parsed as the expiry year and month.
            if (StringUtils.hasValue(selectedSource.getIban()) && StringUtils.hasValue(selectedSource.getOwnerName())) {
                hasExpiry = true;
            }
            Integer expMonth = hasExpiry ? Integer.parseInt(selectedSource.getOwnerName()) : null;
            Integer expYear = hasExpiry ? Integer.parseInt(selectedSource.getIban()) : null;
            selectedCard = new CardInfo(Long.valueOf(0L),
                selectedSource.getCardNumeric(),
                selectedSource.getExpiry(),
                selectedSource.getCardLabel(),
                expYear, expMonth, hasExpiry);
        } else {
            panText = encodeValue("");
            String maskedPan = decodeValue("");
            selectedCard = (CardInfo) CardRepository.cardsDao.queryBuilder().where(CardsDao.Properties.PanMaskedValue.eq(maskedPan.replace("-", ""))).unique();
        }
        // The pan text is shown only when a card was found.
        if (selectedCard != null) {
            maskedPanText.setText(panText);
        }

        expCardDateLayout = (LinearLayout) findViewById(ResourceIdsPrimary.expireDateLayout);
        getIntent().getExtras();
        purchaseAmountWatcher = new AmountTextFormatter();
        amountInWrd = (TextView) findViewById(ResourceIdsPrimary.amountWordsText);

        // The OTP controller is tied to the pay button and the BillTaamin service; this activity's
        // lifecycle methods below forward to it.
        dynPinRequestHandler = new OtpPinController(this, null, null, payBtn, OtpEnabledService.BillTaamin);
        pinFieldHelper = new InputFieldView(this);

        updateCardView(this, selectedCard, expCardDateLayout, expMonthEditText, expYearEditText);

        // Starts with the card found above, which may be null.
        cardSelectionHelper = new CardSelectionManager(dynPinRequestHandler, pinFieldHelper, isVoucherCard, selectedCard);

        // In voucher mode the not-voucher warning is shown, with reselectPan as its action,
        // instead of binding the OTP views, so the pin-request actions are bound only outside
        // voucher mode.
        if (isVoucherCard) {
            voucherFlow.showNotVoucherWarning(this, selectedCard, this::reselectPan);
        } else {
            dynPinRequestHandler.bindViews(this::startPinFlow, this::sendPinRequest, dynPinRequestHandler.otpType, maskedPanText, expMonthEditText, cvv2EditText, expYearEditText, DynPinRequestType.PAYMENT, isVoucherCard);
        }

        // Applied last because the limit reads cardSelectionHelper, which is assigned just above.
        updateAmountFilters();
    }

    private final CardValidator voucherFlow = new CardValidator();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(ResourceIdsTertiary.billTaaminMenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destruction forwards to the controller's onPause, while this activity's onPause forwards
        // to its onStop.
        dynPinRequestHandler.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIdsPrimary.menuActionItem) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens card selection limited to ibankCard and refahCardType. A chosen card replaces the
     * selection, refreshes OTP state outside voucher mode, shows or fills the expiry fields and
     * reapplies the amount limit. The extra callback repeats the voucher warning in voucher mode.
     */
    public void onPanSrcSelectBtn(View view) {
        CardValidator.showCardSelectionDialog(this, new AuthCallback() {
            @Override
            public void onSuccess(Object cardInfo) {
                onCardSelected((CardInfo) cardInfo);
            }

            @Override
            public void onError(Exception error, String errorCode) {
            }

            public void onCardSelected(CardInfo selectedCard) {
                cardSelectionHelper.setSelectedCard(selectedCard);
                maskedPanText.setText(selectedCard.getLabel());
                if (!isVoucherCard) {
                    dynPinRequestHandler.refreshOtpState();
                }
                // The expiry layout is shown blank when the card's expiry flag is null or false,
                // or when the year or month is missing; otherwise it is hidden and filled with
                // two-digit values.
                if (selectedCard.hasExpiry() == null || !selectedCard.hasExpiry()) {
                    expCardDateLayout.setVisibility(0);
                    expYearEditText.setText("");
                    expMonthEditText.setText("");
                } else if (selectedCard.getExpiryYear() == null || selectedCard.getExpiryMonth() == null) {
                    expCardDateLayout.setVisibility(0);
                    expMonthEditText.setText("");
                    expYearEditText.setText("");
                } else {
                    expCardDateLayout.setVisibility(8);
                    expYearEditText.setText(DateUtil.twoDigits(selectedCard.getExpiryYear()));
                    expMonthEditText.setText(DateUtil.twoDigits(selectedCard.getExpiryMonth()));
                }
                updateAmountFilters();
            }
        }, ibankCard, refahCardType, new Callback() {
            private void reselect() {
                onPanSrcSelectBtn(null);
            }

            @Override
            public void call() {
                if (isVoucherCard) {
                    voucherFlow.showNotVoucherWarning(BillTaaminActivity.this, cardSelectionHelper.getSelectedCard(), this::reselect);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        dynPinRequestHandler.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pin dialog opens only for request code 120, when the first result is granted and the
        // screen is not in voucher mode.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 120 && !isVoucherCard) {
            dynPinRequestHandler.showPinDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity again as MyApplication's current activity each time it comes to
        // the front.
        MyApplication.currentActivity = this;
        dynPinRequestHandler.onResume();
    }

}
