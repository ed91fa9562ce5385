/*
 * Collects a mobile number, an operator, an amount and bank-card details, and sends them as a
 * card-paid top-up. submitVoucher runs the checks in order, shows a cancellable progress dialog
 * and gets a key from AuthManager, which it stores in OtpCache. sendTopupRequest then encrypts the
 * PIN, expiry and CVV2 with that key and calls ApiClient.topUp with a TopupResponseCallback.
 * Failures pass through handleTopupError to ApiClient.handleError with an AuthRetryCallback, whose
 * success calls submitVoucher again. The OtpPinController in topupService holds the chosen card
 * and the entered PIN. The operator picked in selectOperator decides the amount limits and the
 * spinner's options.
 */
package ir.talrivio.rmp.activity_voucher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.android.volley.VolleyError;

import ui.base.CardServiceActivity;
import datepicker.DatePicker;
import datepicker.DatePickerCallback;
import callback.Callback;
import datepicker.DatePickerLauncher;
import data.CardInfo;
import data.CardRepository;
import data.SavedMobile;
import drawer.DrawerMenu;
import app.text.filter.DigitFilters;
import ir.talrivio.rmp.DrawableRes;
import ir.talrivio.rmp.IdRes;
import ir.talrivio.rmp.LayoutRes;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.ResourceIdsSmall;
import ir.talrivio.rmp.ResourceIdsTertiary;
import ir.talrivio.rmp.Util.AmountTextFormatter;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.ContactPicker;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.dto.TopupRequestModel;
import ir.talrivio.rmp.enums.AppServices;
import ir.talrivio.rmp.enums.DynPinRequestType;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.Operator;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.RefahBankCardType;
import ir.talrivio.rmp.view.carosuel.BankCardModel;
import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;
import app.otp.OtpPinController;
import security.DialogWindowHelper;
import text.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mobile top-up purchase with a bank card.
 */
public class VoucherActivity extends CardServiceActivity {

    private TextView cardNumberView;
    private EditText msisdnInput;
    private EditText rechargeInput;
    private EditText cvv2Input;
    private TextView expYearView;
    private TextView expMonthView;
    private LinearLayout expiryLayout;
    private Spinner amountSpinner;
    private RadioButton fixedAmountRadio;
    private RadioButton variableAmountRadio;
    private TextView hintView;
    /**
     * Package-visible so TopupResponseCallback can read the selected card. Its resolveOtp returns
     * a (flag, value) pair whose value is the entered PIN or one-time code.
     */
    OtpPinController topupService;
    FieldValidator inputValidator;

    /**
     * Stays 0 until an operator is picked. selectOperator sets 1 for Operator.MTN, 3 for
     * Operator.MCI and 2 for Operator.RIGHTEL, and submitVoucher only tests it against 0.
     */
    private int operatorCode = 0;
    /**
     * Tag passed to cancelAll when the progress dialog is cancelled, so only queued requests that
     * carry this tag are dropped.
     */
    private static final String serviceName = "voucher";
    /**
     * Set to this in onCreate. It is used inside the nested warning callback in onPanSrcSelect,
     * where this refers to the anonymous class.
     */
    Activity hostActivity;
    private Operator operator;
    /**
     * Fixed card types that are passed to the card checks, the warnings and the card selection
     * dialog.
     */
    private final IranBankCardType bankCardType = IranBankCardType.REFAHI;
    private final RefahBankCardType refahCardType = RefahBankCardType.REFAH_REGULAR;
    private final CardValidator cardUtils = new CardValidator();
    /**
     * Backing list of the spinner adapter. selectOperator refills this same list in place and
     * notifies the adapter, so replacing it with a new list would leave the spinner showing stale
     * options.
     */
    private final List<String> amountOptions = new ArrayList<>();
    private ImageView mciLogo;
    private ImageView mtnLogo;
    private ImageView rightelLogo;
    private ArrayAdapter amountAdapter;
    /**
     * Created in onCreate, and again on demand in showAmount if it is still null.
     */
    private AmountTextFormatter amountDisplay;

