/*
 * Runs a card-to-card donation screen where the user picks a source card and a charity, then
 * enters an amount, CVV2, expiry, PIN or OTP and an optional description. verifyPayee checks the
 * inputs in order and sends a PAYEE_INFO request. A successful reply opens showConfirmDialog,
 * whose confirm button calls submitTransfer to post the TRANSFER request. handleTransferResult
 * then saves a transaction record and shows the outcome. The reused transferRequest field, the
 * transferController that holds the source card and PIN, and selectedCharity are shared across
 * these steps. transferController is created in onCreate, and the lifecycle callbacks and
 * refreshCardFields dereference it afterwards.
 */
package ir.talrivio.rmp.activity_charity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ir.talrivio.rmp.ApiEndpoints;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.AmountTextFormatter;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.dto.PayeeInfoResponse;
import ir.talrivio.rmp.dto.PinInfoOtpPinSendIndirectRequestModel;
import ir.talrivio.rmp.dto.TransferRequestModel;
import ir.talrivio.rmp.dto.TransferResponseModel;
import ir.talrivio.rmp.enums.DynPinRequestType;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.RefahBankCardType;
import ir.talrivio.rmp.enums.TransactionType;
import ir.talrivio.rmp.service.sync.ErrorResponseException;
import ir.talrivio.rmp.service.sync.ResponseCallback;
import ir.talrivio.rmp.service.sync.RestApi;
import ir.talrivio.rmp.view.carosuel.BankCardModel;

import java.util.List;

import ui.base.CardServiceActivity;
import datepicker.DatePicker;
import datepicker.DatePickerCallback;
import callback.Callback;
import data.CardInfo;
import data.CardRepository;
import data.TransactionRecord;
import drawer.DrawerMenu;
import app.text.filter.DigitFilters;
import app.network.AuthCallback;
import app.network.RequestQueueHolder;
import app.network.ResultDialog;
import app.otp.OtpPinController;
import datepicker.DatePickerLauncher;
import security.DialogWindowHelper;

public class CharityActivity extends CardServiceActivity {
    /**
     * Tag passed to cancelAll when the user cancels the progress dialog of the transfer step.
     */
    private final String transferTag = "transfer";
    /**
     * Tag passed to cancelAll when the user cancels the progress dialog of the payee-info step.
     */
    private final String payeeTag = "payee";
    private final boolean ready = false;
    /**
     * Instance used for showRefahWarnings, which is called both when the screen opens and when a
     * new card is chosen.
     */
    private final CardValidator utils = new CardValidator();
    /**
     * Holds the chosen source card and the PIN or OTP entry. It is built in onCreate, and every
     * later method except the dialogs reads it.
     */
    OtpPinController transferController;
    private EditText amountInput;
    private TextView cardNameView;
    private TextView expireMonthView, expireYearView, charityNameView, amountWordsView;
    private EditText cvv2Input;
    private ImageView clearImage;
    private EditText descriptionInput;
    /**
     * Stays null until a row is tapped in onCharitySelect. validateCharity blocks both requests
     * while it is null.
     */
    private Charity selectedCharity = null;
    /**
     * Raw list of Charity items, built on the first opening of the charity dialog and reused after
     * that.
     */
    private List charities;
    Activity hostActivity;
    /**
     * Fixed card type passed to card selection, the Refahi card check and the warnings, so only
     * this type is offered.
     */
    final private IranBankCardType iranCardType = IranBankCardType.REFAHI;
    final private RefahBankCardType refahCardType = RefahBankCardType.REFAH_REGULAR;
    /**
     * A single request object that buildTransferRequest overwrites on each verify and each submit.
     * The confirm dialog and the saved record read their amount and card numbers from it.
     */
    final TransferRequestModel transferRequest = new TransferRequestModel();
    boolean busy = false;
    FieldValidator validator;
    /**
     * Expiry input row. It is shown when the current card has no stored month and year, and hidden
     * when they are filled in from the card.
     */
    private LinearLayout expiryLayout;
    private AmountTextFormatter amountWordsHelper;

