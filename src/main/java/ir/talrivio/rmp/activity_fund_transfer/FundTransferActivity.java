/*
 * Runs a card-to-card fund transfer screen: the user picks a source card, enters a destination
 * card, amount, CVV2, expiry and PIN or one-time code, and the transfer goes through two server
 * calls. Submitting validates the form, fills the shared transferRequest and sends a payee
 * inquiry. A successful inquiry opens a confirmation dialog, and confirming sends the transfer
 * itself with the same request. The result is saved as a TransactionRecord and shown in a result
 * dialog, and the form is reset. OtpPinController holds the selected source card and the PIN state
 * that validation and request building read.
 */
package ir.talrivio.rmp.activity_fund_transfer;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ui.base.CardServiceActivity;
import callback.Callback;
import data.CardInfo;
import data.CardRepository;
import data.CardSelection;
import data.TransactionRecord;
import datepicker.DatePickerLauncher;
import datepicker.DatePicker;
import datepicker.DatePickerCallback;
import drawer.DrawerMenu;
import ir.talrivio.rmp.ApiEndpoints;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.ResourceIdsSmall;
import ir.talrivio.rmp.ResourceIdsTertiary;
import ir.talrivio.rmp.Util.AmountTextFormatter;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.Util.KeyboardFocusHelper;
import ir.talrivio.rmp.Util.ThousandsSeparatorInput;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.dto.PayeeInfoResponse;
import ir.talrivio.rmp.dto.PinInfoOtpPinSendIndirectRequestModel;
import ir.talrivio.rmp.dto.TransferRequestModel;
import ir.talrivio.rmp.dto.TransferResponseModel;
import ir.talrivio.rmp.enums.DynPinRequestType;
import ir.talrivio.rmp.enums.EditTextPanCaller;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.RefahBankCardType;
import ir.talrivio.rmp.enums.TransactionType;
import ir.talrivio.rmp.service.sync.ErrorResponseException;
import ir.talrivio.rmp.service.sync.RestApi;
import ir.talrivio.rmp.service.sync.ResponseCallback;
import ir.talrivio.rmp.view.EditTextPanView;
import ir.talrivio.rmp.view.carosuel.BankCardModel;
import app.network.AuthCallback;
import app.network.RequestQueueHolder;
import app.network.ResultDialog;
import app.otp.OtpPinController;
import security.DialogWindowHelper;
import text.StringUtils;

import java.util.List;

/**
 * Each network callback hops back to the UI thread with runOnUiThread before touching views or
 * dialogs.
 */
public class FundTransferActivity extends CardServiceActivity {
    //region fields

    private EditTextPanView panInput;
    /**
     * Optional free-text note, copied into the saved TransactionRecord as the user description.
     */
    private EditText descriptionInput;
    private ImageView clearButton;
    private EditText amountInput;
    private EditText cvv2Input;
    private TextView sourceCardView;
    private TextView expireYearView;
    private TextView expireMonthView;
    private TextView amountWordsView;
    /**
     * Set only by the destination-card input's first callback, together with hasPendingCard.
     */
    private CardSelection pendingCard;
    private LinearLayout expiryLayout;

    /**
     * Holds the selected source card and resolves the PIN or one-time code; most methods below
     * read the card through it, so it must be created before any of them run.
     */
    OtpPinController presenter;

    FieldValidator fieldValidator;

    /**
     * One instance is reused for both the payee inquiry and the transfer; the confirmation dialog
     * and the result handling read the values written by buildTransferRequest.
     */
    final TransferRequestModel transferRequest = new TransferRequestModel();

    /**
     * Passed to panInput.bind as its auto-fill flag and never changed here.
     */
    boolean autoFill = false;

    /**
     * Request-queue tags whose pending requests are cancelled when the user cancels the matching
     * progress dialog.
     */
    private final String transferTag = "transfer", payeeTag = "payee";
    private boolean hasPendingCard = false;

    private AmountTextFormatter session;
    private KeyboardFocusHelper screenGuard;

    /**
     * Default bank and card types passed to the Refahi card checks, warnings and the source-card
     * selection dialog.
     */
    private final IranBankCardType defaultBankType = IranBankCardType.REFAHI;
    private final RefahBankCardType defaultRefahType = RefahBankCardType.REFAH_REGULAR;
    private final CardValidator cardHelper = new CardValidator();

