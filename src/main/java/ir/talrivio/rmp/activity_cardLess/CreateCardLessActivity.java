/*
 * Runs a form screen that creates a card-less withdrawal ticket from a selected source card. The
 * flow runs submit button, input validation, a confirmation dialog, the request model, then an
 * asynchronous REST call, and ends in the response handler. On success the ticket and a
 * transaction record are written to local storage. The shared OtpPinController holds the selected
 * card and resolves the PIN, and it drives two PIN-request callbacks that check the minimum amount
 * first. Both the request and error paths end with resetForm, which clears the CVV2 and PIN inputs
 * and reloads any stored expiry date.
 */
package ir.talrivio.rmp.activity_cardLess;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import callback.Callback;
import text.StringUtils;
import data.Card;
import data.CardInfo;
import data.CardRepository;
import data.TransactionRecord;
import datepicker.DatePicker;
import datepicker.DatePickerCallback;
import datepicker.DatePickerLauncher;
import app.network.AuthCallback;
import app.network.RequestQueueHolder;
import app.network.ResultDialog;
import app.otp.OtpPinController;
import drawer.DrawerMenu;
import ui.base.CardServiceActivity;

import ir.talrivio.rmp.ApiEndpoints;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSmall;
import ir.talrivio.rmp.ResourceLayouts;
import ir.talrivio.rmp.ResourceStrings;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.ContactPicker;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DialogUtils;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.Util.ThousandsSeparatorInput;
import ir.talrivio.rmp.dto.CardLessCreateRequestModel;
import ir.talrivio.rmp.dto.CardLessCreateResponseModel;
import ir.talrivio.rmp.enums.DynPinRequestType;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.RefahBankCardType;
import ir.talrivio.rmp.service.sync.ErrorResponseException;
import ir.talrivio.rmp.service.sync.RestApi;
import ir.talrivio.rmp.service.sync.ResponseCallback;

/**
 * Extends CardServiceActivity, which supplies bindSelectedCard, getStoredKey and setupActivity
 * used below.
 */
public class CreateCardLessActivity extends CardServiceActivity {
    /**
     * Created in initViews and relied on by almost every later method, so the other methods must
     * not run before initViews.
     */
    OtpPinController otpController;
    private final CardValidator bankCardUtils = new CardValidator();
    /**
     * Both card-type constants are fixed and passed unchanged to the card selection dialog, to
     * bindSelectedCard and to the card warning.
     */
    private final IranBankCardType bankCardType = IranBankCardType.REFAHI;
    private final RefahBankCardType refahCardType = RefahBankCardType.REFAH_REGULAR;
    private LinearLayout expireLayout;
    private TextView amountLabelView;
    private TextView cardNameView;
    private EditText amountField;
    private EditText passwordField;
    private EditText cvv2Field;
    private TextView expireYearView;
    private TextView expireMonthView;
    private EditText contactField;
    /**
     * Checks the resolved PIN's format near the end of validateInputs.
     */
    private FieldValidator pinValidator;