    /**
     * Sends the final transfer. It shows a cancellable progress dialog, rebuilds the request so
     * the current field values and PIN are used, and posts it to TRANSFER. The payee response from
     * the verify step is passed through so the result dialog can show it.
     */
    private void submitTransfer(PayeeInfoResponse originalResponse) {
        DialogHelper.showProgressDialog(this, true, getString(R.string.progress_message), new ConfirmCallback() {
            @Override
            public void onCancel() {
                // Cancelling drops queued transfer requests, tells the user, and resets the card
                // fields for a new attempt.
                RequestQueueHolder.getInstance().getRequestQueue().cancelAll(transferTag);
                DialogHelper.showShortToast(getString(R.string.request_canceled), CharityActivity.this);
                refreshCardFields();
            }
        });
        // The return value is not needed, because transferAsync reads the same transferRequest
        // field that this call fills.
        buildTransferRequest();

        RestApi.getInstance().transferAsync(TransferResponseModel.class, transferRequest, ApiEndpoints.TRANSFER, new ResponseCallback() {
            @Override
            public void onResponse(Object responseData) {
                final TransferResponseModel result = (TransferResponseModel) responseData;
                // handleTransferResult updates views and dialogs, so it is posted with
                // runOnUiThread.
                runOnUiThread(() -> handleTransferResult(originalResponse, result));
            }

            @Override
            public void onError(Throwable error) {
                // Network and server errors share onRequestFailed with the payee-info step.
                onRequestFailed(error);
            }
        });
    }

    private void clearDescription(View clickedView) {
        descriptionInput.setText("");
    }

    /**
     * Adapter from the click-listener signature to verifyPayee.
     */
    private void onVerifyClick(View v) {
        verifyPayee();
    }

    private static void doNothing() {
    }

    private static void noOpCallback() {
    }

    /**
     * Second action given to bindViews. It runs only when a charity with a valid card number is
     * chosen. It sets the PIN info with the charity card as the destination and then starts
     * submitHarimiPayment with the raw amount text.
     */
    private void confirmPinAndSubmit() {
        if (validateCharity()) {
            transferController.noOp();
            transferController.setPinInfo(new PinInfoOtpPinSendIndirectRequestModel(TransactionType.TRANSFER, selectedCharity.getCardNumber(), ""));
            transferController.submitHarimiPayment(true, amountInput.getText().toString(), () -> noOpCallback());
        }
    }

