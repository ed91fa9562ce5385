/*
 * Runs the installment payment screen. The user picks a source card, types a destination card,
 * amount, note, CVV2 and expiry, and gets a PIN or one-time code through OtpPinController.
 * payIfValid checks these inputs in order, fills the shared request model and sends it to the
 * payee-info endpoint. A SUCCESS reply with code 0 opens a confirmation dialog whose OK button
 * sends the refilled request to the transfer endpoint. handleTransferResult stores the outcome as
 * a transaction record and saves unknown destinations as payees. Both network replies are handled
 * on the UI thread, and every failure or cancel ends in resetForm.
 */
package ir.talrivio.rmp.activity_installment;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import app.network.AuthCallback;
import app.network.RequestQueueHolder;
import app.network.ResultDialog;
import app.otp.OtpPinController;
import app.text.filter.DigitFilters;

import callback.Callback;

import datepicker.DatePickerLauncher;

import datepicker.DatePicker;
import datepicker.DatePickerCallback;

import security.DialogWindowHelper;

import ir.talrivio.rmp.ApiEndpoints;
import ir.talrivio.rmp.ColorResources;
import ir.talrivio.rmp.LayoutResources;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsTertiary;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.Util.AmountTextFormatter;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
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
import ir.talrivio.rmp.service.sync.ResponseCallback;
import ir.talrivio.rmp.service.sync.RestApi;
import ir.talrivio.rmp.view.EditTextPanView;
import ir.talrivio.rmp.view.carosuel.BankCardModel;

import drawer.DrawerMenu;

import text.StringUtils;

import data.CardInfo;
import data.CardRepository;
import data.CardSelection;
import data.InstallmentItem;
import data.TransactionRecord;

import java.util.List;

import ui.base.CardServiceActivity;

public class InstallmentActivity extends CardServiceActivity {
    /**
     * Holds the selected source card and the PIN/code inputs. It is created in onCreate, and every
     * later method calls it without a null check.
     */
    OtpPinController controller;
    /**
     * A single request object for every submission. buildTransferRequest overwrites its fields
     * before each call, and showConfirmDialog and handleTransferResult read them back.
     */
    final TransferRequestModel request = new TransferRequestModel();
    /**
     * Handed to the destination card view's bind call; nothing in this class changes it from
     * false.
     */
    boolean panEditable = false;
    private final String transferTag = "transfer";
    private final String payeeTag = "payee";
    private LinearLayout expiryLayout;
    private EditText amountField;
    private TextView amountWordsView; // TextView showing amount in words

