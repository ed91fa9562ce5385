/*
 * Runs the zakat fetrie payment screen: the user picks a source card, picks a charity from a list,
 * enters an amount and card credentials, and pays by card transfer to the charity's id.
 * requestPayeeInfo checks the form, fills the shared request through buildTransferRequest and
 * posts it to the payee-info endpoint. A successful reply opens showConfirmDialog, whose confirm
 * button calls submitTransfer to post the rebuilt request to the transfer endpoint.
 * handleTransferResult stores the outcome as a TransactionRecord and shows a result dialog, and
 * refreshCardFields resets the credential fields after a transfer ends, fails or is cancelled. The
 * OtpPinController made in onCreate holds the chosen card and PIN/OTP state, so onCreate must run
 * before the other methods use it.
 */
package ir.talrivio.rmp.activity_zakat;

import android.app.Activity;
import android.app.Dialog;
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
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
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

import callback.Callback;

import datepicker.DatePickerLauncher;

import datepicker.DatePickerCallback;
import datepicker.DatePicker;

import data.CardInfo;
import data.CardRepository;
import data.TransactionRecord;

import security.DialogWindowHelper;

import drawer.DrawerMenu;

import app.text.filter.DigitFilters;

import app.network.AuthCallback;
import app.network.RequestQueueHolder;
import app.network.ResultDialog;

import app.otp.OtpPinController;

import text.StringUtils;

public class ZakatFetrieActivity extends CardServiceActivity {
    /**
     * Tag passed to the request queue's cancelAll when the user cancels the transfer progress
     * dialog.
     */
    private final String transferTag = "transfer";
    /**
     * Tag passed to cancelAll when the user cancels the payee-info progress dialog.
     */
    private final String payeeTag = "payee";
    private final boolean selectionLocked = false;
    /**
     * Single request object shared by the payee lookup, the confirm dialog, the transfer call and
     * the stored record; buildTransferRequest overwrites its fields in place each time, so later
     * readers see the values from the most recent build.
     */
    final TransferRequestModel request = new TransferRequestModel();
    private final IranBankCardType iranCardType = IranBankCardType.REFAHI;
    private final RefahBankCardType refahCardType = RefahBankCardType.REFAH_REGULAR;
    private final CardValidator cardSourceHelper = new CardValidator();
    boolean requestPending = false;
    Activity hostActivity;
    OtpPinController transferController;
    FieldValidator inputValidator;
    /**
     * Stays null until a row in the charity dialog is tapped; isSourceCardValid blocks the payee
     * lookup and the OTP request while it is null, and buildTransferRequest and the result
     * handling read its id and title.
     */
    private ZakatItem selectedCharity = null;
    /**
     * Filled lazily by onCharitySelect, only when it is null or empty, so the list is loaded once
     * and then reused.
     */
    private List charityList;
    private TextView cardNameView;
    private EditText amountInput;
    private TextView expireMonthView;
    private TextView expireYearView;
    private EditText descriptionInput;
    private EditText cvv2Input;
    private LinearLayout expireDateLayout;
    private TextView charityNameView;
    private ImageView clearDescriptionButton;
    private AmountTextFormatter amountTextHelper;
    private TextView amountWordsView;

    // ── Action implementations ────────────────────────────────────────────────