    /**
     * Error path for both requests. It closes the progress dialog and resets the card fields
     * first. A server ErrorResponseException is shown in a ResultDialog; any other throwable gets
     * a generic long toast.
     */
    private void showTransferError(Throwable error) {
        DialogHelper.dismissProgressDialog();
        refreshCardFields();
        if (error instanceof ErrorResponseException) {
            ResultDialog dialog = new ResultDialog(this);
            dialog.showSyncResult((ErrorResponseException) error);
        } else {
            DialogHelper.showToast(this, getString(R.string.request_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * The transfer starts before the dialog is dismissed. The payee response is carried along for
     * the result screen.
     */
    private void onConfirmClick(PayeeInfoResponse originalResponse, Dialog dialog, View clickedView) {
        submitTransfer(originalResponse);
        dialog.dismiss();
    }

    /**
     * Closing without confirming resets the card fields and shows the same "canceled" toast as the
     * progress cancel.
     */
    private void onCancelClick(Dialog dialog, View clickedView) {
        dialog.dismiss();
        refreshCardFields();
        DialogHelper.showShortToast(getString(R.string.request_canceled), this);
    }

    /**
     * Progress-dialog cancel action for the payee-info step. It removes only requests tagged
     * payeeTag.
     */
    private void cancelPendingRequest() {
        RequestQueueHolder.getInstance().getRequestQueue().cancelAll(payeeTag);
        refreshCardFields();
        DialogHelper.showShortToast(getString(R.string.request_canceled), this);
    }

    /**
     * Fills the shared transferRequest from the screen and the controller. It needs a non-null
     * card in the controller and a non-null selectedCharity, which verifyPayee checks before
     * calling it.
     */
    private TransferRequestModel buildTransferRequest() {
        // Separators added by the amount formatter are stripped before normalizing, e.g. "12،500"
        // becomes "12500".
        transferRequest.setAmount(DigitConverter.normalizeDigits(amountInput.getText().toString().replace("،", "")));
        transferRequest.setCardNumber(transferController.getCard().getCardNumber());
        transferRequest.setCardMasked(DigitConverter.normalizeDigits(transferController.getCard().getMaskedPan()));
        transferRequest.setDestinationCardNumber(DigitConverter.normalizeDigits(selectedCharity.getCardNumber()));
        // The PIN is the second element of the pair returned by resolveOtp.
        transferRequest.setPin(DigitConverter.normalizeDigits((String) transferController.resolveOtp().second));
        // Expiry is sent as month "/" year, e.g. fields "05" and "03" give "05/03".
        transferRequest.setCardExpiration(DigitConverter.normalizeDigits(expireMonthView.getText().toString()) + "/" + DigitConverter.normalizeDigits(expireYearView.getText().toString()));
        transferRequest.setCvv2(DigitConverter.normalizeDigits(cvv2Input.getText().toString()));
        return transferRequest;
    }

    /**
     * Public entry point for request failures. It moves error display onto the UI thread because
     * it touches dialogs and views.
     */
    public void onRequestFailed(final Throwable error) {
        runOnUiThread(() -> showTransferError(error));
    }

    /**
     * Builds the non-cancellable confirmation dialog. Amounts and the source card come from
     * transferRequest, which verifyPayee built just before. The payee response is kept only to
     * pass on through the confirm button.
     */
    private void showConfirmDialog(PayeeInfoResponse payeeInfo) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_transfer_confirm);
        // Not cancellable, so only the confirm or cancel button closes it, and each button sets up
        // the next state.
        dialog.setCancelable(false);

        ((TextView) dialog.findViewById(R.id.txt_source_card)).setText(CardValidator.formatCardNumberWithDashes(transferRequest.getCardMasked()));
        ((TextView) dialog.findViewById(R.id.txt_amount)).setText(CardValidator.formatWithSeparators(transferRequest.getAmount()));
        ((TextView) dialog.findViewById(R.id.txt_amount_words)).setText(CardValidator.formatAmountTruncated(transferRequest.getAmount()));
        // The two extra-info sections are hidden, so only the source card, amount and charity name
        // are shown.
        dialog.findViewById(R.id.layout_extra_info).setVisibility(View.GONE);
        dialog.findViewById(R.id.layout_extra_detail).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.txt_destination_name)).setText(selectedCharity.getPersianName());

        Button confirmButton = (Button) dialog.findViewById(R.id.btn_confirm);
        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);

        confirmButton.setOnClickListener(v -> onConfirmClick(payeeInfo, dialog, v));
        cancelButton.setOnClickListener(v -> onCancelClick(dialog, v));

        // applyDialogSecurity is applied to the dialog's window before it is shown, as is also
        // done for the charity list dialog.
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * Turns the transfer reply into a stored TransactionRecord and a result dialog. A record is
     * inserted only for SUCCESS, or for FAIL with a non-empty cmCode other than "0". Any other
     * reply shows an "unexpected response" toast and saves nothing. Card fields are reset in every
     * case.
     */
    private void handleTransferResult(PayeeInfoResponse originalResponse, TransferResponseModel result) {
        ResultDialog dialog = new ResultDialog(this);
        // The operation type label is set on the result before it reaches either result dialog.
        result.setOperationType(getString(R.string.charity_transfer_type));

        TransactionRecord record = new TransactionRecord();
        record.setType(7);
        record.setAmount(CardValidator.formatWithSeparators(transferRequest.getAmount()));
        record.setDate(result.getEffectiveDate());
        record.setSourceCard(CardValidator.formatCardNumberWithDashes(transferRequest.getCardMasked()));
        record.setDestinationCard(CardValidator.formatCardNumberWithDashes(transferRequest.getDestinationCardNumber()));
        record.setDestinationName(selectedCharity.getPersianName());
        // The reference number is the last six characters of cmUUID; a shorter or missing one is
        // used as it is.
        String cmUUID = result.getCmUUID();
        record.setReferenceNumber(cmUUID == null || cmUUID.length() < 6 ? cmUUID : cmUUID.substring(cmUUID.length() - 6));
        record.setUserDescription(descriptionInput.getText().toString());
        // The result is given the record's date, so the dialog and the saved row show the same
        // value.
        result.setEffectiveDate(record.getDate());

        DialogHelper.dismissProgressDialog();

        if ("SUCCESS".equals(result.getOperationResult())) {
            record.setStatus("SUCCESS");
            CardRepository.transactionDao.insert(record);
            // The amount shown in the result comes from the request that was sent.
            result.setAmount(transferRequest.getAmount());
            dialog.showCharityResult(result, originalResponse, record);
        } else if ("FAIL".equals(result.getOperationResult()) && !TextUtils.isEmpty(result.getCmCode()) && !result.getCmCode().equals("0")) {
            record.setStatus("FAIL");
            record.setErrorMessage(result.getErrorMessage());
            CardRepository.transactionDao.insert(record);
            dialog.showGenericResult(result);
        } else {
            DialogHelper.showShortToast(getString(R.string.unexpected_response), this);
        }

        refreshCardFields();
    }