    //endregion fields

    //region initialization

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: views are looked up first, then the source card is resolved, then
        // the controller is created and given the card, and the views are bound to it.
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_fund_transfer);
        MyApplication.currentActivity = this;

        View headerLayout = findViewById(ResourceIdsPrimary.header_layout);
        TextView headerTitle = headerLayout.findViewById(ResourceIdsPrimary.header_title);
        headerTitle.setText(getString(ResourceIds.fund_transfer_title));

        fieldValidator = new FieldValidator(this);

        DrawerMenu.setupDrawer(this);

        screenGuard = new KeyboardFocusHelper();

        ImageView navMenuIcon = headerLayout.findViewById(ResourceIdsPrimary.nav_menu_icon);
        navMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerMenu.openDrawer();
            }
        });

        descriptionInput = findViewById(ResourceIdsPrimary.description_input);
        clearButton = findViewById(ResourceIdsPrimary.clear_description);
        clearButton.setOnClickListener(this::clearDescription);
        amountInput = findViewById(ResourceIdsPrimary.amount_input);
        sourceCardView = findViewById(ResourceIdsPrimary.source_card_text);
        cvv2Input = findViewById(ResourceIdsPrimary.cvv2_input);
        expireYearView = findViewById(ResourceIdsPrimary.expire_year_text);
        expireMonthView = findViewById(ResourceIdsPrimary.expire_month_text);
        Button submitButton = findViewById(ResourceIdsPrimary.submit_button);
        submitButton.setOnClickListener(this::onSubmitClicked);
        final CardInfo selectedCard;
        // A card already chosen elsewhere in the app is preferred; without one, the card is looked
        // up in the local cards table.
        BankCardModel selectedBankCard = MyApplication.getSelectedCard();

        if(selectedBankCard != null) {

            String cardNumber = selectedBankCard.getCardNumeric();
            String expiry = selectedBankCard.getExpiry();


            boolean isRegisteredToRafah = false;
            Integer bankCode = null;
            Integer bankCodeTemp = null;
            // Only when both the IBAN and the owner name are non-empty is the card marked as
            // registered, and both are parsed as integers (a non-numeric value throws
            // NumberFormatException); otherwise both codes stay null.
            if (StringUtils.isNotEmpty(selectedBankCard.getIban()) && StringUtils.isNotEmpty(selectedBankCard.getOwnerName())){
                isRegisteredToRafah = true;
                bankCodeTemp = Integer.parseInt(selectedBankCard.getOwnerName());
                bankCode = Integer.parseInt(selectedBankCard.getIban());

            }
            // The id is 0 because this CardInfo is built in memory from the carousel model, not
            // loaded from the database.
            selectedCard = new CardInfo(0l, cardNumber, expiry,selectedBankCard.getCardLabel(),bankCode, bankCodeTemp ,isRegisteredToRafah);



        }else {
             encodeValue("");

        String decodedPan = decodeValue("");
        // The where/unique query expects at most one card whose PanMaskedValue matches the decoded
        // value with dashes removed; selectedCard is null when none matches.
        selectedCard = (CardInfo) CardRepository.cardsDao
                .queryBuilder()
                .where(CardsDao.Properties.PanMaskedValue
                        .eq(decodedPan.replace("-", "")))
                .unique();
    }
        if (selectedCard != null) {
            sourceCardView.setText(selectedCard.getDisplayName());
        }
        // A card that fails the Refahi check has its name cleared here, so validateForm later
        // stops with the source-card-required message.
        if (!CardValidator.isValidRefahiCard(defaultBankType, selectedCard)) {
            sourceCardView.setText("");
        }
        expiryLayout = findViewById(ResourceIdsPrimary.expiry_layout);
        presenter = new OtpPinController(this, null, null, submitButton, OtpEnabledService.FundTransfer);
        // updateCardView fills or shows the expiry fields for the card and returns the card the
        // controller should hold.
        CardInfo refreshedCard = updateCardView(this, selectedCard, expiryLayout,
                expireMonthView, expireYearView);
        presenter.setCard(refreshedCard);

        if(presenter.getCard() != null && presenter.getCard().getPanMasked() != null) {
            cardHelper.showRefahWarnings(this, getString(ResourceIds.fund_transfer_title), presenter.getCard().getPanMasked(), true);

            // The callback passed here reopens the source-card selection dialog, so a rejected
            // card leads straight back to choosing another.
            CardValidator.showRefahiCardWarning(this, getString(ResourceIds.fund_transfer_title), defaultBankType,
                    selectedCard, () -> {
                        onPanSrcSelect(null);
                    });
        }
        session = new AmountTextFormatter();
        amountWordsView = findViewById(ResourceIdsPrimary.amount_words_text);
        ThousandsSeparatorInput formatter = new ThousandsSeparatorInput();
        // Attaches live thousands formatting to the amount field, writes the amount in words below
        // it and caps its length with the max_amount_length resource.
        formatter.attachThousandsFormatter(this, amountInput,
                amountWordsView, getResources().getInteger(ResourceIdsSmall.max_amount_length));

        // The two method references are the handlers the controller calls for a dynamic PIN
        // request and for an indirect one-time code request.
        presenter.bindViews(this::requestDynPin,
                this::requestIndirectOtp,
                presenter.otpType, sourceCardView, expireMonthView, cvv2Input, expireYearView, DynPinRequestType.FUND_TRANSFER,false);

        panInput = findViewById(ResourceIdsPrimary.pan_input);
        panInput.setNextForward(ResourceIdsPrimary.amount_input);
        // The three callbacks receive a CardSelection from the destination input: one records a
        // pending card, the other two change the saved-cards table and reload the suggestions.
        panInput.bind(this, autoFill, EditTextPanCaller.Transfer,
                given0 -> setPendingCard((CardSelection) given0),
                given -> saveCardAndRefresh((CardSelection) given),
                given -> deleteCardAndRefresh((CardSelection) given));
        reloadCards();
    }

    //endregion

    private static void noOpPinless() {
    }

    private static void noOpHarimi() {
    }

    /**
     * Second step of the transfer, reached only from the confirmation dialog after a successful
     * payee inquiry.
     */
    private void executeTransfer(PayeeInfoResponse payeeInfo) {
        DialogHelper.showProgressDialog(this, true, getString(ResourceIds.please_wait), new ConfirmCallback() {
            @Override
            public void onCancel() {
                // Cancelling the progress dialog cancels queued requests tagged with transferTag,
                // shows a toast and clears the PIN and expiry inputs.
                RequestQueueHolder
                        .getInstance()
                        .getRequestQueue()
                        .cancelAll(transferTag);
                DialogHelper.showShortToast(getString(ResourceIds.request_canceled), FundTransferActivity.this);
                resetForm();
            }
        });
        // Rebuilds transferRequest from the current fields, so the PIN or code is resolved again
        // just before sending.
        buildTransferRequest();
        RestApi.getInstance().transferAsync(
                TransferResponseModel.class,
                transferRequest,
                ApiEndpoints.FUND_TRANSFER, new ResponseCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        // The response arrives off the UI thread; dispatchResult posts handling to
                        // the UI thread so the dialogs can be changed.
                        dispatchResult((TransferResponseModel) data);
                    }

                    @Override
                    public void onError(Throwable error) {
                        onRequestError(error);
                    }

                    public void dispatchResult(TransferResponseModel args) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TransferResponseModel model = args;
                                handleResponse(model);
                            }

                            private void handleResponse(TransferResponseModel model) {
                                // payeeInfo is captured from the inquiry so the result can show
                                // and store the destination owner's name.
                                handleTransferResponse(payeeInfo, model);
                            }
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller's onPause hook is called on destroy, after the activity's own teardown.
        presenter.onPause();
    }

    private void reloadCards() {
        // Refreshes the destination-card suggestion list; called after any change to the saved
        // cards.
        panInput.loadSuggestions(this);
    }

    private void setPendingCard(CardSelection selection) {
        pendingCard = selection;
        hasPendingCard = true;
    }

    private void saveCardAndRefresh(CardSelection selection) {
        // Removes the selection from the saved-cards table, then refreshes suggestions so the list
        // matches the table.
        CardRepository.savedCardsDao.delete(selection);
        reloadCards();
    }

    private void deleteCardAndRefresh(CardSelection selection) {
        // Writes the changed selection back to the saved-cards table, then refreshes suggestions.
        CardRepository.savedCardsDao.update(selection);
        reloadCards();
    }

    private void clearDescription(View view) {
        descriptionInput.setText("");
    }

    private void onSubmitClicked(View view) {
        // Submit runs the whole chain: validation, payee inquiry, confirmation, then the transfer.
        requestPayeeInfo();
    }
    /**
     * Called by the controller when a dynamic PIN is requested; the amount must reach
     * min_transfer_amount and the destination card must pass isPanValid before the request is
     * sent.
     */
    private void requestDynPin() {

        Pair<Boolean, String> validatedResult = CardValidator.validateMinAmount(
                this,
                getResources().getInteger(ResourceIdsSmall.min_transfer_amount),
                amountInput.getText().toString(),
                getString(ResourceIds.amount_unit));
        if (validatedResult.first) {
            if (isPanValid()) {
                presenter.checkPinlessInput();
                // The no-op method reference is the completion callback, so nothing more happens
                // here once the request is made.
                presenter.submitPinlessPayment(true, FundTransferActivity::noOpPinless);
            }
        } else {
            DialogHelper.showSimpleDialog(this, validatedResult.second);
        }
    }

    /**
     * Same gate as requestDynPin, but sends an indirect one-time code request for a TRANSFER with
     * the destination card number and the current amount text.
     */
    private  void requestIndirectOtp() {
        Pair<Boolean, String> validatedResult = CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.min_transfer_amount), amountInput.getText().toString(), getString(ResourceIds.amount_unit));
        if(validatedResult.first) {
            if (isPanValid()) {
                presenter.noOp();
                // The pin info must be set before submitHarimiPayment, which sends the request
                // with it.
                presenter.setPinInfo(new PinInfoOtpPinSendIndirectRequestModel(TransactionType.TRANSFER,panInput.getPanNumeric(), ""));
                presenter.submitHarimiPayment(true,amountInput.getText().toString(),FundTransferActivity::noOpHarimi);

            }
        }else{
            DialogHelper.showSimpleDialog(this, validatedResult.second);
        }
    }

    //region building Transfer Request

    private TransferRequestModel buildTransferRequest() {
        // Every field goes through normalizeDigits, so digits typed in another script reach the
        // server in one form.
        transferRequest.setAmount(CardValidator.normalizeDigits(amountInput.getText().toString()));
        transferRequest.setCardNumber(DigitConverter.normalizeDigits(presenter.getCard().getPan()));
        transferRequest.setCardMasked(DigitConverter.normalizeDigits(presenter.getCard().getPanMasked()));
        transferRequest.setDestinationCardNumber(DigitConverter.normalizeDigits(panInput.getPanNumeric()));
        // Only the string half of the controller's resolved PIN pair is sent; validateForm has
        // already rejected an empty or malformed value.
        transferRequest.setPin(DigitConverter.normalizeDigits((String) presenter.resolveOtp().second));
        // The expiry is sent as year, slash, month; for example year "05" and month "09" become
        // "05/09".
        transferRequest.setCardExpiration(DigitConverter.normalizeDigits(expireYearView.getText().toString()) + "/" + DigitConverter.normalizeDigits(expireMonthView.getText().toString()));
        transferRequest.setCvv2(DigitConverter.normalizeDigits(cvv2Input.getText().toString()));
        return transferRequest;
    }


    /**
     * Shows the values the server will receive, not the raw field text: the source card is the
     * masked PAN with dashes added and the amount is formatted with separators and in words.
     */
    private void showConfirmDialog(PayeeInfoResponse payeeInfo) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsSecondary.dialog_transfer_confirm);
        // Not cancelable, so the dialog closes only through its confirm or cancel button, each of
        // which runs its own cleanup.
        dialog.setCancelable(false);
        TextView displayAgentId = (TextView) dialog.findViewById(ResourceIdsPrimary.confirm_source_card);
        displayAgentId.setText(CardValidator.formatCardNumberWithDashes(transferRequest.getCardMasked()));

        TextView displayAmount = (TextView) dialog.findViewById(ResourceIdsPrimary.confirm_amount);
        displayAmount.setText(CardValidator.formatWithSeparators(transferRequest.getAmount()));

        TextView amountInWords = (TextView) dialog.findViewById(ResourceIdsPrimary.confirm_amount_words);
        amountInWords.setText(CardValidator.formatAmountTruncated(transferRequest.getAmount()));

        TextView displayAccount = (TextView) dialog.findViewById(ResourceIdsPrimary.confirm_destination_card);
        displayAccount.setText(CardValidator.formatCardNumberWithDashes(transferRequest.getDestinationCardNumber()));

        TextView displayFirstName = (TextView) dialog.findViewById(ResourceIdsPrimary.confirm_first_name);
        displayFirstName.setText(payeeInfo.getFirstName());

        TextView displayLastName = (TextView) dialog.findViewById(ResourceIdsPrimary.confirm_last_name);
        displayLastName.setText(payeeInfo.getLastName());

        Button positiveButton = (Button) dialog.findViewById(ResourceIdsPrimary.confirm_button);
        Button negativeButton = (Button) dialog.findViewById(ResourceIdsPrimary.cancel_button);

        positiveButton.setOnClickListener((View clickedView) -> onConfirmTransfer(payeeInfo, dialog, clickedView));
        negativeButton.setOnClickListener((View clickedView) -> onCancelTransfer(dialog, clickedView));

        // Security settings are applied to the dialog window before it is shown.
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * Cancelling at confirmation sends nothing; it clears the PIN, CVV2 and expiry inputs and
     * shows a toast.
     */
    private void onCancelTransfer(Dialog dialog, View view) {
        dialog.dismiss();
        resetForm();
        DialogHelper.showShortToast(getString(ResourceIds.request_canceled), this);
    }

    /**
     * The transfer starts before the dialog is dismissed; its progress dialog then takes over the
     * screen.
     */
    private void onConfirmTransfer(PayeeInfoResponse payeeInfo, Dialog dialog, View view) {
        executeTransfer(payeeInfo);
        dialog.dismiss();
    }


    /**
     * Clears the controller's inputs and CVV2 after each outcome, then restores the expiry: a card
     * with a stored year and month hides the expiry fields and fills them in two-digit form, and
     * any other card shows them empty.
     */
    public void resetForm() {
        presenter.clearInputs();
        cvv2Input.setText("");
        if(presenter != null && presenter.getCard() != null && presenter.getCard().getExpireYear() != null
                && presenter.getCard().getExpireMonth() != null) {
            expiryLayout.setVisibility(View.GONE);
            expireYearView.setText( DateUtil.twoDigits( presenter.getCard().getExpireYear()));
            expireMonthView.setText(DateUtil.twoDigits(  presenter.getCard().getExpireMonth()));
        }else{
            expiryLayout.setVisibility(View.VISIBLE);
            expireMonthView.setText("");
            expireYearView.setText("");
        }
    }

    private void cancelPayeeRequest() {
        // Cancels queued requests tagged with payeeTag.
        RequestQueueHolder.getInstance().getRequestQueue().cancelAll(payeeTag);
        DialogHelper.showShortToast(getString(ResourceIds.request_canceled), this);
    }

    /**
     * Builds the history record from transferRequest and the server response, then picks one of
     * three outcomes from the response's operation result.
     */
    private void handleTransferResponse(PayeeInfoResponse payeeInfo, TransferResponseModel model) {
        ResultDialog resultDialog = new ResultDialog(this);
        model.setOperationType(getString(ResourceIds.fund_transfer_title));
        TransactionRecord transactionRecord = new TransactionRecord();
        // Type 1 marks this record as a fund transfer in the local history.
        transactionRecord.setType(1);
        transactionRecord.setAmount(CardValidator.formatWithSeparators(transferRequest.getAmount()));
        transactionRecord.setDate(model.getEffectiveDate());
        transactionRecord.setSourceCard(CardValidator.formatCardNumberWithDashes(transferRequest.getCardMasked()));
        transactionRecord.setDestinationCard(CardValidator.formatCardNumberWithDashes(transferRequest.getDestinationCardNumber()));
        transactionRecord.setDestinationOwner(payeeInfo.getFirstName() + " " + payeeInfo.getLastName());
        String cmCode = model.getCmUUID();
        // last six characters of the server UUID serve as the tracking code; a shorter or missing
        // one is used as it is
        transactionRecord.setTrackingCode(cmCode == null || cmCode.length() < 6 ? cmCode : cmCode.substring(cmCode.length() - 6));
        transactionRecord.setUserDescription(descriptionInput.getText().toString());
        // The response's effective date is replaced with the record's formatted date, so the
        // result dialog shows the same date as the stored history.
        model.setEffectiveDate(transactionRecord.getFormattedDate());

        // The progress dialog is closed before any result is shown, in every branch.
        DialogHelper.dismissProgressDialog();
        if ("SUCCESS".equals(model.getOperationResult())) {
            transactionRecord.setStatus("SUCCESS");
            CardRepository.transactionsDao.insert(transactionRecord);
            model.setAmount(transferRequest.getAmount());
            // The destination card counts as saved when any saved card matches it with dashes
            // removed on both sides; the flag is passed to the result dialog.
            boolean cardNotSaved = true;
            for (CardSelection savedCard : (List<CardSelection>) CardRepository.savedCardsDao.loadAll()) {
                if (StringUtils.isNotEmpty(savedCard.getCardNumber())) {
                    if (savedCard.getCardNumber().replace("-", "").equals(transferRequest.getDestinationCardNumber().replace("-", ""))) {
                        cardNotSaved = false;
                        break;
                    }
                }
            }
            resultDialog.showTransferResult(model, payeeInfo, transactionRecord, cardNotSaved);
        } else if ("FAIL".equals(model.getOperationResult()) && !TextUtils.isEmpty(model.getCmCode()) && !model.getCmCode().equals("0")) {
            transactionRecord.setStatus("FAIL");
            transactionRecord.setErrorMessage(model.getErrorMessage());
            CardRepository.transactionsDao.insert(transactionRecord);
            resultDialog.showGenericResult(model);
        } else {
            DialogHelper.showShortToast(getString(ResourceIds.unknown_response), this);
        }
        // The form is reset for every outcome, so a new transfer needs a fresh PIN and CVV2.
        resetForm();
    }

    /**
     * Shared error path for both requests; it posts handling to the UI thread because network
     * errors arrive elsewhere.
     */
    public void onRequestError(Throwable error) {
        runOnUiThread(new Runnable() {
            public void run() {
                handleTransferError(error);
            }
        });
    }

    /**
     * Nothing is sent when validateForm fails; each failed check has already shown its own
     * message.
     */
    public void requestPayeeInfo() {
        if (validateForm()) {
            DialogHelper.showProgressDialog(this, true, getString(ResourceIds.please_wait), this::cancelPayeeRequest);
            RestApi.getInstance().transferAsync(
                    PayeeInfoResponse.class,
                    buildTransferRequest(),
                    ApiEndpoints.PAYEE_INQUIRY, new ResponseCallback() {

                        @Override
                        public void onSuccess(Object data) {
                            dispatchResult((PayeeInfoResponse) data);
                        }

                        @Override
                        public void onError(Throwable error) {
                            onRequestError(error);
                        }

                        public void dispatchResult(PayeeInfoResponse response) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handlePayeeResponse(response);
                                }
                            });
                        }

                        private void handlePayeeResponse(PayeeInfoResponse response) {
                            DialogHelper.dismissProgressDialog();
                            // Only SUCCESS with cmCode "0" moves on to confirmation; FAIL with
                            // another non-empty cmCode shows the server's message, and anything
                            // else shows a generic message.
                            if ("SUCCESS".equals(response.getOperationResult()) && response.getCmCode().equals("0")) {
                                showConfirmDialog(response);
                            } else if ("FAIL".equals(response.getOperationResult()) && !TextUtils.isEmpty(response.getCmCode())
                                    && !response.getCmCode().equals("0")) {
                                DialogHelper.showShortToast(response.getErrorMessage(), FundTransferActivity.this);
                            } else {
                                DialogHelper.showShortToast(getString(ResourceIds.unknown_response), FundTransferActivity.this);
                            }
                        }
                    });
        }
    }

    //endregion building Transfer Request

    private void handleTransferError(Throwable error) {
        // On any error the progress dialog is closed and the form reset; a server error response
        // gets a result dialog, and other failures get a long toast.
        DialogHelper.dismissProgressDialog();
        resetForm();
        if (error instanceof ErrorResponseException) {
                new ResultDialog(this).showSyncResult((ErrorResponseException) error);
        } else {
            DialogHelper.showToast(this, getString(ResourceIds.request_failed), Toast.LENGTH_LONG);
        }
    }



    /**
     * Checks the destination card: empty input, then length (16 or 19 digits), then the Luhn
     * checksum. For example, a 17-digit number fails with the length message before Luhn is tried.
     */
    private boolean isPanValid() {
        boolean normalInput = true;
        if (TextUtils.isEmpty(panInput.getPanText())) {
            DialogHelper.showToast(this, getString(ResourceIds.destination_card_required), Toast.LENGTH_LONG);
            normalInput = false;
        } else {
            String panNumber = panInput.getPanNumeric();
            if (panNumber.length() == 16 || panNumber.length() == 19) {

                String warningMessage = getResources().getString(ResourceIds.invalid_card_number);
                // The Luhn check runs only on numbers of an allowed length.
                boolean validCard = CardValidator.isValidLuhn(panNumber);
                if (!validCard) {
        
                    CardValidator.showToast(warningMessage);
                    normalInput = false;
                }

            } else {
                String warningMessage = getResources().getString(ResourceIds.invalid_card_length);

                CardValidator.showToast( warningMessage);
                normalInput = false;
            }
        }
        return normalInput;
    }

    //region validation
    private boolean validateForm() {
        // Checks run in a fixed order and stop at the first failure, showing one message: network,
        // source card, destination card, same card, amount, minimum amount, CVV2, expiry, then
        // PIN.
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(ResourceIds.no_internet_connection), this);
            return false;
        }

        // The source card name text is checked first; it is empty when no card was chosen or the
        // chosen card failed the Refahi check.
        if (TextUtils.isEmpty(sourceCardView.getText())) {
            DialogHelper.showToast(this, getString(ResourceIds.source_card_required), Toast.LENGTH_LONG);
            return false;
        }
        if(presenter.getCard() == null){
            DialogHelper.showToast(this, getString(ResourceIds.source_card_not_found), Toast.LENGTH_LONG);
            return false;
        }
        if(!isPanValid())
        {
            return false;
        }

        // Compares the destination with the source card's masked PAN after digit normalisation; a
        // match is rejected as the same card.
        if(StringUtils.isSame(DigitConverter.normalizeDigits(panInput.getPanNumeric()), DigitConverter.normalizeDigits(presenter.getCard().getPanMasked()))){
            DialogHelper.showToast(this, getString(ResourceIds.same_source_destination_card), Toast.LENGTH_LONG);
            return false;
        }
        if (TextUtils.isEmpty(amountInput.getText())) {
            DialogHelper.showToast(this, getString(ResourceIds.amount_required), Toast.LENGTH_LONG);
            return false;
        }
            Pair<Boolean, String> validatedResult = CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.min_transfer_amount),amountInput.getText().toString(), getString(ResourceIds.amount_unit));
            if(!validatedResult.first){
                DialogHelper.showSimpleDialog(this, validatedResult.second);
                return false;
            }

            if (!CardValidator.validateCvv2(this, cvv2Input)) {
                return false;
            }
            if (!CardValidator.validateExpiry(this, expireMonthView.getText(), expireYearView.getText())) {
                return false;
            }
            // When the resolved PIN or code is empty, the pin-required toast shows only if the
            // flag is false; the form fails either way.
            Pair<Boolean, String> result = presenter.resolveOtp();
            if (StringUtils.isEmpty(result.second)) {
                if (!result.first) {
                    DialogHelper.showToast(FundTransferActivity.this, getString(ResourceIds.pin_required), Toast.LENGTH_LONG);
                }
                return false;
            }

            // A non-empty value must still pass the validator's password format check.
            if (!fieldValidator.isPassword(result.second)) {
                String warningMessage = getResources().getString(ResourceIds.invalid_pin);
                CardValidator.showToast(warningMessage);
                return false;
            }

        return true;
    }


    //endregion validation

    // region click listeners:

    public void clkSelectCardExpireDate(View view) {
        // The selected day is ignored; only month and year are written back, each as two digits.
        DatePickerCallback callback =
                new DatePickerCallback() {
                    @Override
                    public void onDateSelected(DatePicker picker) {
                        picker.getDay();
                        int month = picker.getMonth();
                        int year = picker.getYear();
    
                        expireYearView.setText(DateUtil.twoDigits(year));
                        expireMonthView.setText(DateUtil.twoDigits(month));
                    }
                };
        DatePickerLauncher picker =
                new DatePickerLauncher();

        if (!TextUtils.isEmpty(expireYearView.getText()) && !TextUtils.isEmpty(expireMonthView.getText())) {
            int year = Integer.parseInt(expireYearView.getText().toString());
            int month = Integer.parseInt(expireMonthView.getText().toString());
            // two-digit years above 80 belong to the 1300s, the rest to the 1400s
            if (year > 80) {
                year = 1300 + year;
            } else {
                year = 1400 + year;
            }
            // A stored "02" and "07" open the picker at year 1402, month 7, day 1.
            picker.showWithDate(
                    this,
                    year,
                    month,
                    1,
                    true,
                    callback
            );
        } else {
            // With either field empty, the picker opens at its own default date.
            picker.show(this, true, callback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The app-wide current-activity reference is set again on resume, so it points back here
        // after another screen has run.
        MyApplication.currentActivity = this;
        presenter.onResume();
        // Restores the keyboard to the view that had focus when the screen was paused.
        screenGuard.showKeyboardForLastFocus(this);
    }

    @Override
    protected void onPause() {
        // The focused view id is saved before the pause, for onResume to restore.
        screenGuard.captureFocusedViewId(this);
        super.onPause();
        presenter.onStop();
    }
// endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ResourceIdsTertiary.menu_main, menu);
        // Returning true shows the inflated menu.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
    
        //noinspection SimplifiableIfStatement
        if (id == ResourceIdsPrimary.action_settings) {
            // The settings item is consumed here with no action; other items go to the superclass.
            return true;
        }
    
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the source-card dialog; a card picked there goes through selectCard, which can reject
     * it through the Refahi warnings before any state changes.
     */
    public void onPanSrcSelect(View view) {
        CardValidator.showCardSelectionDialog(this, new AuthCallback() {
            @Override
            public void onSuccess(Object args) {
                CardInfo selectedCard = (CardInfo)args;
                selectCard(selectedCard);
            }

            @Override
            public void onError(Exception exception, String message) {

            }

            public void selectCard( CardInfo selectedCard) {

                if (selectedCard != null) {
                
                    // A true result means a warning was shown for this card; the previous source
                    // card is then kept.
                    if(cardHelper.showRefahWarnings(FundTransferActivity.this, getString(ResourceIds.fund_transfer_title), selectedCard.getPanMasked(), false)){
                        return;
                    }
                    // The controller gets the new card first, then its OTP state is refreshed to
                    // match.
                    presenter.setCard(selectedCard);
                    sourceCardView.setText(selectedCard.getDisplayName());
                    presenter.refreshOtpState();
                    // Only a card with its expiry saved and both year and month present hides the
                    // expiry fields; every other card shows them empty for manual entry.
                    if(selectedCard.getExpirySaved() != null && selectedCard.getExpirySaved()){
                        if(selectedCard.getExpireYear() != null && selectedCard.getExpireMonth() != null){
                            expiryLayout.setVisibility(View.GONE);
                            expireYearView.setText( DateUtil.twoDigits( selectedCard.getExpireYear()));
                            expireMonthView.setText(DateUtil.twoDigits(  selectedCard.getExpireMonth()));
                        }else{
                            expiryLayout.setVisibility(View.VISIBLE);
                            expireMonthView.setText("");
                            expireYearView.setText("");
                        }
                    }else {
                        expiryLayout.setVisibility(View.VISIBLE);
                        expireYearView.setText("");
                        expireMonthView.setText("");
                    }

                }
            }
        },defaultBankType, defaultRefahType, () -> {
            // The last callback given to the dialog repeats the Refahi warning for the current
            // card, and that warning's own callback reopens this dialog.
            if(presenter.getCard() != null && presenter.getCard().getPanMasked() != null) {

                CardValidator.showRefahiCardWarning(FundTransferActivity.this, getString(ResourceIds.fund_transfer_title),
                        defaultBankType, presenter.getCard(), () -> {
                            onPanSrcSelect(null);
                        });
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The PIN dialog opens only when request code 120 returns with its first permission
        // granted; a denial does nothing here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 120) {
                presenter.showPinDialog();
            }
        }
    }

}