    private void submitTransfer(PayeeInfoResponse payee) {
        // The progress dialog goes up before the request is built and sent; cancelling it drops
        // queued requests under transferTag and resets the card fields, but the dialog is
        // otherwise dismissed only by the result or error handlers.
        DialogHelper.showProgressDialog(ZakatFetrieActivity.this, true, getString(R.string.please_wait), new ConfirmCallback() {
            @Override
            public void onCancel() {
                RequestQueueHolder.getInstance().getRequestQueue().cancelAll(transferTag);
                DialogHelper.showShortToast(getString(R.string.request_cancelled), ZakatFetrieActivity.this);
                ZakatFetrieActivity.this.refreshCardFields();
            }
        });
        // Rebuilds the shared request from the current fields, so the PIN/OTP and other values are
        // read again at confirm time rather than taken from the payee lookup.
        buildTransferRequest();
        RestApi.getInstance().transferAsync(TransferResponseModel.class, request, ApiEndpoints.TRANSFER, new ResponseCallback() {
            private void applyResult(PayeeInfoResponse payee, TransferResponseModel transferResponseModel) {
                ZakatFetrieActivity.this.handleTransferResult(payee, transferResponseModel);
            }

            @Override
            public void onSuccess(Object o) {
                // The response is cast to TransferResponseModel because that class was passed as
                // the expected type of the call.
                dispatchResult((TransferResponseModel) o);
            }

            @Override
            public void onError(Throwable e1) {
                showError(e1);
            }

            public void dispatchResult(TransferResponseModel transferResponseModel) {
                // Network callbacks may arrive off the main thread, so the result is handed to
                // runOnUiThread before any view or dialog is touched.
                runOnUiThread(() -> applyResult(payee, transferResponseModel));
            }
        });
    }

    private void clearDescription(View v) {
        descriptionInput.setText("");
    }

    private void onRequestPayeeClick(View v) {
        requestPayeeInfo();
    }

    private void onPinPrompt() {
        // Checks the pinless input first, then submits the pinless payment with an empty
        // completion callback.
        transferController.checkPinlessInput();
        transferController.submitPinlessPayment(true, () -> {
        });
    }

    private void requestOtp() {
        if (isSourceCardValid()) {
            // Runs only when a charity is selected and its id passes card-number validation; the
            // PIN info carries the transfer type and the charity id as destination, and the typed
            // amount text is passed as it stands.
            transferController.noOp();
            transferController.setPinInfo(new PinInfoOtpPinSendIndirectRequestModel(TransactionType.TRANSFER, selectedCharity.getId(), ""));
            transferController.submitHarimiPayment(true, amountInput.getText().toString(), ZakatFetrieActivity::noOpAction);
        }
    }

    private void handleTransferError(Throwable e1) {
        // Dismisses the progress dialog and resets the card fields before reporting, so the form
        // is usable again whatever the error type.
        DialogHelper.dismissProgressDialog();
        refreshCardFields();
        // Server errors wrapped in ErrorResponseException get the detailed result dialog; any
        // other throwable is shown as a generic connection-error toast.
        if (e1 instanceof ErrorResponseException) {
            new ResultDialog(this).showSyncResult((ErrorResponseException) e1);
        } else {
            DialogHelper.showToast(this, getString(R.string.error_server_connection), Toast.LENGTH_LONG);
        }
    }

    private void onConfirmTransfer(PayeeInfoResponse payee, Dialog dialog, View v) {
        // The transfer starts before the confirm dialog closes; the progress dialog shown by
        // submitTransfer takes over the screen.
        submitTransfer(payee);
        dialog.dismiss();
    }

    private void onCancelTransfer(Dialog dialog, View v) {
        dialog.dismiss();
        refreshCardFields();
        DialogHelper.showShortToast(getString(R.string.request_cancelled), this);
    }

    private void cancelPayeeRequest() {
        RequestQueueHolder.getInstance().getRequestQueue().cancelAll(payeeTag);
        refreshCardFields();
        DialogHelper.showShortToast(getString(R.string.request_cancelled), this);
    }

    private TransferRequestModel buildTransferRequest() {
        request.setAmount(DigitConverter.normalizeDigits(amountInput.getText().toString().replace("\u060c", "")));
        request.setCardNumber(transferController.getCard().getCardNumber());
        request.setCardMasked(DigitConverter.normalizeDigits(transferController.getCard().getPanMasked()));
        request.setDestinationCardNumber(DigitConverter.normalizeDigits(selectedCharity.getId()));
        // The PIN comes from the second element of the controller's resolved OTP pair.
        request.setPin(DigitConverter.normalizeDigits((String) transferController.resolveOtp().second));
        // Expiry is sent as month/year from the two text views, for example 03 and 05 give 03/05.
        request.setCardExpiration(DigitConverter.normalizeDigits(expireMonthView.getText().toString()) + "/" + DigitConverter.normalizeDigits(expireYearView.getText().toString()));
        request.setCvv2(DigitConverter.normalizeDigits(cvv2Input.getText().toString()));
        return request;
    }