    /**
     * Returns false with a toast when no charity is chosen. Otherwise it returns
     * validator.validateCardNumber for the charity's card number.
     */
    private boolean validateCharity() {
        if (selectedCharity == null) {
            DialogHelper.showToast(this, getString(R.string.charity_not_selected), Toast.LENGTH_LONG);
            return false;
        }
        String cardNumber = selectedCharity.getCardNumber();
        return validator.validateCardNumber(cardNumber);
    }

    /**
     * Resets the controller's inputs and the expiry fields after a cancel, an error or a result.
     * If the card has both an expiry month and year, the row is hidden and filled with two-digit
     * values. Otherwise the row is shown empty so the user can pick a date.
     */
    public void refreshCardFields() {
        transferController.clearInputs();
        if (transferController == null || transferController.getCard() == null || transferController.getCard().getExpireMonth() == null || transferController.getCard().getExpireYear() == null) {
            expiryLayout.setVisibility(View.VISIBLE);
            expireYearView.setText("");
            expireMonthView.setText("");
        } else {
            expiryLayout.setVisibility(View.GONE);
            expireMonthView.setText(DateUtil.twoDigits(transferController.getCard().getExpireMonth()));
            expireYearView.setText(DateUtil.twoDigits(transferController.getCard().getExpireYear()));
        }
    }

    /**
     * Opens the expiry picker. Only month and year are kept, each written as two digits.
     */
    public void clkSelectCardExpireDate(View clickedView) {
        DatePickerCallback callback = new DatePickerCallback() {
            @Override
            public void onDateSelected(DatePicker datePicker) {
                // The day is read and discarded. Only month and year are used.
                datePicker.getDay();
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                CharityActivity.this.expireMonthView.setText(DateUtil.twoDigits(month));
                CharityActivity.this.expireYearView.setText(DateUtil.twoDigits(year));
            }
        };
        DatePickerLauncher launcher = new DatePickerLauncher();

        // If either field is empty the picker opens with no preset date. Otherwise it opens at the
        // current month and year.
        if (TextUtils.isEmpty(expireMonthView.getText()) || TextUtils.isEmpty(expireYearView.getText())) {
            launcher.show(this, true, callback);
        } else {
            int year = Integer.parseInt(expireYearView.getText().toString());
            // The two-digit year is widened to four digits with a "13" prefix above 80 and a "14"
            // prefix otherwise. For example 85 becomes 1385 and 12 becomes 1412. It is then passed
            // to the picker together with the month field.
            if (year > 80) {
                year = 1300 + year;
            } else {
                year = 1400 + year;
            }
            // The day is fixed at 1 because the screen stores no expiry day.
            launcher.showWithDate(this, year, Integer.parseInt(expireMonthView.getText().toString()), 1, true, callback);
        }
    }