    private AmountTextFormatter amountFormatter;
    private TextView expireYearView;
    private TextView expireMonthView;
    private EditText noteField;
    private ImageView clearNoteButton;
    private TextView cardNameView;
    private EditText cvv2Field;
    private EditTextPanView panView;
    private boolean confirmed = false;
    /**
     * Instance used for the Refah warning checks, both at startup and when a card is picked from
     * the selection dialog.
     */
    private final CardValidator cardSelector = new CardValidator();
    /**
     * These fixed card types are the filters passed to the Refahi checks and to the card selection
     * dialog.
     */
    private final IranBankCardType iranCardType = IranBankCardType.REFAHI;
    private final RefahBankCardType refahCardType = RefahBankCardType.REFAH_REGULAR;
    /**
     * The same object as this, assigned in onCreate; the nested callback in
     * onSelectPanClickInstallment passes it as the host.
     */
    Activity hostActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_installment);
        // Marks this screen as the app's current activity; onResume sets it again when the user
        // returns.
        MyApplication.currentActivity = this;
        hostActivity = this;
        this.amountField = (EditText) findViewById(ResourceIdsPrimary.amount);
        // The 11-character cap also counts the separators the watcher below inserts, so
        // 123،456،789 (nine digits, two separators) fills it exactly.
        this.amountField.setFilters(new InputFilter[]{DigitFilters.digitsAndCommaFilter(), new InputFilter.LengthFilter(11)});

        // Initialize the TextView that shows the amount in words
        this.amountWordsView = (TextView) findViewById(ResourceIdsPrimary.amount_in_words);
        // Created here; afterTextChanged creates it again if it is ever null.
        this.amountFormatter = new AmountTextFormatter();

        this.expiryLayout = (LinearLayout) findViewById(ResourceIdsPrimary.expire_date_layout);
        this.noteField = (EditText) findViewById(ResourceIdsPrimary.description);

        this.clearNoteButton = (ImageView) findViewById(ResourceIdsPrimary.clear_description);
        this.clearNoteButton.setOnClickListener(this::clearNote);


        this.cardNameView = (TextView) findViewById(ResourceIdsPrimary.card_name);
        this.cvv2Field = (EditText) findViewById(ResourceIdsPrimary.cvv2);

        this.expireYearView = (TextView) findViewById(ResourceIdsPrimary.expire_year);
        this.expireMonthView = (TextView) findViewById(ResourceIdsPrimary.expire_month);

        Button submitButton = (Button) findViewById(ResourceIdsPrimary.submit);
        submitButton.setOnClickListener(this::onSubmitClick);
        // pan_decrypted fills the card name view. pan is used only below, with dashes removed, to
        // look up a stored card when the app has no selected card.
        String pan_decrypted = encodeValue("");
        String pan = decodeValue("");
        this.cardNameView.setText(pan_decrypted);
        CardInfo cardProfile;
        Integer month;
        Integer year;
        // A card already chosen elsewhere in the app takes precedence over the stored-card lookup.
        BankCardModel selectedCard = MyApplication.getSelectedCard();

        if (selectedCard != null) {
            // Expiry is parsed only when both year and month pass StringUtils.isNotEmpty. Otherwise
            // both stay null and the card is marked as having no saved expiry. parseInt throws on
            // non-numeric text.
            boolean hasExpireDate = StringUtils.isNotEmpty(selectedCard.getIban()) && StringUtils.isNotEmpty(selectedCard.getOwnerName());

            if (hasExpireDate) {
                month = Integer.parseInt(selectedCard.getOwnerName());
                year = Integer.parseInt(selectedCard.getIban());
            } else {
                month = null;
                year = null;
            }

            // The profile is built from the selected card with id 0; the last argument records
            // whether an expiry was parsed above.
            cardProfile = new CardInfo((long)0, selectedCard.getCardNumeric(), selectedCard.getExpiry(),selectedCard.getCardLabel(), year, month, hasExpireDate);

        } else {
            // Looks up the stored card whose masked PAN equals pan with its dashes removed.
            cardProfile = (CardInfo) CardRepository.cardsDao.queryBuilder().where(CardsDao.Properties.PanMaskedValue.eq(pan.replace("-", ""))).unique();
        }
        // A profile that fails the Refahi check leaves the card name blank, and a blank card name
        // is one of the conditions payIfValid rejects.
        if (!CardValidator.isValidRefahiCard(iranCardType, cardProfile))
            cardNameView.setText("");
        // The controller is created before setCard and bindViews, because both are called on it.
        this.controller = new OtpPinController(this, null, null, submitButton, OtpEnabledService.Installment);

        // updateCardView receives the profile and the expiry views, and its return value becomes
        // the controller's card.
        this.controller.setCard(this.updateCardView(this, cardProfile, this.expiryLayout, this.expireMonthView, this.expireYearView));
        // The warnings run only when the controller holds a card with a masked PAN. The Refahi
        // warning's callback reopens the card picker so another card can be chosen.
        if (this.controller.getCard() != null && this.controller.getCard().getPanMasked() != null) {
            this.cardSelector.showRefahWarnings(this,
                    this.getString(StringResources.installment_title),
                    this.controller.getCard().getPanMasked(), true);

            CardValidator.showRefahiCardWarning(this,
                    this.getString(StringResources.installment_title),
                    iranCardType,
                    cardProfile,
                    new Callback() {
                        @Override
                        public void call() {
                                onSelectPanClickInstallment(null);
                        }
                    }
            );
        }
        // Regroups the amount with separators as the user types and keeps the caret near its
        // place. The four fields below carry the previous length and group count from one call to
        // the next.
        amountField.addTextChangedListener(new TextWatcher() {
            String digitsText;
            int groupCount;
            int lastLength;
            int lastGroupCount;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence snumber, int i, int i1, int i2) {
// Amount must not start with zero
                System.out.println("on changed");
                String amountText = amountField.getText().toString();
                // Empty text, or text that does not start with 0, keeps the normal colour. A
                // leading zero turns the text red and shows a toast but does not reject the input.
                if (amountText.length() == 0 || !amountText.startsWith("0")) {
                    amountField.setTextColor(getResources().getColor(ColorResources.text_normal));
                } else {
                    CardValidator.showToast(getResources().getString(StringResources.amount_leading_zero));
                    amountField.setTextColor(getResources().getColor(ColorResources.text_error));
                }
                // Reformatting happens only while the field has focus, so text set while it is
                // unfocused is left as it is.
                if (amountField.isFocused()) {
                    // The watcher is detached before setText, so writing the formatted text does
                    // not call onTextChanged again.
                    amountField.removeTextChangedListener(this);  //Clear listener

                    int pos = amountField.getSelectionEnd();
                    String str = snumber.toString();
                    String formatted = CardValidator.formatWithSeparators(str);

                    int length = formatted.length();
                    digitsText = formatted.replaceAll("،", "");  //Strip separators
                    // groupCount is the number of separators the digits need. For 1234567 (seven
                    // digits) it is (7-1)/3 = 2. For an empty field it is (0-1)/3, which Java's
                    // integer division truncates to 0.
                    groupCount = (digitsText.length() - 1) / 3;

                    // Example: typing 4 at the end of 123 gives pos 4 and formatted 1،234. Length
                    // goes from 3 to 5 and groups from 0 to 1, so pos becomes 5, the end of the
                    // text.
                    if (length > lastLength) {           //Length increased
                        if (lastGroupCount != groupCount && pos != length) {
                            pos = pos + (groupCount - lastGroupCount);  //Increase position by group difference
                        }
                    } else if (length < lastLength) {    //Length decreased
                        // When a deletion removes a separator, for example 1،234 becoming 123, the
                        // caret steps back one place unless it is already at 0.
                        if (lastGroupCount != groupCount && pos != 0) {
                            pos = pos - 1;               //Adjust position only if not at 0 and group change occurred.
                        }
                    } else {
                        // At equal length the caret is only clamped, so setSelection never gets a
                        // position past the end of the text.
                        if (pos > length) {  //Overflow fix
                            pos = length;
                        }
                    }

                    amountField.setText(formatted);
                    amountField.setSelection(pos);
                    amountField.addTextChangedListener(this);  //Reconnect listener

                    // Both cached values start at 0, so the first formatted input is compared
                    // against an empty field.
                    lastLength = length;            //Updated cached values
                    lastGroupCount = groupCount;
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the amount text, separators included, in words under the field.
                if (editable != null) {
                    if (amountFormatter == null) {
                        amountFormatter = new AmountTextFormatter();
                    }
                    amountFormatter.showAmountInWords(amountWordsView, editable.toString(), true);
                }
            }
        });

        // Wires the PIN and one-time-code buttons to requestPin and requestOtp and hands over the
        // card name, expiry and CVV2 views. This runs after the controller has its card.
        this.controller.bindViews(this::requestPin, this::requestOtp, controller.otpType, cardNameView, expireMonthView, cvv2Field, expireYearView, DynPinRequestType.FUND_TRANSFER, false);
        this.panView = (EditTextPanView) findViewById(ResourceIdsPrimary.destination_pan);
        // The three callbacks handle the pending, saved and updated destination selections. Each
        // one casts its argument to CardSelection.
        this.panView.bind(this, panEditable, EditTextPanCaller.Installment, s -> onPanPending((CardSelection) s), s -> onPanSaved((CardSelection) s), s -> onPanUpdated((CardSelection) s));

        // Fills the destination suggestions once the view is bound.
        resetPanView();
    }

    private void resetPanView() {
        this.panView.loadSuggestions(this);
    }

    private void clearNote(View view) {
        this.noteField.setText("");
    }

    private void onSubmitClick(View view) {
        payIfValid();
    }

    // درخواست رمز
    private void requestPin() {
        // Both code requests first run validateInput on the destination, so no code is requested
        // while the destination is rejected.
        if (this.validateInput()) {
            this.controller.checkPinlessInput();
            this.controller.submitPinlessPayment(true, () -> {
            });
        }
    }

    // درخواست رمز یکبار مصرف
    private void requestOtp() {
        if (this.validateInput()) {
            this.controller.noOp();
            // The one-time-code request carries the transfer type and the destination card's
            // digits.
            this.controller.setPinInfo(new PinInfoOtpPinSendIndirectRequestModel(TransactionType.TRANSFER, this.panView.getPanNumeric(), ""));
            // The amount is passed exactly as typed, separators included; only
            // buildTransferRequest strips them.
            this.controller.submitHarimiPayment(true, amountField.getText().toString(), () -> {});
        }
    }

    private void onPanPending(CardSelection info) {
        InstallmentItem cardInfo = new InstallmentItem();
        cardInfo.setId(info.getId());
        cardInfo.setName(info.getName());
        cardInfo.setCardNumber(info.getCardNumber());
        // Flag set whenever the destination view reports a pending selection.
        this.confirmed = true;
    }

    private void onPanSaved(CardSelection info) {
        InstallmentItem cardInfo = new InstallmentItem();
        cardInfo.setId(info.getId());
        cardInfo.setName(info.getName());
        cardInfo.setCardNumber(info.getCardNumber());
        // Deletes the stored payee built from the selection, then reloads the suggestions so the
        // list no longer shows it.
        CardRepository.payeeDao.delete(cardInfo);
        resetPanView();
    }

    private void onPanUpdated(CardSelection info) {
        InstallmentItem cardInfo = new InstallmentItem();
        cardInfo.setId(info.getId());
        cardInfo.setName(info.getName());
        cardInfo.setCardNumber(info.getCardNumber());
        // Writes the edited name and number back to the payee store, then reloads the suggestions.
        CardRepository.payeeDao.update(cardInfo);
        resetPanView();
    }

    // در صورت بروز خطا، حذف پیام عملیات در حال انجام و نمایش خطا
    private void onTransferError(Throwable error) {
        // Reached on the UI thread through onError. The progress dialog and the form are cleared
        // before any message, so a failure in either network call leaves no PIN or CVV2 behind.
        DialogHelper.dismissProgressDialog();
        resetForm();

        // An ErrorResponseException is shown in the result dialog; any other throwable gets the
        // generic server-error toast.
        if (error instanceof ErrorResponseException) {
            ResultDialog dialog = new ResultDialog(InstallmentActivity.this);
            dialog.showSyncResult((ErrorResponseException) error);
        } else {
            DialogHelper.showToast(InstallmentActivity.this, getString(StringResources.error_server), Toast.LENGTH_LONG);
        }
    }

    // پاسخ موفق به پرداخت
    private void onConfirmOk(Dialog dialog, PayeeInfoResponse confirmRes, View v) {
        dialog.dismiss();
        // A new progress dialog for the second call. Its cancel path is CancelTransferListener,
        // which drops requests tagged transfer.
        DialogHelper.showProgressDialog(InstallmentActivity.this, true, getString(StringResources.please_wait), new CancelTransferListener(InstallmentActivity.this));
        // submitTransfer calls buildTransferRequest again, so the request is refilled from the
        // views and from the controller's current code.
        this.submitTransfer(confirmRes);
    }

    // پاسخ منفی به پرداخت
    private void onConfirmCancel(Dialog dialog, View v) {
        dialog.dismiss();
        this.resetForm();
        DialogHelper.showShortToast(this.getString(StringResources.operation_cancelled), InstallmentActivity.this);
    }

    private void cancelTransfer() {
        // Cancel path of the payee-info progress dialog. It drops requests tagged payee, then
        // resets the form like the other cancel paths.
        RequestQueueHolder
                .getInstance()
                .getRequestQueue()
                .cancelAll("payee");
        this.resetForm();
        DialogHelper.showShortToast(this.getString(StringResources.operation_cancelled), InstallmentActivity.this);
    }

    // ارسال درخواست انتقال وجه
    private void submitTransfer(PayeeInfoResponse confirmRes) {
        // The reply is moved to the UI thread by postToUi before handleTransferResult touches any
        // views. Failures go through onError, which also switches to the UI thread.
        RestApi.getInstance().transferAsync(TransferResponseModel.class, this.buildTransferRequest(), ApiEndpoints.TRANSFER, new ResponseCallback() {
            private void handleResult(final PayeeInfoResponse confirmRes, final TransferResponseModel result) {
                InstallmentActivity.this.handleTransferResult(confirmRes, result);
            }

            @Override
            public void onSuccess(Object response) {
                this.postToUi((TransferResponseModel) response);
            }

            @Override
            public void onFailure(Throwable error) {
                InstallmentActivity.this.onError(error);
            }

            public void postToUi(final TransferResponseModel result) {
                InstallmentActivity.this.runOnUiThread(() -> this.handleResult(confirmRes, result));
            }

        });
    }

    private TransferRequestModel buildTransferRequest() {

        // Separators are removed before digit normalisation, so 12،500 is sent as 12500.
        this.request.setAmount(DigitConverter.normalizeDigits(this.amountField.getText().toString().replace("،", "")));
        // The code is the second value of the controller's resolveOtp pair, cast to String.
        this.request.setPin(DigitConverter.normalizeDigits((String) this.controller.resolveOtp().second));
        // Expiry is sent as year/month in that order; year 05 and month 12 become 05/12.
        this.request.setCardExpiration(DigitConverter.normalizeDigits(this.expireYearView.getText().toString()) + "/" + DigitConverter.normalizeDigits(this.expireMonthView.getText().toString()));
        this.request.setCvv2(DigitConverter.normalizeDigits(this.cvv2Field.getText().toString()));
        this.request.setCardNumber(DigitConverter.normalizeDigits(this.controller.getCard().getPan()));
        this.request.setCardMasked(DigitConverter.normalizeDigits(this.controller.getCard().getPanMasked()));
        // The destination is taken from the view's numeric form without normalisation.
        this.request.setDestinationCardNumber(this.panView.getPanNumeric());
        // Returns the shared field itself, so every caller reads and changes the same object.
        return this.request;
    }

    private void showConfirmDialog(PayeeInfoResponse confirmRes) {
        Dialog dialog = new Dialog(InstallmentActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutResources.dialog_transfer_confirm);
        // Because it is not cancelable, the dialog closes only through its OK or cancel button.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(ResourceIdsPrimary.confirm_source_card)).setText(CardValidator.formatCardNumberWithDashes(this.request.getCardMasked()));
        ((TextView) dialog.findViewById(ResourceIdsPrimary.confirm_amount)).setText(CardValidator.formatWithSeparators(request.getAmount()));
        ((TextView) dialog.findViewById(ResourceIdsPrimary.confirm_amount_text)).setText(CardValidator.formatAmountTruncated(this.request.getAmount()));
        ((TextView) dialog.findViewById(ResourceIdsPrimary.confirm_destination_card)).setText(CardValidator.formatCardNumberWithDashes(request.getDestinationCardNumber()));
        ((TextView) dialog.findViewById(ResourceIdsPrimary.confirm_first_name)).setText(confirmRes.getFirstName());
        ((TextView) dialog.findViewById(ResourceIdsPrimary.confirm_last_name)).setText(confirmRes.getLastName());

        Button confirmButton = (Button) dialog.findViewById(ResourceIdsPrimary.confirm_ok);
        Button cancelButton = (Button) dialog.findViewById(ResourceIdsPrimary.confirm_cancel);

        confirmButton.setOnClickListener(v -> InstallmentActivity.this.onConfirmOk(dialog, confirmRes, v));
        cancelButton.setOnClickListener(v -> InstallmentActivity.this.onConfirmCancel(dialog, v));

        // applyDialogSecurity runs before show, so its settings are already in place when the
        // window appears.
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    // پردازش نتیجه انتقال وجه
    private void handleTransferResult(final PayeeInfoResponse confirmRes, final TransferResponseModel result) {
        DialogHelper.dismissProgressDialog();
        ResultDialog dialog = new ResultDialog(InstallmentActivity.this);
        // The transfer label is set on the result before either result dialog shows it.
        result.setOperationType(this.getString(StringResources.transfer_operation));

        TransactionRecord transaction = new TransactionRecord();
        transaction.setType(3);
        transaction.setAmount(CardValidator.formatWithSeparators(this.request.getAmount()));
        transaction.setDate(result.getEffectiveDate());
        transaction.setSourceCard(CardValidator.formatMaskedCardNumber(request.getCardMasked()));
        transaction.setDestinationCard(CardValidator.formatCardNumberWithDashes(this.request.getDestinationCardNumber()));

        transaction.setPayeeName( confirmRes.getFirstName() + " " + confirmRes.getLastName());
        // The tracking code keeps the last six characters of cmUUID. A cmUUID shorter than six
        // characters makes substring throw.
        transaction.setTrackingCode(result.getCmUUID().substring(result.getCmUUID().length()-6));

        transaction.setUserDescription(this.noteField.getText().toString());
        // The effective date is copied back from the record, so the dialog and the stored record
        // show the same date.
        result.setEffectiveDate(transaction.getDate());

        // Only SUCCESS, or FAIL with a non-empty and non-zero cmCode, is stored. Any other result,
        // including FAIL with code 0, stores nothing and shows the unknown-error toast.
        if ("SUCCESS".equals(result.getOperationResult())) {
            transaction.setStatus("SUCCESS");
            CardRepository.transactionDao.insert(transaction);

            result.setAmount(request.getAmount());

            // Every stored payee is compared with the destination with dashes removed. Any match
            // sets found, and the loop always runs to the end.
            boolean found = false;
            List<InstallmentItem> cards = (List<InstallmentItem>) CardRepository.payeeDao.loadAll();
            for(InstallmentItem card: cards) {
                if(card.getCardNumber().equals(request.getDestinationCardNumber().replace("-", ""))) {
                    found = true;
                }
            }
            // An unknown destination is saved as a payee named "first last", so later suggestion
            // loads include it.
            if (!found ) {
                InstallmentItem payeeCard = new InstallmentItem();
                payeeCard.setCardNumber(request.getDestinationCardNumber());
                payeeCard.setName(confirmRes.getFirstName() + " " + confirmRes.getLastName());
                CardRepository.payeeDao.insert(payeeCard);
            }

            dialog.showTransferResult(result, confirmRes, transaction,false);


        } else if ("FAIL".equals(result.getOperationResult()) && !TextUtils.isEmpty(result.getCmCode()) && !result.getCmCode().equals("0")) {
            transaction.setStatus("FAIL");
            transaction.setErrorMessage(result.getErrorMessage());
            CardRepository.transactionDao.insert(transaction);
            dialog.showGenericResult(result);
        } else {
            DialogHelper.showShortToast(this.getString(StringResources.error_unknown), InstallmentActivity.this);
        }
    }

    // بررسی صحت اطلاعات ورودی
    private boolean validateInput() {
        // Returns true only when the destination text is non-empty, its digits are exactly 16
        // long, pass the Luhn check and start with one of three listed eight-digit prefixes. Each
        // failure shows its own toast.
        boolean isValid = false;
        if (TextUtils.isEmpty(this.panView.getPanText())) {
            DialogHelper.showToast(this, this.getString(StringResources.enter_destination_card), Toast.LENGTH_LONG);
        } else {


            String pan = panView.getPanNumeric();
            if (pan.length() != 16) {
                CardValidator.showToast(getResources().getString(StringResources.invalid_card_length));
            } else if (!CardValidator.isValidLuhn(pan)) {
                CardValidator.showToast(getResources().getString(StringResources.invalid_destination_card));
            }
            else {

                // Even a card that passes the Luhn check is rejected unless its first eight digits
                // equal one of the three listed prefixes.
                String firstEightDigits = pan.substring(0, 8);
                if (firstEightDigits.equals("58946317") || firstEightDigits.equals("58946370") || firstEightDigits.equals("58946380")) {
                    isValid = true;
                } else {
                    DialogHelper.showShortToast(this.getString(StringResources.invalid_destination_card), InstallmentActivity.this);
                }
            }
        }
        return isValid;
    }

    // پاکسازی فرم برای درخواست جدید
    public void resetForm() {
        // Clears the controller's inputs and the CVV2. When the card has both expiry parts they
        // are refilled and the expiry entry is hidden; otherwise the entry is shown empty for new
        // input.
        this.controller.clearInputs();
        this.cvv2Field.setText("");

        if (this.controller != null && this.controller.getCard() != null && this.controller.getCard().getExpireYear() != null && this.controller.getCard().getExpireMonth() != null) {
            this.expiryLayout.setVisibility(View.GONE);
            this.expireYearView.setText(DateUtil.twoDigits(this.controller.getCard().getExpireYear()));
            this.expireMonthView.setText(DateUtil.twoDigits(this.controller.getCard().getExpireMonth()));
        } else {
            this.expiryLayout.setVisibility(View.VISIBLE);
            this.expireMonthView.setText("");
            this.expireYearView.setText("");
        }
    }

    public void clkSelectCardExpireDate(View view) {
        // Writes the picked year and month back through twoDigits; the picked day is not used.
        DatePickerCallback cb = new DatePickerCallback() {
            @Override
            public void onDateSelected(DatePicker p) {
                p.getDay();
                int month = p.getMonth();
                int year = p.getYear();

                InstallmentActivity.this.expireYearView.setText(DateUtil.twoDigits(year));
                InstallmentActivity.this.expireMonthView.setText(DateUtil.twoDigits(month));
            }
        };

        DatePickerLauncher dateLauncher = new DatePickerLauncher();
        int s;

        // When both expiry views have text the picker opens on that date; otherwise it opens on
        // its own default.
        if (!TextUtils.isEmpty(this.expireYearView.getText()) && !TextUtils.isEmpty(this.expireMonthView.getText())) {
            s = Integer.parseInt((expireYearView.getText().toString()));
            // The two-digit year is widened before the picker: values above 80 get 1300 added (95
            // becomes 1395), all others get 1400 (5 becomes 1405).
            s = s > 80 ? 1300 + s : 1400 + s;

            // The picker opens on day 1 of the stored month and year.
            dateLauncher.showAt(this,
                    s,
                    Integer.parseInt(expireMonthView.getText().toString()),
                    1, true, cb);
        } else {
            dateLauncher.show(this, true, cb);
        }
    }

    /**
     * Failures from both network calls come here, and runOnUiThread runs onTransferError on the UI
     * thread, where it updates views.
     */
    public void onError(Throwable error) {
        this.runOnUiThread(() -> InstallmentActivity.this.onTransferError(error));
    }

    // تأیید اطلاعات پرداخت
    public void payIfValid() {
        // The checks run in a fixed order and stop at the first failure: network, source card,
        // card name, destination, source prefix, amount, code, then CVV2 and expiry.
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(this.getString(StringResources.no_internet), this);
            return;
        }

        if (this.controller.getCard() == null) {
            DialogHelper.showToast(this, this.getString(StringResources.select_card), Toast.LENGTH_LONG);
            return;
        }

        if (TextUtils.isEmpty(cardNameView.getText())) {
            DialogHelper.showToast(this, this.getString(StringResources.empty_card_name), Toast.LENGTH_LONG);
            return;
        }

        if (!validateInput()) {
            return;
        }

        // The masked source PAN must begin with 589463; a masked PAN shorter than six characters
        // makes substring throw.
        if (!"589463".equals(this.controller.getCard().getPanMasked().substring(0, 6))) {
            DialogHelper.showToast(this, this.getString(StringResources.card_not_supported), Toast.LENGTH_LONG);
            return;
        }

        if (TextUtils.isEmpty(this.amountField.getText())) {
            DialogHelper.showToast(this, this.getString(StringResources.enter_amount), Toast.LENGTH_LONG);
            return;
        }

        // When the second value of resolveOtp is caught by StringUtils.isEmpty, submission stops.
        // The "enter PIN" toast appears only when the first value is false.
        if (StringUtils.isEmpty((CharSequence) this.controller.resolveOtp().second)) {
            if (!(Boolean) this.controller.resolveOtp().first) {
                DialogHelper.showToast(this, this.getString(StringResources.enter_pin), Toast.LENGTH_LONG);
            }
            return;
        }

        // Short-circuit evaluation means the expiry is checked only after the CVV2 passes. Each
        // validator receives the activity and reports the problem itself.
        if (!CardValidator.validateCvv2(this, this.cvv2Field) || !CardValidator.validateExpiry(this, this.expireMonthView.getText(), this.expireYearView.getText())) {
            return;
        }

        // The progress dialog's cancel path runs cancelTransfer, which drops requests tagged
        // payee.
        DialogHelper.showProgressDialog(this, true, this.getString(StringResources.please_wait), () -> InstallmentActivity.this.cancelTransfer());
        // The first call sends the full request to the payee-info endpoint. Its reply only decides
        // whether the confirmation dialog opens.
        RestApi.getInstance().transferAsync(PayeeInfoResponse.class, this.buildTransferRequest(), ApiEndpoints.PAYEE_INFO, new ResponseCallback() {

            private void handleResult(final PayeeInfoResponse confirmRes) {
                DialogHelper.dismissProgressDialog();

                ResultDialog dialog = new ResultDialog(InstallmentActivity.this);
                confirmRes.setOperationType(InstallmentActivity.this.getString(StringResources.transfer_operation));

                // SUCCESS with cmCode 0 is the only path to the confirmation dialog. SUCCESS with
                // any other code gets the unknown-error toast, and a null cmCode on SUCCESS throws
                // in equals.
                if ("SUCCESS".equals(confirmRes.getOperationResult())) {
                    if (confirmRes.getCmCode().equals("0")) {
                        showConfirmDialog(confirmRes);
                    } else {
                        DialogHelper.showShortToast(getString(StringResources.error_unknown), InstallmentActivity.this);

                    }
                } else if ("FAIL".equals(confirmRes.getOperationResult()) && !TextUtils.isEmpty(confirmRes.getCmCode()) && !confirmRes.getCmCode().equals("0")) {
                    dialog.showGenericResult(confirmRes);
                } else {
                    DialogHelper.showShortToast(getString(StringResources.error_unknown), InstallmentActivity.this);
                }
            }

            @Override
            public void onSuccess(Object response) {
                this.postToUi((PayeeInfoResponse) response);
            }

            @Override
            public void onFailure(Throwable error) {
                InstallmentActivity.this.onError(error);
            }

            public void postToUi(final PayeeInfoResponse confirmRes) {
                InstallmentActivity.this.runOnUiThread(() -> this.handleResult(confirmRes));
            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ResourceIdsTertiary.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lifecycle calls are forwarded to the controller: onResume goes to its onResume, onPause
        // to its onStop and onDestroy to its onPause.
        this.controller.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; all other items go to the base class.
        if (id == ResourceIdsPrimary.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.controller.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The PIN dialog opens only when the first permission was granted and the request code is
        // 120.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 120) {
                this.controller.showPinDialog();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes back current-activity status when the user returns from another screen.
        MyApplication.currentActivity = this;
        this.findViewById(ResourceIdsPrimary.toolbar_layout).setVisibility(View.VISIBLE);
        View appBar = findViewById(ResourceIdsPrimary.app_bar);
        ((TextView) appBar.findViewById(ResourceIdsPrimary.toolbar_title)).setText(this.getString(StringResources.installment_title));
        // The drawer is set up on every resume, before the menu button is wired to open it.
        DrawerMenu.setupDrawer(this);
        ((ImageView) appBar.findViewById(ResourceIdsPrimary.menu_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerMenu.openDrawer();
            }
        });
        this.controller.onResume();
    }

    /**
     * Opens the card picker filtered by the fixed Iran and Refah card types. A picked card
     * replaces the controller's card and fills the card name and expiry views.
     */
    public void onSelectPanClickInstallment(View v) {
        CardValidator.showCardSelectionDialog(this, new AuthCallback() {
            @Override
            public void onSuccess(Object data) {

                CardInfo cardProfile = (CardInfo) data;
                applySelectedCard(cardProfile);

            }

            public void applySelectedCard(CardInfo cardProfile) {

                if (cardProfile != null) {

                    // When showRefahWarnings returns true the selection is dropped and the
                    // previous card stays.
                    if (cardSelector.showRefahWarnings(InstallmentActivity.this,
                            InstallmentActivity.this.getString(StringResources.installment_title), cardProfile.getPanMasked(), false))
                        return;
                    InstallmentActivity.this.controller.setCard(cardProfile);
                    cardNameView.setText(cardProfile.getName());
                    // refreshOtpState runs after setCard so the code state matches the new card.
                    InstallmentActivity.this.controller.refreshOtpState();

                    // The expiry is filled and hidden only when the card says it is saved and both
                    // parts are present. Otherwise the entry is shown empty.
                    if (cardProfile.getExpireDateSaved() != null && cardProfile.getExpireDateSaved() == true) {

                        if (cardProfile.getExpireYear() != null && cardProfile.getExpireMonth() != null) {
                            InstallmentActivity.this.expiryLayout.setVisibility(View.GONE);
                            InstallmentActivity.this.expireYearView.setText(DateUtil.twoDigits(cardProfile.getExpireYear()));
                            InstallmentActivity.this.expireMonthView.setText(DateUtil.twoDigits(cardProfile.getExpireMonth()));

                        } else {
                            InstallmentActivity.this.expiryLayout.setVisibility(View.VISIBLE);
                            InstallmentActivity.this.expireMonthView.setText("");
                            InstallmentActivity.this.expireYearView.setText("");
                        }
                    } else {
                        InstallmentActivity.this.expiryLayout.setVisibility(View.VISIBLE);
                        InstallmentActivity.this.expireYearView.setText("");
                        InstallmentActivity.this.expireMonthView.setText("");
                    }
                }

            }

            @Override
            public void onError(Exception e, String message) {

            }
        }, iranCardType, refahCardType, new Callback() {
            @Override
            public void call() {
                // This callback shows the Refahi warning for the controller's current card, and
                // that warning's own callback reopens this picker.
                if (controller.getCard() != null && controller.getCard().getPanMasked() != null)

                    CardValidator.showRefahiCardWarning(hostActivity,
                            InstallmentActivity.this.getString(StringResources.installment_title),
                            iranCardType,
                            controller.getCard(),
                            new Callback() {
                                @Override
                                public void call() {
                                        onSelectPanClickInstallment(null);
                                }
                            }
                    );
            }
        });


    }
}