    /**
     * Shows the values already in the shared request, which requestPayeeInfo built just before the
     * lookup, plus the selected charity title; the destination-card and description rows are
     * hidden.
     */
    private void showConfirmDialog(PayeeInfoResponse payee) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        int noTitleFeature = Window.FEATURE_NO_TITLE;
        dialog.requestWindowFeature(noTitleFeature);
        dialog.setContentView(R.layout.dialog_transfer_confirm);
        // Not cancelable, so the dialog closes only through the confirm or cancel buttons.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.txt_confirm_source_card)).setText(CardValidator.formatCardNumberWithDashes(request.getCardMasked()));
        ((TextView) dialog.findViewById(R.id.txt_confirm_amount)).setText(CardValidator.formatWithSeparators(request.getAmount()));
        ((TextView) dialog.findViewById(R.id.txt_confirm_amount_text)).setText(CardValidator.formatAmountTruncated(request.getAmount()));
        dialog.findViewById(R.id.layout_confirm_destination_card).setVisibility(View.GONE);
        dialog.findViewById(R.id.layout_confirm_description).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.txt_confirm_payee_name)).setText(selectedCharity.getTitle());
        Button btn1 = (Button) dialog.findViewById(R.id.btn_confirm);
        Button btn2 = (Button) dialog.findViewById(R.id.btn_cancel);
        btn1.setOnClickListener(v -> onConfirmTransfer(payee, dialog, v));
        btn2.setOnClickListener(v -> onCancelTransfer(dialog, v));
        // Applies DialogWindowHelper's window settings before the dialog is shown.
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * Turns the transfer reply into a TransactionRecord built from the shared request, the
     * selected charity and the description field, then decides by the operation result what to
     * store and show.
     */
    private void handleTransferResult(PayeeInfoResponse payee, TransferResponseModel transferResponseModel) {
        ResultDialog resultDialog = new ResultDialog(ZakatFetrieActivity.this);
        transferResponseModel.setOperationType(getString(R.string.zakat_fetrie_title));
        TransactionRecord transactionInfoModel = new TransactionRecord();
        transactionInfoModel.setType(8);
        transactionInfoModel.setAmount(CardValidator.formatWithSeparators(request.getAmount()));
        transactionInfoModel.setDate(transferResponseModel.getEffectiveDate());
        transactionInfoModel.setSourceCard(CardValidator.formatCardNumberWithDashes(request.getCardMasked()));
        transactionInfoModel.setDestinationCard(CardValidator.formatCardNumberWithDashes(request.getDestinationCardNumber()));
        transactionInfoModel.setDestinationName(selectedCharity.getTitle());
        String uuid = transferResponseModel.getCmUUID();
        // The reference number is the last six characters of the UUID; a shorter or missing one
        // is used as it is.
        transactionInfoModel.setReferenceNumber(uuid == null || uuid.length() < 6 ? uuid : uuid.substring(uuid.length() - 6));
        transactionInfoModel.setUserDescription(descriptionInput.getText().toString());
        // The reply's effective date is replaced by the record's formatted date, so the result
        // dialog shows the same date text as the stored record.
        transferResponseModel.setEffectiveDate(transactionInfoModel.getFormattedDate());
        DialogHelper.dismissProgressDialog();
        // Only a SUCCESS reply is stored with SUCCESS status and shown with the fetrie result
        // dialog, after the request amount is copied onto the reply.
        if ("SUCCESS".equals(transferResponseModel.getOperationResult())) {
            transactionInfoModel.setStatus("SUCCESS");
            CardRepository.transactionDao.insert(transactionInfoModel);
            transferResponseModel.setAmount(request.getAmount());
            resultDialog.showFetrieResult(transferResponseModel, payee, transactionInfoModel);
        } else if ("FAIL".equals(transferResponseModel.getOperationResult()) && !TextUtils.isEmpty(transferResponseModel.getCmCode()) && !transferResponseModel.getCmCode().equals("0")) {
            transactionInfoModel.setStatus("FAIL");
            transactionInfoModel.setErrorMessage(transferResponseModel.getErrorMessage());
            CardRepository.transactionDao.insert(transactionInfoModel);
            resultDialog.showGenericResult(transferResponseModel);
        } else {
            DialogHelper.showShortToast(getString(R.string.error_unknown_result), ZakatFetrieActivity.this);
        }
        // Runs for every branch above, clearing the credential inputs after each answered
        // transfer.
        refreshCardFields();
    }

    private static void noOpAction() {}

    /**
     * Despite its name, this checks the destination: it fails with a toast when no charity is
     * chosen, otherwise it returns the validator's verdict on the charity id as a card number.
     */
    private boolean isSourceCardValid() {
        boolean isValid;
        if (selectedCharity == null) {
            DialogHelper.showToast(this, getString(R.string.error_select_charity), Toast.LENGTH_LONG);
            isValid = false;
        } else {
            String destinationCardNum = selectedCharity.getId();
            isValid = inputValidator.validateCardNumber(destinationCardNum);
        }
        return isValid;
    }

    /**
     * Clears the controller's inputs, then either fills the expiry from the current card and hides
     * the expiry picker, or, when the card or either expiry part is missing, shows the picker with
     * empty fields.
     */
    public void refreshCardFields() {
        transferController.clearInputs();
        if (transferController != null && transferController.getCard() != null && transferController.getCard().getExpireMonth() != null && transferController.getCard().getExpireYear() != null) {
            expireDateLayout.setVisibility(View.GONE);
            expireMonthView.setText(DateUtil.twoDigits(transferController.getCard().getExpireMonth()));
            expireYearView.setText(DateUtil.twoDigits(transferController.getCard().getExpireYear()));
        } else {
            expireDateLayout.setVisibility(View.VISIBLE);
            expireYearView.setText("");
            expireMonthView.setText("");
        }
    }

    public void showError(Throwable throwable) {
        // Error callbacks may arrive off the main thread, so handling is posted to the UI thread.
        runOnUiThread(() -> handleTransferError(throwable));
    }

    public void clkSelectCardExpireDate(View view) {
        DatePickerCallback listener = new DatePickerCallback() {
            @Override
            public void onDateSelected(DatePicker datePicker) {
                // The picked month and year are written back through DateUtil.twoDigits into the
                // two expiry views.
                datePicker.confirm();
                int year2 = datePicker.getYear();
                int month = datePicker.getMonth();
                expireMonthView.setText(DateUtil.twoDigits(month));
                expireYearView.setText(DateUtil.twoDigits(year2));
            }
        };
        DatePickerLauncher datePickerLauncher = new DatePickerLauncher();
        // Reopens the picker at the stored expiry when both parts are filled; otherwise the
        // launcher's default date is used.
        if (!TextUtils.isEmpty(expireMonthView.getText()) && !TextUtils.isEmpty(expireYearView.getText())) {
            int shortYear = Integer.parseInt(expireYearView.getText().toString());
            int year;

            // Two-digit years above 80 go to the 1300s and the rest to the 1400s, so 99 becomes
            // 1399 and 05 becomes 1405; the picker opens on day 1 of that month.
            year = shortYear > 80 ? 1300 + shortYear : 1400 + shortYear;
            datePickerLauncher.show(this, year, Integer.parseInt(expireMonthView.getText().toString()), 1, true, listener);
        } else {
            datePickerLauncher.showDefault(this, true, listener);
        }
    }

    /**
     * Checks run in order and the first failure shows its message and stops: network, selected
     * card, the first six characters of the masked PAN matching the fixed prefix, card name,
     * charity, amount, CVV2, expiry, then PIN/OTP presence and format.
     */
    public void requestPayeeInfo() {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(R.string.error_no_internet), this);
            return;
        }
        if (transferController.getCard() == null) {
            DialogHelper.showToast(this, getString(R.string.error_select_card), Toast.LENGTH_LONG);
            return;
        }
        // Assumes the masked PAN has at least six characters, since substring(0, 6) reads its
        // first six.
        if (!"589463".equals(transferController.getCard().getPanMasked().substring(0, 6))) {
            DialogHelper.showToast(this, getString(R.string.error_card_not_refah), Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(cardNameView.getText())) {
            DialogHelper.showToast(this, getString(R.string.error_empty_source_card), Toast.LENGTH_LONG);
            return;
        }
        if (!isSourceCardValid()) {
            return;
        }
        if (TextUtils.isEmpty(amountInput.getText())) {
            DialogHelper.showToast(this, getString(R.string.error_empty_amount), Toast.LENGTH_LONG);
        } else if (!CardValidator.validateCvv2(this, cvv2Input)) {
        } else if (!CardValidator.validateExpiry(this, expireMonthView.getText(), expireYearView.getText())) {
        } else if (StringUtils.isEmpty((CharSequence) transferController.resolveOtp().second)) {
            // An empty PIN shows a toast only when the first element of the resolved pair is
            // false; when it is true the flow stops silently.
            if (!(Boolean) transferController.resolveOtp().first) {
                DialogHelper.showToast(this, getString(R.string.error_empty_pin), Toast.LENGTH_LONG);
            }
        } else if (!inputValidator.isPassword((String) transferController.resolveOtp().second)) {
            CardValidator.showToast(getResources().getString(R.string.error_invalid_pin));
        } else {
            // Cancelling this progress dialog runs cancelPayeeRequest, which drops requests under
            // payeeTag and resets the card fields.
            DialogHelper.showProgressDialog(this, true, getString(R.string.please_wait), () -> cancelPayeeRequest());
            RestApi.getInstance().transferAsync(PayeeInfoResponse.class, buildTransferRequest(), ApiEndpoints.PAYEE_INFO, new ResponseCallback() {
                private void applyResponse(PayeeInfoResponse payeeInfoResponse) {
                    DialogHelper.dismissProgressDialog();
                    // SUCCESS with cmCode 0 is the only case that opens the confirm dialog; FAIL
                    // with a non-zero cmCode shows the server's message, and anything else shows
                    // the unknown-result toast.
                    if ("SUCCESS".equals(payeeInfoResponse.getOperationResult()) && payeeInfoResponse.getCmCode().equals("0")) {
                        showConfirmDialog(payeeInfoResponse);
                    } else if ("FAIL".equals(payeeInfoResponse.getOperationResult()) && !TextUtils.isEmpty(payeeInfoResponse.getCmCode()) && !payeeInfoResponse.getCmCode().equals("0")) {
                        DialogHelper.showShortToast(payeeInfoResponse.getErrorMessage(), ZakatFetrieActivity.this);
                    } else {
                        DialogHelper.showShortToast(getString(R.string.error_unknown_result), ZakatFetrieActivity.this);
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    dispatchResponse((PayeeInfoResponse) o);
                }

                @Override
                public void onError(Throwable e1) {
                    showError(e1);
                }

                public void dispatchResponse(PayeeInfoResponse payeeInfoResponse) {
                    // Response handling is posted to the UI thread because it dismisses the
                    // progress dialog and opens dialogs.
                    runOnUiThread(() -> applyResponse(payeeInfoResponse));
                }
            });
        }
    }

    public void onCharitySelect(View view) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        dialog.findViewById(R.id.layout_dialog_header).setBackgroundColor(getResources().getColor(R.color.dialog_header_background));
        ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(R.string.select_charity);
        ListView listView = (ListView) dialog.findViewById(R.id.list_items);
        // The charity list is loaded only on first use or when the cached list is empty.
        if (charityList == null || charityList.size() < 1) {
            charityList = ZakatItem.getCharities();
        }
        listView.setAdapter(new ArrayAdapter(this, R.layout.item_list, charityList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated for every position and convertView is not reused, so
                // each row gets the typeface and its own click listener.
                View sItemView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list, parent, false);
                ((TextView) sItemView.findViewById(R.id.txt_item_title)).setText(((ZakatItem) charityList.get(position)).getTitle());
                CardValidator.applyTypefaceRecursively(CardValidator.getTypeface(), (ViewGroup) sItemView);
                sItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row stores that charity, shows its title on the form and
                        // closes the dialog.
                        selectedCharity = (ZakatItem) charityList.get(position);
                        charityNameView.setText(selectedCharity.getTitle());
                        dialog.dismiss();
                    }
                });
                return sItemView;
            }
        });
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Button payeeRequestView;
        CardInfo cardProfile;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zakat_fetrie);
        // The application's current-activity reference is set here and again in onResume so it
        // points at this screen whenever it is in front.
        MyApplication.currentActivity = this;
        hostActivity = this;
        inputValidator = new FieldValidator(this);
        View headerContainer = findViewById(R.id.toolbar);
        ((TextView) headerContainer.findViewById(R.id.txt_toolbar_title)).setText(getString(R.string.zakat_fetrie_title));
        DrawerMenu.setupDrawer(this);
        ((ImageView) headerContainer.findViewById(R.id.img_menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerMenu.openDrawer();
            }
        });
        selectedCharity = null;
        descriptionInput = (EditText) findViewById(R.id.edt_description);
        clearDescriptionButton = (ImageView) findViewById(R.id.img_clear_description);
        clearDescriptionButton.setOnClickListener(v -> clearDescription(v));
        amountInput = (EditText) findViewById(R.id.edt_amount);
        // The amount accepts only the characters DigitFilters allows, up to 11 characters
        // including the separators the watcher inserts.
        amountInput.setFilters(new InputFilter[]{DigitFilters.digitsAndCommaFilter(), new InputFilter.LengthFilter(11)});
        cardNameView = (TextView) findViewById(R.id.txt_card_name);
        charityNameView = (TextView) findViewById(R.id.txt_charity_name);
        cvv2Input = (EditText) findViewById(R.id.edt_cvv2);
        expireMonthView = (TextView) findViewById(R.id.txt_expire_month);
        expireYearView = (TextView) findViewById(R.id.txt_expire_year);
        expireDateLayout = (LinearLayout) findViewById(R.id.layout_expire_date);
        payeeRequestView = (Button) findViewById(R.id.btn_request_payee);
        payeeRequestView.setOnClickListener(v -> onRequestPayeeClick(v));
        // A card chosen elsewhere in the app takes priority; only without one is a saved card
        // looked up in the database.
        BankCardModel bankCardModel = MyApplication.getSelectedCard();
        if (bankCardModel != null) {
            String mCardExpiration = bankCardModel.getExpiry();
            String panSourceNumber = bankCardModel.getCardNumeric();
            // Only when both the IBAN and owner-name texts are present are they parsed as integers
            // and the saved flag set; otherwise both values are null and the flag false.
            Integer accountNumber = StringUtils.hasText(bankCardModel.getIban()) && StringUtils.hasText(bankCardModel.getOwnerName()) ? Integer.parseInt(bankCardModel.getOwnerName()) : null;
            Integer mAccountOwnerName = StringUtils.hasText(bankCardModel.getIban()) && StringUtils.hasText(bankCardModel.getOwnerName()) ? Integer.parseInt(bankCardModel.getIban()) : null;
            boolean expirySaved = StringUtils.hasText(bankCardModel.getIban()) && StringUtils.hasText(bankCardModel.getOwnerName());
            cardProfile = new CardInfo(0L, panSourceNumber, mCardExpiration, bankCardModel.getCardLabel(), mAccountOwnerName, accountNumber, expirySaved);
        } else {
            encodeValue("");
            String panMaskedValue = decodeValue("");
            // Finds the saved card whose masked PAN equals the decoded value with dashes removed;
            // unique expects at most one match, and cardProfile stays null when none exists.
            cardProfile = CardRepository.cardsDao.queryBuilder().where(CardsDao.Properties.PanMaskedValue.eq(panMaskedValue.replace("-", ""))).unique();
        }
        if (cardProfile != null) {
            String cardLabelPrepend = cardProfile.getCardName();
            cardNameView.setText(cardLabelPrepend);
        }
        amountTextHelper = new AmountTextFormatter();
        amountWordsView = (TextView) findViewById(R.id.txt_amount_words);
        amountInput.addTextChangedListener(new TextWatcher() {
            int previousGroupCount;
            int previousLength;
            int groupCount;
            String plainDigits;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // The formatter is recreated if it was cleared, so the amount-in-words view is
                    // always updated.
                    if (ZakatFetrieActivity.this.amountTextHelper == null) {
                        ZakatFetrieActivity.this.amountTextHelper = new AmountTextFormatter();
                    }
                    ZakatFetrieActivity.this.amountTextHelper.showAmountInWords(ZakatFetrieActivity.this.amountWordsView, s.toString(), true);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("on changed");
                String text = ZakatFetrieActivity.this.amountInput.getText().toString();
                // A leading zero only turns the text red with a warning toast; the text itself is
                // kept.
                if (text.length() != 0 && text.startsWith("0")) {
                    CardValidator.showToast(getResources().getString(R.string.error_amount_starts_with_zero));
                    ZakatFetrieActivity.this.amountInput.setTextColor(ZakatFetrieActivity.this.getResources().getColor(R.color.text_error));
                } else {
                    ZakatFetrieActivity.this.amountInput.setTextColor(ZakatFetrieActivity.this.getResources().getColor(R.color.text_normal));
                }
                // Reformatting runs only while the field has focus, and the listener is removed
                // around setText so the change it makes does not trigger this method again.
                if (amountInput.isFocused()) {
                    ZakatFetrieActivity.this.amountInput.removeTextChangedListener(this);
                    int selection = ZakatFetrieActivity.this.amountInput.getSelectionEnd();
                    String formatted = CardValidator.formatWithSeparators(s.toString());
                    int effectiveLength = formatted.length();
                    plainDigits = formatted.replaceAll("\u060c", "");
                    // groups is the number of separators the plain digit count needs: a fourth
                    // digit gives (4 - 1) / 3 = 1.
                    int groups = (plainDigits.length() - 1) / 3;
                    groupCount = groups;
                    // Move the cursor along with separators added or removed by the formatting
                    if (effectiveLength > previousLength) {
                        // When text grows and a separator is added, the cursor moves right by the
                        // added groups unless it is already at the end; for example, typing a
                        // fourth digit at position 4 with one new group moves it to 5, past the
                        // new separator.
                        if (previousGroupCount != groups && selection != effectiveLength) {
                            selection += groups - previousGroupCount;
                        }
                    } else if (effectiveLength < previousLength) {
                        // When text shrinks and a separator disappears, the cursor steps back one
                        // place unless it is at the start.
                        if (previousGroupCount != groups && selection != 0) {
                            selection--;
                        }
                    } else if (selection > effectiveLength) {
                        // With unchanged length the cursor is only clamped so setSelection never
                        // goes past the end of the text.
                        selection = effectiveLength;
                    }
                    ZakatFetrieActivity.this.amountInput.setText(formatted);
                    ZakatFetrieActivity.this.amountInput.setSelection(selection);
                    ZakatFetrieActivity.this.amountInput.addTextChangedListener(this);
                    // These values are saved only after a focused reformat, so the next change is
                    // compared with the last formatted text.
                    previousGroupCount = groupCount;
                    previousLength = effectiveLength;
                }
            }
        });
        // The card name is cleared when the loaded card fails the Refahi check, so
        // requestPayeeInfo later rejects it as an empty source card.
        if (!CardValidator.isValidRefahiCard(iranCardType, cardProfile)) {
            cardNameView.setText("");
        }
        // The controller must exist before updateCardView's result is stored in it and before any
        // click, lifecycle or permission handler uses it.
        transferController = new OtpPinController(this, null, null, payeeRequestView, OtpEnabledService.ZakatFetrie);
        CardInfo cardProfile2 = updateCardView(this, cardProfile, expireDateLayout, expireMonthView, expireYearView);
        transferController.setCard(cardProfile2);
        if (transferController.getCard() != null && transferController.getCard().getPanMasked() != null) {
            cardSourceHelper.showRefahWarnings(this, getString(R.string.zakat_fetrie_title), transferController.getCard().getPanMasked(), true);
            // The warning's callback reopens the source card selection dialog.
            CardValidator.showRefahiCardWarning(this, getString(R.string.zakat_fetrie_title), iranCardType, cardProfile, new Callback() {
                @Override
                public void call() {
                    onPanSrcSelect(null);
                }
            });
        }
        // Wires the controller to the form: the pinless prompt and the OTP request are the two
        // actions it can start, and it reads the card name, expiry and CVV2 views.
        transferController.bindViews(() -> onPinPrompt(), () -> requestOtp(), transferController.otpType, cardNameView, expireMonthView, cvv2Input, expireYearView, DynPinRequestType.FUND_TRANSFER, false);
    }

    // ── Options menu ──────────────────────────────────────────────────────────

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Controller teardown is delegated to its onPause when the activity is destroyed.
        transferController.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Opens the source card dialog; a picked card is applied only when showRefahWarnings returns
     * false, and the extra callback re-shows the Refahi warning for the current card with a way
     * back to this dialog.
     */
    public void onPanSrcSelect(View view) {
        CardValidator.showCardSelectionDialog(this, new AuthCallback() {
            @Override
            public void onSuccess(Object o) {
                selectCard((CardInfo) o);
            }

            @Override
            public void onError(Exception e, String s) {
            }

            public void selectCard(CardInfo cardProfileModel) {
                if (cardProfileModel != null) {
                    String pageTitle;
                    pageTitle = getString(R.string.zakat_fetrie_title);
                    if (cardSourceHelper.showRefahWarnings(ZakatFetrieActivity.this, pageTitle, cardProfileModel.getPanMasked(), false)) {
                        return;
                    }
                    transferController.setCard(cardProfileModel);
                    cardNameView.setText(cardProfileModel.getCardName());
                    // OTP state is refreshed after the card changes so it follows the newly chosen
                    // card.
                    transferController.refreshOtpState();
                    // The stored expiry is used only when the card is marked as saved and both
                    // month and year exist; otherwise the expiry picker is shown with empty
                    // fields.
                    if (cardProfileModel.getExpireSaved() != null && cardProfileModel.getExpireSaved()) {
                        if (cardProfileModel.getExpireMonth() != null && cardProfileModel.getExpireYear() != null) {
                            expireDateLayout.setVisibility(View.GONE);
                            expireMonthView.setText(DateUtil.twoDigits(cardProfileModel.getExpireMonth()));
                            expireYearView.setText(DateUtil.twoDigits(cardProfileModel.getExpireYear()));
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
            }
        }, iranCardType, refahCardType, new Callback() {
            @Override
            public void call() {
                if (transferController.getCard() != null && transferController.getCard().getPanMasked() != null) {
                    CardValidator.showRefahiCardWarning(hostActivity, getString(R.string.zakat_fetrie_title), iranCardType, transferController.getCard(), new Callback() {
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
        // On pause the controller is told to stop.
        transferController.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only request code 120, with its first permission granted, reopens the controller's
            // PIN dialog.
            if (requestCode == 120) {
                transferController.showPinDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        // Resuming also resumes the controller.
        transferController.onResume();
    }
}