    /**
     * Validates the form in a fixed order: network, source card, card prefix, card name, charity,
     * amount, CVV2, expiry, then PIN. It stops at the first failure. If all pass, it sends the
     * built request to PAYEE_INFO and opens the confirmation on a matching reply.
     */
    public void verifyPayee() {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(R.string.no_internet_connection), this);
            return;
        }
        if (transferController.getCard() == null) {
            DialogHelper.showToast(this, getString(R.string.card_not_selected), Toast.LENGTH_LONG);
            return;
        }
        // Only cards with this issuer prefix are accepted
        if (!"589463".equals(transferController.getCard().getMaskedPan().substring(0, 6))) {
            DialogHelper.showToast(this, getString(R.string.card_not_supported), Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(cardNameView.getText())) {
            DialogHelper.showToast(this, getString(R.string.source_card_empty), Toast.LENGTH_LONG);
            return;
        }
        if (!validateCharity()) {
            return;
        }
        if (TextUtils.isEmpty(amountInput.getText())) {
            DialogHelper.showToast(this, getString(R.string.amount_empty), Toast.LENGTH_LONG);
            return;
        }
        if (!CardValidator.validateCvv2(this, cvv2Input)) {
            return;
        }
        if (!CardValidator.validateExpiry(this, expireMonthView.getText(), expireYearView.getText())) {
            return;
        }
        // resolveOtp gives a pair: first is a Boolean flag, second is the PIN text. With an empty
        // PIN, the toast appears only when the flag is false. When the flag is true the method
        // returns without a message and without a request.
        if (text.StringUtils.isEmpty((CharSequence) transferController.resolveOtp().second)) {
            if (!((Boolean) transferController.resolveOtp().first))
                DialogHelper.showToast(this, getString(R.string.pin_empty), Toast.LENGTH_LONG);
        } else if (!validator.isPassword((String) transferController.resolveOtp().second)) {
            CardValidator.showToast(getResources().getString(R.string.pin_invalid));
        } else {
            DialogHelper.showProgressDialog(this, true, getString(R.string.progress_message), () -> cancelPendingRequest());
            RestApi.getInstance().transferAsync(PayeeInfoResponse.class, buildTransferRequest(), ApiEndpoints.PAYEE_INFO, new ResponseCallback() {
                @Override
                public void onResponse(Object responseData) {
                    final PayeeInfoResponse payeeInfo = (PayeeInfoResponse) responseData;
                    runOnUiThread(() -> {
                        DialogHelper.dismissProgressDialog();
                        // SUCCESS with cmCode "0" goes on to confirmation. FAIL with any other
                        // non-empty code shows the server's message. Every other combination
                        // counts as unexpected.
                        if ("SUCCESS".equals(payeeInfo.getOperationResult()) && payeeInfo.getCmCode().equals("0")) {
                            showConfirmDialog(payeeInfo);
                        } else if ("FAIL".equals(payeeInfo.getOperationResult()) && !TextUtils.isEmpty(payeeInfo.getCmCode()) && !payeeInfo.getCmCode().equals("0")) {
                            DialogHelper.showShortToast(payeeInfo.getErrorMessage(), CharityActivity.this);
                        } else {
                            DialogHelper.showShortToast(getString(R.string.unexpected_response), CharityActivity.this);
                        }
                    });
                }

                @Override
                public void onError(Throwable error) {
                    onRequestFailed(error);
                }
            });
        }
    }

    /**
     * Shows the charity list in a dialog. Tapping a row sets selectedCharity, shows its name on
     * the screen and closes the dialog.
     */
    public void onCharitySelect(View clickedView) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        dialog.findViewById(R.id.layout_dialog_header).setBackgroundColor(getResources().getColor(R.color.color10));
        ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(getString(R.string.charity_list_title));
        ListView listView = (ListView) dialog.findViewById(R.id.list_items);
        // The list is built from Charity.buildCharityList only when it is null or empty, so later
        // openings reuse it.
        if (charities == null || charities.size() < 1) {
            charities = Charity.buildCharityList();
        }
        listView.setAdapter(new ArrayAdapter(this, R.layout.item_list_text, charities) {
            @Override
            public View getView(final int charityPos, View convertView, ViewGroup parentView) {
                // A fresh row is inflated on every call and convertView is not reused.
                View charityItemView = ((LayoutInflater) CharityActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list_text, parentView, false);
                ((TextView) charityItemView.findViewById(R.id.txt_item_title)).setText(((Charity) charities.get(charityPos)).getPersianName());
                // The shared typeface is applied to every view inside each new row.
                CardValidator.applyTypefaceRecursively(CardValidator.getTypeface(), (ViewGroup) charityItemView);
                // Clicks are handled on the row view itself. The row index is captured in the
                // final charityPos.
                charityItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        selectedCharity = (Charity) charities.get(charityPos);
                        charityNameView.setText(selectedCharity.getPersianName());
                        dialog.dismiss();
                    }
                });
                return charityItemView;
            }
        });
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * Binds the views, resolves the source card, attaches the amount formatter, and then creates
     * and binds transferController. The controller must exist before onResume, onPause and
     * onDestroy run, because each one calls it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_charity);
        // Registers this screen as the app's current activity. onResume does the same again.
        MyApplication.currentActivity = this;
        this.hostActivity = this;
        this.validator = new FieldValidator(this);

        View headerLayout = findViewById(R.id.toolbar);
        ((TextView) headerLayout.findViewById(R.id.txt_toolbar_title)).setText(this.getString(R.string.charity_title));

        DrawerMenu.setupDrawer(this);
        ImageView drawerToggle = (ImageView) headerLayout.findViewById(R.id.img_menu);
        drawerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerMenu.openDrawer();
            }
        });

        this.selectedCharity = null;
        this.descriptionInput = (EditText) findViewById(R.id.edt_description);
        this.clearImage = (ImageView) findViewById(R.id.img_clear_description);
        // A method reference keeps the clear action in clearDescription.
        this.clearImage.setOnClickListener(this::clearDescription);

        this.amountInput = (EditText) findViewById(R.id.edt_amount);
        // Only digits and commas are accepted, and the length is capped at 11 characters,
        // separators included.
        this.amountInput.setFilters(new InputFilter[]{DigitFilters.digitsAndCommaFilter(), new InputFilter.LengthFilter(11)});

        this.cardNameView = (TextView) findViewById(R.id.txt_card_name);
        this.charityNameView = (TextView) findViewById(R.id.txt_charity_name);
        this.cvv2Input = (EditText) findViewById(R.id.edt_cvv2);
        this.expireMonthView = (TextView) findViewById(R.id.txt_expire_month);
        this.expireYearView = (TextView) findViewById(R.id.txt_expire_year);
        this.amountWordsView = (TextView) findViewById(R.id.txt_amount_in_words);
        this.amountWordsHelper = new AmountTextFormatter();

        Button verifyButton = (Button) findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(this::onVerifyClick);

        // The card comes from the app-wide selected BankCardModel when there is one. Otherwise it
        // is looked up in cardsDao by masked value, with dashes removed.
        CardInfo cardInfo = null;
        final BankCardModel selectedCard = MyApplication.getSelectedCard();
        if (selectedCard != null) {
            selectedCard.getExpiry();
            selectedCard.getCardNumeric();
            // hasIdentity is true only when both getIban and getOwnerName are non-empty. Only then
            // are they parsed as integers and passed as the month and year arguments of CardInfo.
            boolean hasIdentity = text.StringUtils.isNotEmpty(selectedCard.getIban()) && text.StringUtils.isNotEmpty(selectedCard.getOwnerName());
            Integer birthYear = null;
            Integer birthMonth = null;
            if (hasIdentity) {
                birthYear = Integer.parseInt(selectedCard.getOwnerName());
                birthMonth = Integer.parseInt(selectedCard.getIban());
            }
            cardInfo = new CardInfo(0L, selectedCard.getCardNumeric(), selectedCard.getExpiry(), selectedCard.getCardLabel(), birthMonth, birthYear, hasIdentity);
        } else {
            encodeValue("");
            String decodedPan = decodeValue("");
            cardInfo = (CardInfo) CardRepository.cardsDao.queryBuilder().where(CardsDao.Properties.PanMaskedValue.eq(decodedPan.replace("-", ""))).unique();
        }

        // The card name is shown only when a card was found. An unsupported card is cleared again
        // further down.
        if (cardInfo != null) {
            cardNameView.setText(cardInfo.getDisplayName());
        }

        // Stateful watcher. The fields remember the separator count and the formatted length from
        // the previous pass, so the cursor can be moved correctly.
        amountInput.addTextChangedListener(new TextWatcher() {
            int groups;
            int previousGroups;
            String digits;
            int previousLength;

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                System.out.println("on changed");
                String amountText = CharityActivity.this.amountInput.getText().toString();
                // An amount starting with "0", e.g. "05", shows a toast and is drawn in color3. An
                // empty or normal amount uses amountTextColor.
                if (amountText.length() == 0 || !amountText.startsWith("0")) {
                    CharityActivity.this.amountInput.setTextColor(CharityActivity.this.getResources().getColor(R.color.amountTextColor));
                } else {
                    CardValidator.showToast(CharityActivity.this.getResources().getString(R.string.amount_leading_zero));
                    CharityActivity.this.amountInput.setTextColor(CharityActivity.this.getResources().getColor(R.color.color3));
                }
                // Reformatting runs only while the field has focus.
                if (CharityActivity.this.amountInput.isFocused()) {
                    // Reformat with separators and keep the cursor next to the edited digit
                    CharityActivity.this.amountInput.removeTextChangedListener(this);
                    int cursorPos = CharityActivity.this.amountInput.getSelectionEnd();
                    String formatted = CardValidator.formatWithSeparators(sequence.toString());
                    int newLength = formatted.length();
                    this.digits = formatted.replaceAll("،", "");
                    // Separator count from the digit count, e.g. 7 digits give (7-1)/3 = 2. Empty
                    // text gives -1/3 = 0, because Java integer division truncates.
                    this.groups = (this.digits.length() - 1) / 3;
                    // When the text grows, the cursor moves right by the number of new separators
                    // unless it is already at the end. Typing a fourth digit in the middle of
                    // "999" adds one separator, so the cursor moves one step right.
                    if (newLength > this.previousLength) {
                        if (this.previousGroups != this.groups && cursorPos != newLength) {
                            cursorPos += this.groups - this.previousGroups;
                        }
                    } else if (newLength < this.previousLength) {
                        if (this.previousGroups != this.groups && cursorPos != 0) {
                            cursorPos -= 1;
                        }
                    } else if (cursorPos > newLength) {
                        cursorPos = newLength;
                    }

                    CharityActivity.this.amountInput.setText(formatted);
                    CharityActivity.this.amountInput.setSelection(cursorPos);
                    CharityActivity.this.amountInput.addTextChangedListener(this);
                    this.previousGroups = this.groups;
                    this.previousLength = newLength;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the amount in words on each edit. The helper is created again if it is
                // null.
                if (editable != null) {
                    if (CharityActivity.this.amountWordsHelper == null) {
                        CharityActivity.this.amountWordsHelper = new AmountTextFormatter();
                    }
                    CharityActivity.this.amountWordsHelper.showAmountInWords(CharityActivity.this.amountWordsView, editable.toString(), true);
                }
            }
        });

        // The card name is cleared when the card is not a valid card of the fixed type.
        if (!CardValidator.isValidRefahiCard(iranCardType, cardInfo)) {
            cardNameView.setText("");
        }

        expiryLayout = (LinearLayout) findViewById(R.id.layout_expire_date);
        // The controller gets this screen, the verify button and the Charity service type.
        transferController = new OtpPinController(this, null, null, verifyButton, OtpEnabledService.Charity);
        // updateCardView returns the card to use and the expiry views passed to it. The controller
        // keeps the returned card.
        CardInfo resolvedCard = updateCardView(this, cardInfo, expiryLayout, expireMonthView, expireYearView);
        this.transferController.setCard(resolvedCard);
        // Warnings are shown only when a card with a masked PAN is present. Following the Refahi
        // card warning reopens card selection.
        if (this.transferController.getCard() != null && this.transferController.getCard().getMaskedPan() != null) {
            this.utils.showRefahWarnings(this, this.getString(R.string.charity_title), this.transferController.getCard().getMaskedPan(), true);
            CardValidator.showRefahiCardWarning(this, this.getString(R.string.charity_title), this.iranCardType, cardInfo, new Callback() {
                @Override
                public void call() {
                    CharityActivity.this.onPanSrcSelect((View) null);
                }
            });
        }
        // The first action sends the pinless request and the second runs confirmPinAndSubmit. The
        // card, expiry and CVV2 views are passed as well.
        transferController.bindViews(() -> sendPinRequest(), () -> confirmPinAndSubmit(), transferController.otpType, cardNameView, expireMonthView, cvv2Input, expireYearView, DynPinRequestType.FUND_TRANSFER, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_charity, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards teardown to the controller after the activity is destroyed.
        transferController.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The menu action is consumed without doing anything. Other items go to the superclass.
        if (id == R.id.action_menu) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens card selection, limited to the fixed card types. A picked card is used only when
     * showRefahWarnings returns false for it. Selection errors are ignored. The last callback
     * re-shows the Refahi warning for the card the controller currently holds.
     */
    public void onPanSrcSelect(View clickedView) {
        CardValidator.showCardSelectionDialog(this, new AuthCallback() {
            @Override
            public void onSuccess(Object selectedCard) {
                this.handleCard((CardInfo) selectedCard);
            }

            @Override
            public void onError(Exception error, String message) {
            }

            public void handleCard(CardInfo selectedCard) {
                if (selectedCard != null) {
                    if (!CharityActivity.this.utils.showRefahWarnings(CharityActivity.this, CharityActivity.this.getString(R.string.charity_title), selectedCard.getMaskedPan(), false)) {
                        // Once a card is accepted, the controller's card, the shown name and the
                        // OTP state are updated together before the expiry fields.
                        CharityActivity.this.transferController.setCard(selectedCard);
                        CharityActivity.this.cardNameView.setText(selectedCard.getDisplayName());
                        CharityActivity.this.transferController.refreshOtpState();
                        // If the card has a stored expiry and both values are set, the row is
                        // hidden and filled in. In every other case the row is shown empty.
                        if (selectedCard.getHasExpireDate() != null && selectedCard.getHasExpireDate()) {
                            if (selectedCard.getExpireMonth() == null || selectedCard.getExpireYear() == null) {
                                CharityActivity.this.expiryLayout.setVisibility(View.VISIBLE);
                                CharityActivity.this.expireYearView.setText("");
                                CharityActivity.this.expireMonthView.setText("");
                            } else {
                                CharityActivity.this.expiryLayout.setVisibility(View.GONE);
                                CharityActivity.this.expireMonthView.setText(DateUtil.twoDigits(selectedCard.getExpireMonth()));
                                CharityActivity.this.expireYearView.setText(DateUtil.twoDigits(selectedCard.getExpireYear()));
                            }
                        } else {
                            CharityActivity.this.expiryLayout.setVisibility(View.VISIBLE);
                            CharityActivity.this.expireMonthView.setText("");
                            CharityActivity.this.expireYearView.setText("");
                        }
                    }
                }
            }
        }, iranCardType, refahCardType, new Callback() {
            @Override
            public void call() {
                if (CharityActivity.this.transferController.getCard() != null && CharityActivity.this.transferController.getCard().getMaskedPan() != null) {
                    CardValidator.showRefahiCardWarning(CharityActivity.this.hostActivity, CharityActivity.this.getString(R.string.charity_title), CharityActivity.this.iranCardType, CharityActivity.this.transferController.getCard(), new Callback() {
                        @Override
                        public void call() {
                            CharityActivity.this.onPanSrcSelect(null);
                        }
                    });
                }

            }
        });
    }

    /**
     * First action given to bindViews. It checks the pinless input and then starts the pinless
     * payment with an empty completion callback.
     */
    private void sendPinRequest() {
        transferController.checkPinlessInput();
        transferController.submitPinlessPayment(true, () -> doNothing());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to the controller through its onStop.
        transferController.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The PIN dialog opens only when request code 120 returns with its first permission
        // granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 120) {
            this.transferController.showPinDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this screen as the current activity, then resumes the controller.
        MyApplication.currentActivity = this;
        transferController.onResume();
    }
}