    /**
     * Must run after setContentView, because every lookup here reads the inflated layout. It also
     * sets MyApplication.currentActivity to this screen.
     */
    private void initViews() {
        cardNameView = findViewById(ResourceIdsPrimary.txt_source_card);
        MyApplication.currentActivity = this;
        pinValidator = new FieldValidator(this);

        amountField = findViewById(ResourceIdsPrimary.edt_amount);
        amountLabelView = findViewById(ResourceIdsPrimary.txt_amount_words);
        // The formatter keeps the amount text grouped, mirrors it into the words label and caps
        // the length at the amount_max_length resource.
        new ThousandsSeparatorInput().attachThousandsFormatter(this, amountField, amountLabelView,
                getResources().getInteger(ResourceIdsSmall.amount_max_length));
        // The hint shows the card_less_min_amount resource with thousands separators, the same
        // value that validateMinAmount enforces.
        amountField.setHint(String.format(getString(ResourceStrings.amount_hint_format), CardValidator.formatWithSeparators(String.valueOf(getResources().getInteger(ResourceIdsSmall.card_less_min_amount)))));

        contactField = findViewById(ResourceIdsPrimary.edt_contact);
        passwordField = findViewById(ResourceIdsPrimary.edt_password);
        // Only a maximum length is applied while typing; the minimum length is checked later in
        // validateInputs.
        passwordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(ResourceIdsSmall.password_max_length))});
        cvv2Field = findViewById(ResourceIdsPrimary.edt_cvv2);
        expireYearView = findViewById(ResourceIdsPrimary.txt_expire_year);
        expireMonthView = findViewById(ResourceIdsPrimary.txt_expire_month);
        Button submit_btn = findViewById(ResourceIdsPrimary.btn_submit);
        submit_btn.setOnClickListener(this::onSubmitClick);
        expireLayout = findViewById(ResourceIdsPrimary.layout_expire_date);

        // The controller gets the submit button and the CreateCardLess service type, and reads
        // card, expiry, CVV2 and PIN state from the views bound below.
        otpController = new OtpPinController(this, null, null, submit_btn, OtpEnabledService.CreateCardLess);
        // The two method references are the first and second PIN-request handlers, so the
        // controller calls back into this activity when a dynamic PIN is requested for
        // DynPinRequestType.CARD_LESS_ADD.
        otpController.bindViews(
                this::onFirstPinRequest,
                this::onSecondPinRequest,
                otpController.otpType,
                cardNameView,
                expireMonthView,
                cvv2Field,
                expireYearView,
                DynPinRequestType.CARD_LESS_ADD,
                false);
    }

    /**
     * Called only from the confirm action of the dialog in showConfirmDialog, with the pair built
     * before the dialog was shown.
     */
    private void confirmRequest(Pair<CardLessCreateRequestModel, String> requestData) {
        sendCreateRequest(requestData);
    }

    private static void ignoreCancel() {
    }

    private void onSubmitClick(View view) {
        submitRequest();
    }

    private static void onPinSetDone() {
    }

    /**
     * Handles the controller's first PIN request. A dynamic PIN is requested only when the amount
     * meets the minimum; otherwise the validator's message is shown instead.
     */
    private void onFirstPinRequest() {
        // validateMinAmount returns a Pair whose first item is the pass flag and whose second item
        // is the error text, hence the casts.
        if ((Boolean) CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.card_less_min_amount),
                amountField.getText().toString(), getString(ResourceStrings.min_amount_error)).first) {
            if (canProceed()) {
                otpController.checkPinlessInput();
                otpController.submitPinlessPayment(true, CreateCardLessActivity::onPinSetDone);
            }
        } else {
            // The validator is called a second time here only to get its message for the dialog.
            DialogHelper.showSimpleDialog(this, (String) CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.card_less_min_amount),
                    amountField.getText().toString(), getString(ResourceStrings.min_amount_error)).second);
        }
    }

    private static void onSecondPinDone() {
    }

    /**
     * Handles the second PIN request, using the same minimum-amount gate as onFirstPinRequest but
     * a different submit path.
     */
    private void onSecondPinRequest() {
        if ((Boolean) CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.card_less_min_amount),
                amountField.getText().toString(), getString(ResourceStrings.min_amount_error)).first) {
            if (canProceed()) {
                // Resets the controller's PIN info to null before submitting, so the new request
                // carries none of the earlier PIN data.
                otpController.noOp();
                otpController.setPinInfo(null);
                // Passes the raw amount text and an empty completion callback, so the activity
                // does nothing after the controller finishes.
                otpController.submitHarimiPayment(true, amountField.getText().toString(), CreateCardLessActivity::onSecondPinDone);
            }
        } else {
            DialogHelper.showSimpleDialog(this, (String) CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.card_less_min_amount),
                    amountField.getText().toString(), getString(ResourceStrings.min_amount_error)).second);
        }
    }

    private void selectSourceCard() {
        onPanSrcSelect(null);
    }

    /**
     * Runs on the UI thread through onRequestFailed. It closes the progress dialog and resets the
     * form before reporting the error.
     */
    private void handleRequestError(Throwable throwable) {
        DialogHelper.dismissProgressDialog();
        // Clears the CVV2 and PIN entries, so the user must enter them again after any failure.
        resetForm();
        if (throwable instanceof ErrorResponseException) {
            ResultDialog resultDialog = new ResultDialog(CreateCardLessActivity.this);
            resultDialog.showSyncResult((ErrorResponseException) throwable);
        } else {
            DialogHelper.showToast(CreateCardLessActivity.this, getString(ResourceStrings.request_failed), 1);
        }
    }

    private static void onInfoClick(View v) {
        DrawerMenu.openDrawer();
    }

    /**
     * Reads every field at the moment it is called, so it must follow a successful validateInputs.
     * Non-numeric or empty amount text would make Long.parseLong throw. The pair's second item is
     * the card number used for display and storage, kept apart from the PAN that is sent.
     */
    private Pair<CardLessCreateRequestModel, String> buildRequestModel() {
        CardLessCreateRequestModel requestModel = new CardLessCreateRequestModel();
        // Digits are normalised before parsing so that grouped or localised digit input becomes a
        // plain number.
        requestModel.setAmount(Long.parseLong(CardValidator.normalizeDigits(amountField.getText().toString())));
        requestModel.setCredential(DigitConverter.normalizeDigits(passwordField.getText().toString()));
        requestModel.setContact(contactField.getText().toString());
        requestModel.setCvv2(cvv2Field.getText().toString());
        // Sends the expiry as year, slash, month; year "03" and month "07" give "03/07".
        requestModel.setCardExpiration(DigitConverter.normalizeDigits(expireYearView.getText().toString()) + "/" + DigitConverter.normalizeDigits(expireMonthView.getText().toString()));

        // resolveOtp returns a Pair whose second item is the PIN text. validateInputs has already
        // rejected an empty value.
        requestModel.setPin(DigitConverter.normalizeDigits((String) otpController.resolveOtp().second));
        requestModel.setCardNumber(DigitConverter.normalizeDigits(otpController.getCard().getPan()));
        // The first item is what gets sent, and the second item is kept for the local ticket and
        // record.
        Pair<CardLessCreateRequestModel, String> result = new android.util.Pair<>(requestModel, otpController.getCard().getCardNumber());
        return result;
    }

    /**
     * Three outcomes are possible. SUCCESS with code "0" stores the ticket and record and shows
     * the created ticket. FAIL with a non-empty code other than "0" shows the generic result. Any
     * other mix shows an unknown-response toast.
     */
    private void handleCreateResponse(Pair<CardLessCreateRequestModel, String> pair, CardLessCreateResponseModel response) {
        ResultDialog resultDialog = new ResultDialog(this);
        DialogHelper.dismissProgressDialog();

        // getCmCode is read directly on this branch, so a SUCCESS response is expected to carry a
        // code.
        if ("SUCCESS".equals(response.getOperationResult()) && response.getCmCode().equals("0")) {
            saveTicket(pair, response);
            resultDialog.showCardLessCreated(response, saveTransactionRecord(pair, response));
        } else if ("FAIL".equals(response.getOperationResult()) && !TextUtils.isEmpty(response.getCmCode()) && !response.getCmCode().equals("0")) {
            resultDialog.showGenericResult(response);
        } else {
            DialogHelper.showShortToast(this.getString(ResourceStrings.unknown_response), this);
        }

        // The form is reset on every outcome, so the same PIN and CVV2 cannot be reused for a
        // second submit.
        resetForm();
    }

    private void setupHeader() {
        View headerView = findViewById(ResourceIdsPrimary.header);
        ((TextView) headerView.findViewById(ResourceIdsPrimary.txt_header_title)).setText(getString(ResourceStrings.card_less_create_title));
        ImageView menuIcon = headerView.findViewById(ResourceIdsPrimary.img_header_menu);
        DrawerMenu.setupDrawer(this);
        menuIcon.setOnClickListener(CreateCardLessActivity::onInfoClick);
    }

    /**
     * Shows a cancellable progress dialog and then starts the asynchronous call. Both callbacks
     * move their work onto the UI thread before touching views or dialogs.
     */
    private void sendCreateRequest(Pair<CardLessCreateRequestModel, String> pair) {
        // Cancelling the dialog cancels the queued requests tagged "CreateCardLessActivity" in the
        // shared queue, then notifies the user and resets the form.
        DialogHelper.showProgressDialog(this, Boolean.TRUE, getString(ResourceStrings.please_wait), new ConfirmCallback() {
            @Override
            public void onCancel() {
                RequestQueueHolder.getInstance().getRequestQueue().cancelAll("CreateCardLessActivity");
                DialogHelper.showShortToast(CreateCardLessActivity.this.getString(ResourceStrings.request_cancelled),
                        CreateCardLessActivity.this);
                resetForm();
            }
        }
        );

        // The response is deserialised into CardLessCreateResponseModel and cast back in
        // onSuccess; only pair.first is sent.
        RestApi.getInstance().createCardLessAsync(CardLessCreateResponseModel.class, pair.first,
                ApiEndpoints.CARD_LESS_CREATE, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        deliverResponse((CardLessCreateResponseModel) response);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        onRequestFailed(throwable);
                    }

                    public void deliverResponse(CardLessCreateResponseModel response) {
                        // The original pair is captured here, so the handler can store the card
                        // number that was shown at confirmation time.
                        CreateCardLessActivity.this.runOnUiThread(() -> showResponse(pair, response));
                    }

                    private void showResponse(Pair<CardLessCreateRequestModel, String> pair, CardLessCreateResponseModel response) {
                        handleCreateResponse(pair, response);
                    }
                });
    }

    /**
     * Stores the ticket as a Card row, combining the request's card number, amount and contact
     * with the server's ticket expiration and STAN. Runs only on the success branch.
     */
    private void saveTicket(Pair<CardLessCreateRequestModel, String> pair, CardLessCreateResponseModel response) {
        Card newcArd = new Card();
        newcArd.setCardNumber(pair.second);
        newcArd.setAmount(pair.first.getAmount());
        newcArd.setContact((pair.first.getContact()));
        newcArd.setTicketExpiration(response.getTicketExpiration());
        newcArd.setTicketStan(response.getTicketStan());
        // Inserts directly through the static DAO on the calling thread, which is the UI thread
        // here.
        CardRepository.cardLessTicketDao.insert(newcArd);
    }

    /**
     * Builds and stores a history entry, then returns it so the success dialog can display it.
     */
    private TransactionRecord saveTransactionRecord(Pair<CardLessCreateRequestModel, String> pair, CardLessCreateResponseModel response) {
        TransactionRecord transactionRecord = new TransactionRecord();
        transactionRecord.setTransactionType(9);
        transactionRecord.setAmount(CardValidator.formatWithSeparators(pair.first.getAmount().toString()));
        // Stamps the record with the device's current date and time, down to milliseconds, in
        // ISO-like form.
        transactionRecord.setDate(DateUtil.formatToday("yyyy-MM-dd'T'HH:mm:ss.SSS"));
        transactionRecord.setCardNumber(CardValidator.formatCardNumberWithDashes(pair.second));
        transactionRecord.setContact((pair.first.getContact()));
        // tracking code is the last six characters of the UUID
        transactionRecord.setTrackingCode(response.getCmUUID().substring(response.getCmUUID().length() - 6));


        // When the result is neither SUCCESS nor a coded FAIL, the record is stored with no
        // result, STAN or error message.
        if ("SUCCESS".equals(response.getOperationResult())) {
            transactionRecord.setResult("SUCCESS");
            transactionRecord.setTicketStan(response.getTicketStan());

        } else if ("FAIL".equals(response.getOperationResult()) && !TextUtils.isEmpty(response.getCmCode()) && !response.getCmCode().equals("0")) {
            transactionRecord.setResult("FAIL");
            transactionRecord.setErrorMessage(response.getErrorMessage());
        }

        // Inserted before returning, so the dialog shows a record that is already saved.
        CardRepository.transactionDao.insert(transactionRecord);
        return transactionRecord;
    }

    /**
     * Returns true, so the PIN handlers' second gate never blocks them.
     */
    private boolean canProceed() {
        return true;
    }

    /**
     * Checks run in a fixed order, and the first failure shows its own message and returns false.
     * The order is network, card label, selected card, amount, minimum amount, password length,
     * CVV2, expiry, PIN and mobile number.
     */
    private boolean validateInputs() {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(ResourceStrings.no_internet_connection), this);
            return false;
        } else if (TextUtils.isEmpty(cardNameView.getText())) {
            DialogHelper.showToast(this, getString(ResourceStrings.select_source_card), 1);
            return false;
        } else if (otpController.getCard() == null) {
            DialogHelper.showToast(this, getString(ResourceStrings.card_not_selected), 1);
            return false;
        } else if (TextUtils.isEmpty(amountField.getText())) {
            DialogHelper.showToast(this, getString(ResourceStrings.enter_amount), 1);
            return false;
        } else {
            // Compares the amount against the card_less_min_amount resource; the Pair's second
            // item carries the message text.
            Pair<Boolean, String> amountValidation = CardValidator.validateMinAmount(this, getResources()
                    .getInteger(ResourceIdsSmall.card_less_min_amount), amountField.getText().toString(), getString(ResourceStrings.min_amount_error));
            if (!amountValidation.first) {
                DialogHelper.showSimpleDialog(this, amountValidation.second);
                return false;
            } else {
                // The password is digit-normalised before the length check, and its hint text
                // becomes the field name inside the message.
                Pair<Boolean, String> lengthValidation = CardValidator.validateLength(getResources()
                                .getInteger(ResourceIdsSmall.password_min_length), getResources()
                                .getInteger(ResourceIdsSmall.password_max_length), DigitConverter.normalizeDigits(passwordField.getText().toString()),
                        passwordField.getHint().toString(), getResources().getString(ResourceStrings.validation_min_length),
                        getResources().getString(ResourceStrings.validation_max_length), getResources().getString(ResourceStrings.validation_length_suffix));
                if (!lengthValidation.first) {
                    DialogHelper.showSimpleDialog(this, lengthValidation.second);
                    return false;
                } else if (!CardValidator.validateCvv2(this, cvv2Field)) {
                    return false;
                } else if (!CardValidator.validateExpiry(this, expireMonthView.getText(), expireYearView.getText())) {
                    return false;
                } else if (StringUtils.isEmpty((CharSequence) otpController.resolveOtp().second)) {
                    if (!(Boolean) otpController.resolveOtp().first) {
                        DialogHelper.showToast(this, getString(ResourceStrings.enter_pin), 1);
                    }
                    return false;
                } else if (!pinValidator.isPassword((String) otpController.resolveOtp().second)) {
                    String invalidPinMsg = getResources().getString(ResourceStrings.invalid_pin);
                    CardValidator.showToast(invalidPinMsg);
                    return false;
                }

                // The mobile number must be exactly 11 digits after normalisation and begin with
                // "09"; "09" followed by nine digits passes, and a 10-digit value fails the length
                // check.
                String contactNumber = DigitConverter.normalizeDigits(contactField.getText().toString());
                if (TextUtils.isEmpty(contactNumber)) {
                    DialogHelper.showShortToast(getString(ResourceStrings.please_enter) + " " + getString(ResourceStrings.mobile_number), this);
                    return false;
                } else if (contactNumber.length() != 11) {
                    DialogHelper.showShortToast(getString(ResourceStrings.invalid_mobile_number), this);
                    return false;
                } else if (!contactNumber.substring(0, 2).equals("09")) {
                    DialogHelper.showShortToast(getString(ResourceStrings.invalid_mobile_number), this);
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Builds the request once and shows a summary dialog, and the same pair is sent only if the
     * user confirms. Cancel does nothing.
     */
    private void showConfirmDialog() {
        Pair<CardLessCreateRequestModel, String> requestData = buildRequestModel();

        // The summary lists the dashed source card number, the grouped amount, the truncated
        // equivalent amount and the contact, separated by blank lines.
        String description = System.lineSeparator()
                + String.format("%s %s%s",
                getString(ResourceStrings.source_card_label),
                getString(ResourceStrings.colon),
                CardValidator.formatCardNumberWithDashes(otpController.getCard().getCardNumber()))
                + System.lineSeparator() + System.lineSeparator()
                + String.format("%s %s %s",
                getString(ResourceStrings.amount_label),
                CardValidator.formatWithSeparators(requestData.first.getAmount().toString()),
                getString(ResourceStrings.amount_unit))
                + System.lineSeparator() + System.lineSeparator()
                + String.format("%s %s %s",
                getString(ResourceStrings.equivalent_amount_label),
                CardValidator.formatAmountTruncated(requestData.first.getAmount().toString()),
                getString(ResourceStrings.truncated_amount_unit))
                + System.lineSeparator() + System.lineSeparator()
                + String.format("%s %s%s",
                getString(ResourceStrings.contact_label),
                getString(ResourceStrings.colon),
                requestData.first.getContact());

        // The fourth argument is false, which is passed through to showLabeledDialog.
        DialogUtils.showLabeledDialog(
                this,
                getString(ResourceStrings.confirm_title),
                description,
                false,
                getString(ResourceStrings.confirm),
                getString(ResourceStrings.cancel),
                () -> confirmRequest(requestData),
                CreateCardLessActivity::ignoreCancel);
    }

    /**
     * Called after any request outcome or cancellation. A card with a stored expiry year and month
     * hides the expiry picker and refills both fields with two-digit text; otherwise the picker is
     * shown and the fields are cleared.
     */
    public void resetForm() {
        otpController.clearInputs();
        cvv2Field.setText("");
        // Both expiry parts must be non-null to reuse the card's date; a year without a month
        // takes the else branch.
        if (otpController != null && otpController.getCard() != null && otpController.getCard().getExpireYear() != null && otpController.getCard().getExpireMonth() != null) {
            expireLayout.setVisibility(View.GONE);
            expireYearView.setText(DateUtil.twoDigits(otpController.getCard().getExpireYear().intValue()));
            expireMonthView.setText(DateUtil.twoDigits(otpController.getCard().getExpireMonth().intValue()));
        } else {
            expireLayout.setVisibility(View.VISIBLE);
            expireMonthView.setText("");
            expireYearView.setText("");
        }
    }

    /**
     * Forwards failures from the network callback onto the UI thread, because handleRequestError
     * dismisses dialogs and edits views.
     */
    public void onRequestFailed(Throwable throwable) {
        CreateCardLessActivity.this.runOnUiThread(() -> handleRequestError(throwable));
    }

    /**
     * Runs from the submit button. Nothing is built or sent unless every validation passes.
     */
    public void submitRequest() {
        if (validateInputs()) {
            showConfirmDialog();
        }
    }

    /**
     * Opens the expiry picker. It starts at the stored year and month on day 1 when both fields
     * are filled, and at the picker's default otherwise.
     */
    public void clkSelectCardExpireDate(View v) {
        DatePickerCallback callback = new DatePickerCallback() {
            @Override
            public void onDateSelected(DatePicker datePicker) {
                // The day value is read but not used; only the month and year are written back as
                // two-digit text, so month 7 becomes "07".
                datePicker.getDay();
                int month = datePicker.getMonth();
                int year = datePicker.getYear();
                CreateCardLessActivity.this.expireYearView.setText(DateUtil.twoDigits(year));
                CreateCardLessActivity.this.expireMonthView.setText(DateUtil.twoDigits(month));
            }
        };
        DatePickerLauncher datePicker = new DatePickerLauncher();

        // If either part of the date is missing, the picker opens without a preset date.
        if (TextUtils.isEmpty(expireYearView.getText()) || TextUtils.isEmpty(expireMonthView.getText()))
            datePicker.show(this, true, callback);
        else {
            // Expands the stored two-digit year for the picker. "95" becomes 1395 by string
            // concatenation, and "03" parses to 3 and becomes 1403.
            int expYear = Integer.parseInt(expireYearView.getText().toString());
            // two-digit years above 80 belong to the 1300s, the rest to the 1400s
            if (expYear > 80)
                expYear = Integer.parseInt("13" + expYear);
            else
                expYear = 1400 + expYear;
            // Both fields must hold plain digits, or parseInt throws.
            datePicker.showWithDate(this, expYear,
                    Integer.parseInt(expireMonthView.getText().toString()), 1, true, callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results returned for request code 6 are read, and a null intent is ignored. The
        // extracted phone number replaces the contact field.
        if (requestCode == 6) {
            if (data != null) {
                String phoneNumber = ContactPicker.getPhoneFromContactIntent(this, data);
                contactField.setText(phoneNumber);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, and initViews must run before bindSelectedCard,
        // which needs the controller and the expiry views.
        setContentView(ResourceLayouts.activity_create_card_less);
        MyApplication.currentActivity = this;
        initViews();
        // Passes selectSourceCard as the action that reopens card selection.
        bindSelectedCard(this, getString(ResourceStrings.card_less_create_title), bankCardType, cardNameView,
                expireLayout, expireMonthView, expireYearView, otpController, this::selectSourceCard);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity's own teardown is forwarded to the controller as its pause step.
        otpController.onPause();
    }

    /**
     * Fills the contact field with the value from getStoredKey.
     */
    public void onMyOwnNumber(View v) {
        contactField.setText(getStoredKey());
    }

    public void onPanSrcSelect(View v) {
        // Shows the card chooser limited to the fixed card types. A chosen card is applied only
        // when it is non-null and showRefahWarnings returns false.
        CardValidator.showCardSelectionDialog(this, new AuthCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onCardSelected((CardInfo) result);
                    }

                    @Override
                    public void onError(Exception error, String errorMessage) {
                    }

                    public void onCardSelected(CardInfo cardInfo) {
                        // Applying the card updates the controller, the label and the OTP state,
                        // then sets the expiry fields from any saved expiry date.
                        if (cardInfo != null && !bankCardUtils.showRefahWarnings(CreateCardLessActivity.this,
                                getString(ResourceStrings.confirm_title), cardInfo.getCardNumber(), false)) {
                            otpController.setCard(cardInfo);
                            cardNameView.setText(cardInfo.getCardName());
                            otpController.refreshOtpState();
                            // hasSavedExpireDate returns a Boolean that may be null, so it is
                            // null-checked before unboxing; null counts as no saved date.
                            if (cardInfo.hasSavedExpireDate() != null && cardInfo.hasSavedExpireDate()) {
                                if (cardInfo.getExpireYear() != null && cardInfo.getExpireMonth() != null) {
                                    expireLayout.setVisibility(View.GONE);
                                    expireYearView.setText(DateUtil.twoDigits(cardInfo.getExpireYear().intValue()));
                                    expireMonthView.setText(DateUtil.twoDigits(cardInfo.getExpireMonth().intValue()));
                                } else {
                                    expireLayout.setVisibility(View.VISIBLE);
                                    expireMonthView.setText("");
                                    expireYearView.setText("");
                                }
                            } else {
                                expireLayout.setVisibility(View.VISIBLE);
                                expireYearView.setText("");
                                expireMonthView.setText("");
                            }
                        }
                    }
                },
                bankCardType,
                refahCardType,
                new Callback() {
                    // Reopens the chooser, so a warning can send the user back to pick another
                    // card.
                    private void reselectCard() {
                        onPanSrcSelect(null);
                    }

                    @Override
                    public void call() {
                        // Warns only when a card with a number is already selected, offering
                        // reselection through reselectCard.
                        if (otpController.getCard() != null && otpController.getCard().getCardNumber() != null) {
                            CardValidator.showRefahiCardWarning(CreateCardLessActivity.this,
                                    getString(ResourceStrings.confirm_title), bankCardType, otpController.getCard(), () -> reselectCard());
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The activity's pause is forwarded to the controller as its stop step.
        otpController.onStop();
    }

    public void onPhonePicker(View v) {
        // Hands the phone-picking action to the base class helper; the resulting contact arrives
        // in onActivityResult.
        setupActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the current activity and rebuilding the header on each resume means the drawer
        // and menu icon are bound again after returning from another screen.
        MyApplication.currentActivity = this;
        setupHeader();
        otpController.onResume();
    }
}