    private Pair getValidatedAmount() {
        String validatedAmount = "";
        boolean isValid = true;

        //operator selection
        if (this.operator != null) {
            if (fixedAmountRadio.isChecked()) {
                //recharge is selected
                //checking input is valid
                if (!StringUtils.isNotEmpty(rechargeInput.getText())) {
                    isValid = false;
                    DialogHelper.showToast(this, getString(ResourceIds.enterAmount), Toast.LENGTH_LONG);
                    return new Pair<String, Boolean>("", isValid);
                }
                Pair<Boolean, String> validation;
                if (operator == Operator.MCI) {
                    validation = CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.mciMinAmount), rechargeInput.getText().toString(), getString(ResourceIds.minAmountError));
                } else {
                    validation = CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.minAmount), rechargeInput.getText().toString(), getString(ResourceIds.minAmountError));
                }
                if (!validation.first) {
                    isValid = false;
                    DialogHelper.showSimpleDialog(this, validation.second);
                    return new Pair<String, Boolean>("", isValid);
                } else {
                    if(operator == Operator.MCI) {
                        Pair<Boolean, String> stepValidation = CardValidator.validateAmountStep(this, rechargeInput.getText().toString());
                        if (!stepValidation.first) {
                            isValid = false;
                            DialogHelper.showSimpleDialog(this, stepValidation.second);
                            return new Pair<String, Boolean>("", isValid);
                        }
                    }
                }
                validatedAmount = rechargeInput.getText().toString().replace("\u060c", "");
            } else if (variableAmountRadio.isChecked()) {
                // The spinner position indexes amountOptions, which selectOperator filled for the
                // current operator. DigitConverter.extractDecimal pulls the number out of the
                // option label.
                validatedAmount = DigitConverter.extractDecimal(this.amountOptions.get(amountSpinner.getSelectedItemPosition()));
            }
        } else {
            isValid = false;
        }
        return new Pair<String, Boolean>(validatedAmount, isValid);
    }

    /**
     * Binds the shared options list through an adapter that centres drop-down rows, so later
     * changes to the list appear after notifyDataSetChanged. Each selection re-runs
     * getValidatedAmount, which can itself show toasts or dialogs. When the result is valid and
     * non-empty, it is written to hintView.
     */
    private void setupAmountSpinner(List<String> options) {
        amountAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, options) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER);
                return v;
            }

            @Override
            public View getView(int pos, View cnvtView, ViewGroup prnt) {
                View v = super.getView(pos, cnvtView, prnt);
                return v;
            }
        };
        amountAdapter.setDropDownViewResource(ResourceIdsSecondary.spinnerDropdownItem);
        amountSpinner.setAdapter(amountAdapter);
        amountSpinner.setGravity(Gravity.CENTER);
        amountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Pair amount = getValidatedAmount();
                if (amount != null && (boolean) amount.second && StringUtils.isNotEmpty((String) amount.first)) {
                    showAmount((String) amount.first);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Pair amount = getValidatedAmount();
                if (amount != null && (boolean) amount.second && StringUtils.isNotEmpty((String) amount.first)) {
                    showAmount((String) amount.first);
                }
            }
        });
    }

    private void onSubmitClick(View v) {
        submitVoucher();
    }

    private void onMciClick(View v) {
        selectOperator(Operator.MCI);
    }

    private void onMtnClick(View v) {
        selectOperator(Operator.MTN);
    }

    private void onRightelClick(View v) {
        selectOperator(Operator.RIGHTEL);
    }

    /**
     * First action given to bindViews. It reaches the controller's pinless path only when
     * getValidatedAmount reports a valid amount; an invalid amount stops it after that method's
     * own message.
     */
    private void requestPinAuth() {
        Pair amount = getValidatedAmount();
        if ((boolean) amount.second) {
            topupService.checkPinlessInput();
            topupService.submitPinlessPayment(true, ()->{});
        }
    }

    /**
     * Second action for bindViews. After the same amount check it clears the controller's PIN info
     * with setPinInfo(null) and then calls submitHarimiPayment with "1".
     */
    private void requestOtpAuth() {
        Pair amount = getValidatedAmount();
        if ((boolean) amount.second) {
            topupService.noOp();
            topupService.setPinInfo(null);
            topupService.submitHarimiPayment(true, "1", ()-> {});
        }
    }

    /**
     * Records the operator and its code, highlights only that operator's logo and sets the amount
     * hint. It then refills amountOptions from a string array: Operator.MCI uses its own array and
     * hint, while MTN and RIGHTEL share one. The spinner returns to its first option, and hintView
     * is hidden while variable mode is on.
     */
    private void selectOperator(Operator op) {
        switch (op) {
            case MTN:
                operatorCode = 1;
                operator =Operator.MTN;
                mciLogo.setBackgroundColor(Color.TRANSPARENT);
                mtnLogo.setBackground(ResourcesCompat.getDrawable(getResources(), DrawableRes.operatorSelectedBackground, null));
                rightelLogo.setBackgroundColor(Color.TRANSPARENT);
                rechargeInput.setHint(getString(ResourceIds.amountHint));
                amountOptions.clear();
                amountOptions.addAll(Arrays.asList(getResources().getStringArray(LayoutRes.layoutCard)));
                amountAdapter.notifyDataSetChanged();
                amountSpinner.setSelection(0);
                if(variableAmountRadio.isChecked()){
                    hintView.setVisibility(View.GONE);
                }
                break;

            case MCI:
                operatorCode = 3;
                operator = Operator.MCI;
                mciLogo.setBackground(ResourcesCompat.getDrawable(getResources(), DrawableRes.operatorSelectedBackground, null));
                mtnLogo.setBackgroundColor(Color.TRANSPARENT);
                rightelLogo.setBackgroundColor(Color.TRANSPARENT);
                rechargeInput.setHint(getString(ResourceIds.mciAmountHint));
                amountOptions.clear();
                amountOptions.addAll(Arrays.asList(getResources().getStringArray(LayoutRes.layoutDialog)));
                amountAdapter.notifyDataSetChanged();
                amountSpinner.setSelection(0);
                if(variableAmountRadio.isChecked()) {
                    hintView.setVisibility(View.GONE);
                }
                break;

            case RIGHTEL:
                operatorCode = 2;
                operator = Operator.RIGHTEL;
                mciLogo.setBackgroundColor(Color.TRANSPARENT);
                mtnLogo.setBackgroundColor(Color.TRANSPARENT);
                rightelLogo.setBackground(ResourcesCompat.getDrawable(getResources(), DrawableRes.operatorSelectedBackground, null));
                rechargeInput.setHint(getString(ResourceIds.amountHint));
                amountOptions.clear();
                amountOptions.addAll(Arrays.asList(getResources().getStringArray(LayoutRes.layoutCard)));
                amountAdapter.notifyDataSetChanged();
                amountSpinner.setSelection(0);
                if(variableAmountRadio.isChecked()) {
                    hintView.setVisibility(View.GONE);
                }
                break;
        }

        // The variable-amount radio is enabled here, once an operator is chosen, because its
        // options are only filled from that point.
        if(!variableAmountRadio.isEnabled()){
            variableAmountRadio.setEnabled(true);
        }
    }

    /**
     * Writes the formatted amount into hintView. Empty input is ignored.
     */
    private void showAmount(String amount) {
        if (StringUtils.isNotEmpty(amount)) {
            if (amountDisplay == null) {
                amountDisplay = new AmountTextFormatter();
            }
            amountDisplay.formatInto(hintView, amount, true);
        }
    }

    /**
     * Sets the title and prepares the drawer with setupDrawer before the menu icon's click
     * handler, which opens it, is attached.
     */
    private void setupHeader() {
        View headerView = findViewById(ResourceIdsPrimary.header);
        TextView headerTitle = (TextView) headerView.findViewById(ResourceIdsPrimary.headerTitle);
        headerTitle.setText(getString(ResourceIds.voucherTitle));
        DrawerMenu.setupDrawer(this);
        ImageView menuIcon = (ImageView) headerView.findViewById(ResourceIdsPrimary.menuIcon);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerMenu.openDrawer();
            }
        });
    }

    /**
     * Builds the request from the controller's card, the mobile field and the chosen operator,
     * with all digits normalised first. The PIN, the expiry and the CVV2 are encrypted with
     * OtpCache's primary key, so this must run after onKeyReceived has stored that key. The call
     * then goes through runAfterLogin to submitTopup.
     */
    private void sendTopupRequest(String amount) {

        final TopupRequestModel data = new TopupRequestModel();
        data.setCardNumber(DigitConverter.normalizeDigits(topupService.getCard().getPan()));
        data.setMsisdn(DigitConverter.normalizeDigits(msisdnInput.getText().toString()));
        data.setOperator(operator);
        data.setAmount(amount);
        data.setPin(CryptoUtil.encryptAes(DigitConverter.normalizeDigits((String) topupService.resolveOtp().second), OtpCache.getInstance().getPrimaryKey()));
        // The expiry is month first: month "05" and year "03" give "05/03".
        String expDate = DigitConverter.normalizeDigits(expMonthView.getText().toString()) + "/" + DigitConverter.normalizeDigits(expYearView.getText().toString());
        data.setCardExpiration(CryptoUtil.encryptAes(expDate, OtpCache.getInstance().getPrimaryKey()));
        data.setCvv2(CryptoUtil.encryptAes(DigitConverter.normalizeDigits(cvv2Input.getText().toString()), OtpCache.getInstance().getPrimaryKey()));

        final ApiClient apiClient = new ApiClient();
        apiClient.runAfterLogin(() -> submitTopup(apiClient, data));
    }

    /**
     * Runs after every top-up result and every failed re-authentication. It clears the controller
     * inputs and the mobile, amount and CVV2 fields. When the card stores both an expiry month and
     * year, the expiry row is hidden and refilled from the card; otherwise the row is shown with
     * empty fields.
     */
    public void resetForm() {
        topupService.clearInputs();
        msisdnInput.setText("");
        rechargeInput.setText("");
        cvv2Input.setText("");
        if (topupService != null && topupService.getCard() != null && topupService.getCard().getExpiryMonth() != null && topupService.getCard().getExpiryYear() != null) {
            expiryLayout.setVisibility(View.GONE);
            expMonthView.setText(DateUtil.twoDigits(topupService.getCard().getExpiryMonth()));
            expYearView.setText(DateUtil.twoDigits(topupService.getCard().getExpiryYear()));
        } else {
            expiryLayout.setVisibility(View.VISIBLE);
            expYearView.setText("");
            expMonthView.setText("");
        }
    }

    /**
     * Checks run in a fixed order, and each one stops with a message: network, mobile number,
     * operator, card present and shown, card prefix, CVV2, expiry, amount, then PIN. Only after
     * all of them pass does it show the progress dialog and request a key. AuthRetryCallback calls
     * this method again, so a retry repeats every check.
     */
    public void submitVoucher() {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(ResourceIds.noInternetConnection), VoucherActivity.this);
            return;
        }
        if (!inputValidator.validateMobileNumber(msisdnInput)) {
            return;
        }
        if (operatorCode == 0) {
            DialogHelper.showToast(this, getString(ResourceIds.operatorNotSelected), Toast.LENGTH_LONG);
            return;
        }
        if (topupService.getCard() == null) {
            DialogHelper.showToast(this, getString(ResourceIds.cardNotSelected), Toast.LENGTH_LONG);
            return;
        }
        // onCreate blanks cardNumberView when the loaded card fails isValidRefahiCard, so this
        // check can fail even when the controller holds a card.
        if (TextUtils.isEmpty(cardNumberView.getText())) {
            DialogHelper.showToast(this, getString(ResourceIds.cardNotSelected), Toast.LENGTH_LONG);
            return;
        }
        // Only cards with this BIN prefix are accepted
        if (!"589463".equals(topupService.getCard().getCardNumber().substring(0, 6))) {
            DialogHelper.showToast(this, getString(ResourceIds.onlyRefahCards), Toast.LENGTH_LONG);
            return;
        }

        //checking cvv2
        if (!CardValidator.validateCvv2(this, cvv2Input)) {
            return;
        }
        //checking expiry
        if (!CardValidator.validateExpiry(this, expMonthView.getText(), expYearView.getText())) {
            return;
        }

        // normalizedAmount is computed before the validity test, but it is only used once the
        // amount has passed.
        Pair amount = getValidatedAmount();
        final String normalizedAmount = DigitConverter.normalizeDigits((String) amount.first);

        if (!(boolean) amount.second) return;

        // With an empty value, a toast appears only when the flag from resolveOtp is false, and
        // the submit stops either way. A non-empty value must also pass isPassword.
        if (StringUtils.isEmpty((String) topupService.resolveOtp().second)) {
            if(!(boolean) topupService.resolveOtp().first){
                DialogHelper.showToast(this, getString(ResourceIds.enterPin), Toast.LENGTH_LONG);
            }
            return;
        } else if (!inputValidator.isPassword((String) topupService.resolveOtp().second)) {
            CardValidator.showToast(getResources().getString(ResourceIds.invalidPin));
            return;
        }

        //  Show wait dialog
        DialogHelper.showProgressDialog(this, true, getString(ResourceIds.pleaseWait), new ConfirmCallback() {
            @Override
            public void onCancel() {
                RequestQueueHolder.getInstance().getRequestQueue().cancelAll(serviceName);
                resetForm();
                DialogHelper.showShortToast(getString(ResourceIds.requestCancelled), VoucherActivity.this);
            }
        });

        // Get key
        final AuthManager tokenManager = new AuthManager();
        tokenManager.ensureAuthenticated(new AuthCallback() {
            @Override
            public void onSuccess(Object response) {
                String key = (String) response;
                onKeyReceived(key);
            }

            @Override
            public void onError(Exception error, String message) {
                handleTopupError(error, message);
            }

            public void onKeyReceived(String key) {
                OtpCache.getInstance().setPrimaryKey(key);
                sendTopupRequest(normalizedAmount);
            }
        });
    }

    /**
     * Used both by the key request and by TopupResponseCallback. After login it passes the error
     * to ApiClient.handleError with an AuthRetryCallback, whose success repeats submitVoucher. The
     * exception must be a VolleyError, or the cast throws.
     */
    final void handleTopupError(Exception ex, String errorCode) {
        final ApiClient apiClient = new ApiClient();
        apiClient.runAfterLogin(() -> retryOnError(apiClient, ex, errorCode));
    }

    private Void retryOnError(ApiClient apiClient, Exception ex, String errorCode) {
        apiClient.handleError((VolleyError) ex, errorCode, new AuthRetryCallback(VoucherActivity.this));
        return null;
    }

    /**
     * The TopupResponseCallback keeps the same request object, so the stored transaction uses the
     * amount and mobile number that were sent.
     */
    private Void submitTopup(ApiClient apiClient, TopupRequestModel data) {
        apiClient.topUp(new TopupResponseCallback(VoucherActivity.this, data), data, null);
        return null;
    }

    /**
     * Opens the date picker on the entered expiry, or on today when either field is empty. The
     * picked month and year are written back as two digits.
     */
    public void clkSelectCardExpireDate(View clickedView) {
        DatePickerCallback pickerCallback = new DatePickerCallback() {
            @Override
            public void onDateSelected(DatePicker datePicker) {
                datePicker.refresh();
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                expMonthView.setText(DateUtil.twoDigits(month));
                expYearView.setText(DateUtil.twoDigits(year));
            }
        };
        DatePickerLauncher launcher = new DatePickerLauncher();
        if (!TextUtils.isEmpty(expMonthView.getText()) && !TextUtils.isEmpty(expYearView.getText())) {
            int month = Integer.parseInt(expMonthView.getText().toString());
            int day = 1;
            int shortYear = Integer.parseInt(expYearView.getText().toString());
            // Two-digit years above 80 map to 13xx and the rest to 14xx: "95" opens 1395 and "03"
            // opens 1403. The day is always 1.
            int year = shortYear > 80 ? 1300 + shortYear : 1400 + shortYear;
            launcher.showDate(this, year, month, day, true, pickerCallback);
        } else {
            launcher.showToday(this, true, pickerCallback);
        }
    }

    /**
     * Only request code 6 with non-null data is handled. The phone number that ContactPicker reads
     * from the contact result goes into the mobile field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6 && data != null) {
            String phone = ContactPicker.getPhoneFromContactIntent(this, data);
            msisdnInput.setText(phone);
        }
    }

    /**
     * Inflates the form, picks the starting card, builds the OtpPinController and wires the
     * listeners. The spinner adapter is bound to the still-empty amountOptions, and selectOperator
     * fills that list later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIdsSecondary.activityVoucher);

        // Also set again in onResume, so it points at this screen whenever it is in front.
        MyApplication.currentActivity = this;
        hostActivity = this;
        inputValidator = new FieldValidator(this);
        setupHeader();
        cardNumberView = (TextView) findViewById(ResourceIdsPrimary.cardNumber);
        msisdnInput = (EditText) findViewById(ResourceIdsPrimary.mobileNumber);
        rechargeInput = (EditText) findViewById(ResourceIdsPrimary.amountInput);

        amountSpinner = (Spinner) findViewById(ResourceIdsPrimary.amountSpinner);

        setupAmountSpinner(amountOptions);

        variableAmountRadio = (RadioButton) findViewById(ResourceIdsPrimary.variableAmountRadio);
        fixedAmountRadio = (RadioButton) findViewById(ResourceIdsPrimary.fixedAmountRadio);
        hintView = (TextView) findViewById(ResourceIdsPrimary.amountText);
        amountDisplay = new AmountTextFormatter();
        // The 11-character limit counts separators too: "10،000،000" uses 10 characters.
        rechargeInput.setFilters(new InputFilter[]{DigitFilters.digitsAndCommaFilter(), new InputFilter.LengthFilter(11)});
        cvv2Input = (EditText) findViewById(ResourceIdsPrimary.cvv2);
        expMonthView = (TextView) findViewById(ResourceIdsPrimary.expMonth);
        expYearView = (TextView) findViewById(ResourceIdsPrimary.expYear);

        // A card chosen elsewhere in the app takes priority. It becomes a CardInfo with id 0, and
        // expiry month and year are set only when both source strings are non-empty. Without such
        // a card, the card is looked up in the repository by its masked number with dashes
        // removed.
        BankCardModel selectedCard = MyApplication.getSelectedCard();
        CardInfo cardInfo = null;
        if (selectedCard != null) {
            String pan = selectedCard.getExpiry();
            String displayName = selectedCard.getCardNumeric();

            boolean hasExpInfo = false;
            Integer expiryMonth = null;
            Integer expiryYear = null;

            if(StringUtils.isNotEmpty(selectedCard.getOwnerName()) && StringUtils.isNotEmpty(selectedCard.getIban())) {
                hasExpInfo = true;
                expiryYear = Integer.parseInt(selectedCard.getIban()); //expiry year
                expiryMonth = Integer.parseInt(selectedCard.getOwnerName()); //expiry month
            }

            cardInfo = new CardInfo(0L, selectedCard.getCardNumeric(), selectedCard.getExpiry(), selectedCard.getCardLabel(), expiryYear, expiryMonth, hasExpInfo);
        } else {
            encodeValue("");
            String decriptBanks = decodeValue("");

            cardInfo = (CardInfo) CardRepository.cardDao.queryBuilder().where(CardsDao.Properties.PanMaskedValue.eq(decriptBanks.replace("-", ""))).unique();
        }

        if (cardInfo != null) {
            cardNumberView.setText(cardInfo.getDisplayName());
        }

        // A card that fails isValidRefahiCard keeps its CardInfo, but its number is blanked, which
        // makes submitVoucher refuse it.
        if(!CardValidator.isValidRefahiCard(bankCardType, cardInfo)){
            cardNumberView.setText("");
        }

        expiryLayout = (LinearLayout) findViewById(ResourceIdsPrimary.expiryLayout);
        Button submitButton = (Button) findViewById(ResourceIdsPrimary.submitButton);
        submitButton.setOnClickListener(v -> onSubmitClick(v));

        topupService = new OtpPinController(this, null, null, submitButton, OtpEnabledService.Voucher);

        // updateCardView decides the card the controller starts with and fills the expiry views.
        // The warnings run only when that card has a number, and the warning's callback opens the
        // card picker.
        topupService.setCard(updateCardView(this, cardInfo, expiryLayout, expMonthView, expYearView));
        if (topupService.getCard() != null && topupService.getCard().getCardNumber() != null) {
            cardUtils.showRefahWarnings(this, getString(ResourceIds.voucherTitle), topupService.getCard().getCardNumber(), true);
            CardValidator.showRefahiCardWarning(this, getString(ResourceIds.voucherTitle), bankCardType, cardInfo, new Callback() {
                @Override
                public void call() {
                    onPanSrcSelect(null);
                }
            });
        }

        mciLogo = (ImageView) findViewById(ResourceIdsPrimary.mciLogo);
        mtnLogo = (ImageView) findViewById(ResourceIdsPrimary.mtnLogo);
        rightelLogo = (ImageView) findViewById(ResourceIdsPrimary.rightelLogo);

        mciLogo.setOnClickListener(v -> onMciClick(v));
        mtnLogo.setOnClickListener(v -> onMtnClick(v));
        rightelLogo.setOnClickListener(v -> onRightelClick(v));

        rechargeInput.addTextChangedListener(new TextWatcher() {
            // State carried between text changes: textLen is the previous formatted length and
            // beforeGroupLen its separator count. Both start at 0.
            int beforeGroupLen;
            int textLen;
            int groupLen;
            String strippedText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String amount = rechargeInput.getText().toString();
                // A leading zero only turns the text red and shows a toast. It is not removed, and
                // the checks in getValidatedAmount still apply.
                if(amount.length() != 0 && amount.startsWith("0")){
                    CardValidator.showToast(getResources().getString(ResourceIds.amountStartsWithZero));
                    rechargeInput.setTextColor(getResources().getColor(IdRes.errorText));
                }
                else{
                    rechargeInput.setTextColor(getResources().getColor(IdRes.normalText));
                }

                // Re-inserts the thousands separators and keeps the cursor beside the edited digit
                if(rechargeInput.isFocused()) {
                    // The listener is removed while the text is replaced so that setText does not
                    // re-enter onTextChanged, and it is added back afterwards.
                    rechargeInput.removeTextChangedListener(this);
                    int selection = rechargeInput.getSelectionEnd();
                    String formattedAmount = CardValidator.formatWithSeparators(s.toString());
                    int afterTextLen = formattedAmount.length();
                    strippedText = formattedAmount.replaceAll("\u060c", "");
                    // groupLen is the separator count of the new text: 7 digits give (7-1)/3 = 2.
                    groupLen = (strippedText.length() - 1) / 3;
                    // When the text grows and gains separators, the cursor moves right by the
                    // added count unless it is at the end. When it shrinks and loses one, the
                    // cursor moves left by one unless it is at 0. At the same length the cursor is
                    // only clamped. Example: with "999" shown, typing a 9 at the end leaves the
                    // cursor at 4 in "9999". The text becomes "9،999", length 5, and the cursor
                    // moves to 5.
                    if (afterTextLen > textLen) {
                        if (beforeGroupLen != groupLen) {
                            if (selection != afterTextLen)
                                selection += (groupLen - beforeGroupLen);
                        }
                    } else if (afterTextLen < textLen) {
                        if (beforeGroupLen != groupLen) {
                            if (selection != 0)
                                selection--;
                        }
                    } else {
                        if (selection > afterTextLen) {
                            selection = afterTextLen;
                        }
                    }
                    rechargeInput.setText(formattedAmount);
                    rechargeInput.setSelection(selection);
                    rechargeInput.addTextChangedListener(this);
                    // These are only updated when the field is focused, so changes made while it
                    // is unfocused keep the counts from the last typed value.
                    beforeGroupLen = groupLen;
                    textLen = afterTextLen;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors each change into hintView through showAmount, which skips empty text.
                if(s != null){
                    showAmount(s.toString());
                }
            }
        });

        // Connects the controller to the card, expiry and CVV2 views and gives it requestPinAuth
        // and requestOtpAuth as its two actions. Both re-check the amount before doing anything.
        topupService.bindViews(()-> requestPinAuth(), ()-> requestOtpAuth(), topupService.otpType, cardNumberView, expMonthView, cvv2Input, expYearView, DynPinRequestType.AUTHENTICATION, false);
        showServiceDialog(AppServices.VoucherMobiles);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsTertiary.voucherMenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        topupService.onPause();
    }

    /**
     * The two radios are kept exclusive by hand. This one unchecks the variable radio, shows the
     * typed-amount field and hintView, hides the spinner and resets the display to "0".
     */
    public void onFixAmountRadio(View view) {
        if (fixedAmountRadio.isChecked()) {
            variableAmountRadio.setChecked(false);
            amountSpinner.setVisibility(View.GONE);
            rechargeInput.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.VISIBLE);
            showAmount("0");
        }
    }

    /**
     * Fills the mobile field with the value that getStoredKey returns.
     */
    public void onMyOwnNumber(View v) {
        msisdnInput.setText(getStoredKey());
    }

    /**
     * Returns true only for menuAction and takes no further action; every other item returns
     * false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return item.getItemId() == ResourceIdsPrimary.menuAction;
    }

    /**
     * Opens the card selection dialog. A chosen card is applied only when showRefahWarnings
     * returns false: it becomes the controller's card and refreshes the one-time-code state. The
     * expiry views are then filled and hidden when the card has an expiry with both month and
     * year, and shown empty otherwise. The last callback re-runs the warning for the current card,
     * and that warning's own callback reopens this dialog.
     */
    public void onPanSrcSelect(View view) {
        CardValidator.showCardSelectionDialog(this, new AuthCallback() {
            @Override
            public void onSuccess(Object response) {
                CardInfo selected = (CardInfo) response;
                onCardSelected(selected);
            }

            @Override
            public void onError(Exception error, String message) {

            }

            public void onCardSelected(CardInfo selected) {
                if (selected != null) {
                    if (!cardUtils.showRefahWarnings(VoucherActivity.this, getString(ResourceIds.voucherTitle), selected.getCardNumber(), false)) {
                        topupService.setCard(selected);
                        cardNumberView.setText(selected.getDisplayName());
                        topupService.refreshOtpState();
                        if (selected.hasExpiry() != null && selected.hasExpiry()) {
                            if (selected.getExpiryMonth() != null && selected.getExpiryYear() != null) {
                                expiryLayout.setVisibility(View.GONE);
                                expMonthView.setText(DateUtil.twoDigits(selected.getExpiryMonth()));
                                expYearView.setText(DateUtil.twoDigits(selected.getExpiryYear()));
                            } else {
                                expiryLayout.setVisibility(View.VISIBLE);
                                expYearView.setText("");
                                expMonthView.setText("");
                            }
                        } else {
                            expiryLayout.setVisibility(View.VISIBLE);
                            expMonthView.setText("");
                            expYearView.setText("");
                        }
                    }
                }
            }
        }, bankCardType, refahCardType, new Callback() {
            @Override
            public void call() {
                if (topupService.getCard() != null && topupService.getCard().getCardNumber() != null) {
                    CardValidator.showRefahiCardWarning(hostActivity, getString(ResourceIds.voucherTitle), bankCardType, topupService.getCard(), new Callback() {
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
        topupService.onStop();
    }

    public void onPhonePicker(View view) {
        setupActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. For request code 120, a granted permission
        // reopens the PIN dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 120) {
                topupService.showPinDialog();
            }
        }
    }

    /**
     * Each resume forces fixed-amount mode and shows the form again, so a variable-amount choice
     * does not survive leaving the screen. The controller is resumed after currentActivity has
     * been set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        findViewById(ResourceIdsPrimary.formLayout).setVisibility(View.VISIBLE);
        fixedAmountRadio.setChecked(true);
        variableAmountRadio.setChecked(false);

        amountSpinner.setVisibility(View.GONE);
        rechargeInput.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);

        MyApplication.currentActivity = this;

        topupService.onResume();
    }

    /**
     * Lists the saved mobile numbers in a dialog. Tapping a number copies it into the mobile field
     * and closes the dialog. The delete icon removes the entry from the store and from the
     * in-memory list, refreshes the list and clears the mobile field. TopupResponseCallback adds
     * numbers after a successful top-up.
     */
    public void onSavedMobile(View view) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsSecondary.savedMobilesDialog);
        TextView title = (TextView) dialog.findViewById(ResourceIdsPrimary.dialogTitle);
        title.setText(getString(ResourceIds.savedMobiles));
        ListView cardsListView = (ListView) dialog.findViewById(ResourceIdsPrimary.mobilesList);
        final List<SavedMobile> mobiles = CardRepository.savedMobileDao.loadAll();

        cardsListView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return mobiles.size();
            }

            @Override
            public Object getItem(int position) {
                return mobiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return mobiles.get(position).getId();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Each row is inflated anew; convertView is not reused.
                final View myView = inflater.inflate(ResourceIdsSecondary.savedMobileItem, parent, false);
                myView.findViewById(ResourceIdsPrimary.smsNumber);
                ImageView deleteIcon = (ImageView) myView.findViewById(ResourceIdsPrimary.deleteIcon);
                TextView mobile = (TextView) myView.findViewById(ResourceIdsPrimary.mobileText);
                mobile.setClickable(true);
                mobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SavedMobile savedMobile = mobiles.get(position);
                        msisdnInput.setText(savedMobile.getMsisdn());
                        dialog.dismiss();
                    }
                });

                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the index captured when the row was bound.
                        // notifyDataSetChanged rebinds the rows, so later taps use the shifted
                        // indexes.
                        SavedMobile card = mobiles.get(position);
                        CardRepository.savedMobileDao.delete(card);
                        mobiles.remove(position);
                        notifyDataSetChanged();
                        msisdnInput.setText("");

                    }
                });
                mobile.setText(mobiles.get(position).getMsisdn());
                return myView;
            }
        });

        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * Mirror of onFixAmountRadio, except that hintView is left alone here; selectOperator hides it
     * while this mode is on.
     */
    public void onVariableAmountRadio(View view) {
        if (variableAmountRadio.isChecked()) {
            fixedAmountRadio.setChecked(false);
            amountSpinner.setVisibility(View.VISIBLE);
            rechargeInput.setVisibility(View.GONE);
            showAmount("0");
        }
    }
}
