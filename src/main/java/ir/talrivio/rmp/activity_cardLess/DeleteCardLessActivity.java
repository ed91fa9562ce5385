/*
 * Shows a screen for cancelling a cardless withdrawal for one saved card and sends the
 * cancellation to the server. onCreate reads the card from the launching intent as JSON and finds
 * the stored card row by its masked PAN. It then wires the form and an OtpPinController that holds
 * the selected card and supplies the PIN or OTP. Submitting validates the form, shows a
 * confirmation built from the same request object that will be sent, and posts it asynchronously.
 * Replies return to the UI thread: a success deletes matching local cardless rows and stores a
 * transaction record, and every outcome ends with the form being reset.
 */
package ir.talrivio.rmp.activity_cardLess;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.network.RequestQueueHolder;
import app.network.ResultDialog;
import app.otp.OtpPinController;
import app.text.filter.DigitFilters;
import ir.talrivio.rmp.ApiEndpoints;
import ir.talrivio.rmp.IdRes;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.ResourceIdsSmall;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.AmountTextFormatter;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DialogUtils;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.dao.CardLessDao;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.dto.CardLessDeleteRequestModel;
import ir.talrivio.rmp.dto.CardLessDeleteResponseModel;
import ir.talrivio.rmp.enums.DynPinRequestType;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.service.sync.ErrorResponseException;
import ir.talrivio.rmp.service.sync.ResponseCallback;
import ir.talrivio.rmp.service.sync.RestApi;

import callback.Callback;
import datepicker.DatePickerLauncher;
import datepicker.DatePicker;
import datepicker.DatePickerCallback;

import drawer.DrawerMenu;

import data.Card;
import data.CardInfo;
import data.CardRepository;
import data.TransactionRecord;

import ui.base.CardServiceActivity;

public class DeleteCardLessActivity extends CardServiceActivity {
    /**
     * The card parsed from the intent extra; it supplies the ticket stan, amount and contact that
     * pre-fill the form.
     */
    private Card card;
    /**
     * The stored card row whose masked PAN matches card; it supplies the title and the card shown
     * by the controller.
     */
    private CardInfo cardEntity;

    private TextView
            titleText,
            expireYearText,
            expireMonthText,
            amountWordsText;

    private EditText
            contactEdit,
            cvv2Edit, amountEdit, ticketStanEdit;

    private LinearLayout cardInfoLayout;

    private FieldValidator pinValidator;

    /**
     * Built in bindViews; lifecycle callbacks, validation and request building all read the
     * selected card and the PIN or OTP from it.
     */
    OtpPinController cardLessPresenter;

    private AmountTextFormatter numberFormatter;

    private final CardValidator cardUtil = new CardValidator();
    /**
     * Fixed card type passed to the Refahi checks in bindViews, which may blank the title or show
     * a warning.
     */
    private final IranBankCardType cardType = IranBankCardType.REFAHI;

    /**
     * Either fills both card and cardEntity or calls finish(); onCreate checks isFinishing() right
     * after, so bindViews never sees a null card.
     */
    private void loadCardFromIntent() {
        if (getIntent() == null || !getIntent().hasExtra("EXTRA_JSON_DATA")) {
            DialogHelper.showToast(this, getString(ResourceIds.data_not_found), Toast.LENGTH_LONG);
            finish();
            return;
        }

        String json = getIntent().getStringExtra("EXTRA_JSON_DATA");
        Gson gson = new GsonBuilder().create();
        card = gson.fromJson(json, Card.class);

        // unique() gives null when no row matches, which the next check turns into a toast and
        // finish().
        cardEntity = CardRepository.cardsDao
                .queryBuilder()
                .where(CardsDao.Properties.PanMaskedValue.eq(card.getPanMasked()))
                .unique();

        if (cardEntity == null) {
            DialogHelper.showToast(this, getString(ResourceIds.card_not_found), Toast.LENGTH_LONG);
            finish();
        }
    }

    private void submitDeleteRequest(CardLessDeleteRequestModel request) {
        sendDeleteRequest(request);
    }

    private static void doNothing() {
    }

    /**
     * Runs on the UI thread through onRequestFailed. A server error reply (ErrorResponseException)
     * gets the detailed result dialog, and any other failure gets a generic toast.
     */
    private void handleRequestError(Throwable throwable) {
        DialogHelper.dismissProgressDialog();
        // The form is cleared even on failure, so the user must enter the CVV2 and PIN again
        // before retrying.
        resetForm();

        if (throwable instanceof ErrorResponseException) {
            new ResultDialog(this).showSyncResult((ErrorResponseException) throwable);
        } else {
            DialogHelper.showToast(this, getString(ResourceIds.error_general), Toast.LENGTH_LONG);
        }
    }

    private static void onHelpClick(View view) {
        DrawerMenu.openDrawer();
    }

    private void onSubmitClick(View view) {
        onSubmit();
    }

    private static void ignorePin() {
    }

    /**
     * One of the two callbacks handed to cardLessPresenter.bindViews. validateMinAmount returns a
     * pair: first is the pass flag and second is the message, so it is called once for each.
     */
    private void onPinAccepted() {

        if (!(Boolean) CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.min_amount), amountEdit.getText().toString(), getString(ResourceIds.amount_field_name)).first) {
            DialogHelper.showSimpleDialog(DeleteCardLessActivity.this, (String) CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.min_amount), amountEdit.getText().toString(), getString(ResourceIds.amount_field_name)).second);
        } else {
            if (isAmountValid()) {
                // The pinless input check runs before the pinless payment is submitted, and that
                // payment is given a no-op completion.
                cardLessPresenter.checkPinlessInput();
                cardLessPresenter.submitPinlessPayment(true, () -> ignorePin()
                );
            }
        }

    }

    private static void ignoreOtp() {
    }

    /**
     * The OTP counterpart of onPinAccepted. It applies the same minimum-amount check, clears the
     * controller's PIN info and submits with the typed amount text instead.
     */
    private void onPinAcceptedWithOtp() {

        if (!(Boolean) CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.min_amount), amountEdit.getText().toString(), getString(ResourceIds.amount_field_name)).first) {
            DialogHelper.showSimpleDialog(DeleteCardLessActivity.this, (String) CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.min_amount), amountEdit.getText().toString(), getString(ResourceIds.amount_field_name)).second);
        } else {
            if (isAmountValid()) {
                cardLessPresenter.noOp();
                cardLessPresenter.setPinInfo(null);
                cardLessPresenter.submitHarimiPayment(true, amountEdit.getText().toString(), () -> ignoreOtp()
                );
            }
        }

    }

    /**
     * Cancels every request in the shared queue tagged with this activity's name, then tells the
     * user. It is the cancel action of the progress dialog shown by sendDeleteRequest.
     */
    private void cancelRequest() {
        RequestQueueHolder.getInstance().getRequestQueue().cancelAll("DeleteCardLessActivity");
        DialogHelper.showShortToast(getString(ResourceIds.request_cancelled), this);
    }

    /**
     * Called only from showConfirmDialog, after validateInputs has passed. Long.parseLong throws
     * on anything the digit normalisation leaves that is not a digit, so an empty or unchecked
     * amount would crash here.
     */
    private CardLessDeleteRequestModel buildDeleteRequest() {
        CardLessDeleteRequestModel request = new CardLessDeleteRequestModel();
        request.setAmount(Long.parseLong(CardValidator.normalizeDigits(amountEdit.getText().toString())));
        request.setTicketStan(ticketStanEdit.getText().toString());
        request.setContact(contactEdit.getText().toString());
        request.setCvv2(cvv2Edit.getText().toString());
        // The expiry is sent as month, slash, year from the two-digit fields, for example "05/03".
        request.setCardExpiration(
                DigitConverter.normalizeDigits(expireMonthText.getText().toString()) +
                        "/" +
                        DigitConverter.normalizeDigits(expireYearText.getText().toString()));
        // The PIN is the second element of the controller's resolveOtp pair, which validateInputs
        // already checked as non-empty and password-shaped.
        request.setPin(DigitConverter.normalizeDigits((String) cardLessPresenter.resolveOtp().second));
        // The card number comes from the controller's selected card, not from the intent payload.
        String cardNoString = DigitConverter.normalizeDigits(cardLessPresenter.getCard().getCardNumber());
        request.setCardNumber(cardNoString);
        return request;
    }

    /**
     * Chooses among three outcomes. SUCCESS with code "0" deletes the local rows and shows the
     * success dialog with the saved record. FAIL with a non-empty, non-zero code shows the
     * server's result. Anything else, such as SUCCESS with a non-zero code, only shows a toast.
     */
    private void handleDeleteResponse(CardLessDeleteRequestModel request, CardLessDeleteResponseModel response) {
        ResultDialog dialog = new ResultDialog(DeleteCardLessActivity.this);
        DialogHelper.dismissProgressDialog();

        if ("SUCCESS".equals(response.getOperationResult())
                && response.getCmCode().equals("0")) {
            deleteLocalCardLess(request);
            // saveTransaction is reached only from this branch, so records it stores here always
            // get status SUCCESS.
            dialog.showCardLessDeleted(response, saveTransaction(request, response));
        } else if ("FAIL".equals(response.getOperationResult())
                && !TextUtils.isEmpty(response.getCmCode())
                && !response.getCmCode().equals("0")) {
            dialog.showGenericResult(response);
        } else {
            DialogHelper.showShortToast(getString(ResourceIds.operation_failed), this);
        }

        resetForm();
    }

    /**
     * Called from every onResume, so the title, drawer and help listener are set up again each
     * time the screen returns.
     */
    private void setupToolbar() {
        View appBar = findViewById(ResourceIdsPrimary.app_bar);
        TextView title = appBar.findViewById(ResourceIdsPrimary.toolbar_title);
        title.setText(getString(ResourceIds.delete_card_less_title));
        View help = appBar.findViewById((ResourceIdsPrimary.toolbar_help));
        DrawerMenu.setupDrawer(this);
        help.setOnClickListener(v -> onHelpClick(v));
    }

    /**
     * Reads card and cardEntity, so it must follow loadCardFromIntent. It also creates
     * cardLessPresenter, which the later lifecycle callbacks use.
     */
    private void bindViews() {
        titleText = findViewById(ResourceIdsPrimary.card_title);
        MyApplication.currentActivity = this;

        pinValidator = new FieldValidator(DeleteCardLessActivity.this);
        numberFormatter = new AmountTextFormatter();

        amountEdit = findViewById(ResourceIdsPrimary.amount_edit);
        // Accepts only digits and commas, with at most 11 characters including separators.
        amountEdit.setFilters(
                new InputFilter[]{
                        DigitFilters.digitsAndCommaFilter(),
                        new InputFilter.LengthFilter(11)
                }
        );

        contactEdit = findViewById(ResourceIdsPrimary.contact_edit);

        ticketStanEdit = findViewById((ResourceIdsPrimary.ticket_stan_edit));

        cvv2Edit = findViewById(ResourceIdsPrimary.cvv2_edit);

        expireMonthText = findViewById(ResourceIdsPrimary.expire_month_text);
        expireYearText = findViewById(ResourceIdsPrimary.expire_year_text);


        Button btnSubmit = findViewById(ResourceIdsPrimary.submit_button);
        btnSubmit.setOnClickListener((view) -> onSubmitClick(view));

        ticketStanEdit.setText(card.getTicketStan());
        // The pre-fill runs before the watcher below is attached, so it is formatted here
        // directly.
        amountEdit.setText(CardValidator.formatWithSeparators(String.valueOf(card.getAmount())));
        contactEdit.setText(card.getContact());

        titleText.setText(cardEntity.getTitle());

        // Blanking the title for a card that fails the Refahi check makes validateInputs reject
        // submission with the card-title-required message.
        if (!CardValidator.isValidRefahiCard(cardType, cardEntity)) {
            titleText.setText("");
        }

        cardInfoLayout = findViewById(ResourceIdsPrimary.card_info_layout);

        cardLessPresenter = new OtpPinController(DeleteCardLessActivity.this, null, null, btnSubmit, OtpEnabledService.DeleteCardLess);
        // The card returned by updateCardView becomes the controller's selected card, which
        // request building and resetForm later read.
        cardLessPresenter.setCard(updateCardView(this, cardEntity, cardInfoLayout, expireMonthText, expireYearText));

        if (cardLessPresenter.getCard() != null && cardLessPresenter.getCard().getNotice() != null) {
            cardUtil.showRefahWarnings(this, getString(ResourceIds.message_title), cardLessPresenter.getCard().getNotice(), true);

            // The Refahi warning's callback closes the screen, so accepting that warning ends the
            // flow.
            CardValidator.showRefahiCardWarning(this, getString(ResourceIds.message_title), cardType, cardEntity, new Callback() {
                @Override
                public void call() {
                    finish();
                }
            });

        }
        amountWordsText = findViewById(ResourceIdsPrimary.amount_words_text);


        amountEdit.addTextChangedListener(new TextWatcher() {
            // Separator count and formatted length from the previous reformat, used to tell
            // whether the user's edit added or removed a separator.
            int lastGroups = 0;
            int lastLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("on changed");
                String inputText = amountEdit.getText().toString();
                if (inputText.length() != 0 && inputText.startsWith("0")) {
                    CardValidator.showToast(getResources().getString(ResourceIds.amount_leading_zero));
                    amountEdit.setTextColor(getResources().getColor(IdRes.color_error));

                } else {
                    amountEdit.setTextColor(getResources().getColor(IdRes.color_text));
                }
                // Reformat with separators and keep the cursor beside the same digit
                if (amountEdit.isFocused()) {
                    // The listener is removed while the text is replaced, because setText would
                    // otherwise re-enter onTextChanged without end.
                    amountEdit.removeTextChangedListener(this);
                    int sel = amountEdit.getSelectionEnd();
                    String text = CardValidator.formatWithSeparators(s.toString());
                    int len = text.length();
                    String clean = text.replaceAll("،", "");
                    // Worked example: with the text at "123" (lastLength 3, lastGroups 0), typing
                    // 4 at the end gives sel 4 and text "1،234". That has len 5 and groups 1, so
                    // sel moves to 5 and the cursor stays after the 4.
                    int groups = (clean.length() - 1) / 3; // Number of separators
                    if (len > lastLength) {
                        if (lastGroups != groups && sel != len) {
                            sel += groups - lastGroups; // Offset the traveling cursor
                        }
                    } else if (len < lastLength) {
                        // When deleting a digit removes a separator, the cursor steps left once,
                        // because the formatted text lost two characters instead of one.
                        if (lastGroups != groups && sel != 0) {
                            sel--; // Shift cursor to the left to account for separator deletion
                        }
                    } else if (sel > len) {
                        sel = len; // Prevent cursor from going past the edge
                    }
                    amountEdit.setText(text);
                    amountEdit.setSelection(sel);
                    amountEdit.addTextChangedListener(this);
                    lastGroups = groups;
                    lastLength = len;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the amount-in-words label in step with every change, creating the
                // formatter on demand if it is missing.
                if (s != null) {
                    if (numberFormatter == null) {
                        numberFormatter = new AmountTextFormatter();
                    }
                    numberFormatter.showAmountInWords(amountWordsText, s.toString(), true);
                }
            }
        });

        // Registers the pinless and OTP callbacks with the controller, together with the title,
        // expiry and CVV2 views it works on and the CARD_LESS_CANCEL request type.
        cardLessPresenter.bindViews(
                () -> onPinAccepted(),
                () -> onPinAcceptedWithOtp(),

                cardLessPresenter.otpType, titleText, expireMonthText, cvv2Edit, expireYearText, DynPinRequestType.CARD_LESS_CANCEL, false);

    }


    /**
     * Shows a cancellable progress dialog, then posts asynchronously. Success is moved onto the UI
     * thread here, while failure goes through onRequestFailed, which does the same.
     */
    private void sendDeleteRequest(CardLessDeleteRequestModel request) {
        DialogHelper.showProgressDialog(DeleteCardLessActivity.this, true, getString(ResourceIds.please_wait), () -> cancelRequest());

        RestApi api = RestApi.getInstance();
        api.deleteCardLessAsync(
                CardLessDeleteResponseModel.class,
                request,
                ApiEndpoints.pfmApiDeleteCardless,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        CardLessDeleteResponseModel response = (CardLessDeleteResponseModel) result;
                        runOnUiThread(() -> handleDeleteResponse(request, response));
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        onRequestFailed(error);
                    }
                }
        );
    }

    /**
     * Deletes every cached cardless row whose contact and ticket stan both match the request,
     * which can be more than one row. Entities already loaded in the DAO session are not detached.
     */
    private void deleteLocalCardLess(CardLessDeleteRequestModel request) {
        CardRepository.cardLessDao
                .queryBuilder()
                .where(
                        CardLessDao.Properties.Contact.eq(request.getContact()),
                        CardLessDao.Properties.TicketStan.eq(request.getTicketStan())
                )
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Stores a local history row for the cancellation and returns it, so the success dialog can
     * show it.
     */
    private TransactionRecord saveTransaction(CardLessDeleteRequestModel request, CardLessDeleteResponseModel response) {
        TransactionRecord record = new TransactionRecord();
        record.setType(10);
        record.setAmount(CardValidator.formatWithSeparators(request.getAmount().toString()));
        record.setDate(DateUtil.formatToday("yyyy-MM-dd'T'HH:mm:ss.SSS"));
        record.setCardNumber(CardValidator.formatCardNumberWithDashes(response.getOriginalCardNo()));
        record.setContact(request.getContact());

        String uUid = response.getCmUUID();
        // The trace number is the last six characters of the server UUID; a 36-character UUID
        // yields characters 30 to 35. substring throws if the UUID is shorter than six characters.
        String traceNumber = uUid.substring(uUid.length() - 6);
        record.setTraceNumber(traceNumber);

        // A FAIL result with a real error code stores the server message. Any other result leaves
        // the status unset.
        if ("SUCCESS".equals(response.getOperationResult())) {
            record.setStatus("SUCCESS");
        } else if ("FAIL".equals(response.getOperationResult())
                && !TextUtils.isEmpty(response.getCmCode())
                && !response.getCmCode().equals("0")) {
            record.setStatus("FAIL");
            record.setErrorMessage(response.getErrorMessage());
        }

        CardRepository.transactionDao.insert(record);
        return record;
    }


    private boolean isAmountValid() {
        return true;
    }

    /**
     * Checks run in a fixed order, and only the first failure is reported: network, card title,
     * selected card, amount, minimum amount, CVV2, expiry, PIN or OTP, PIN format, then contact.
     */
    private boolean validateInputs() {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(DeleteCardLessActivity.this)) {
            DialogHelper.showShortToast(getString(ResourceIds.no_internet_connection), DeleteCardLessActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(titleText.getText())) {
            DialogHelper.showToast(DeleteCardLessActivity.this, getString(ResourceIds.card_title_required), Toast.LENGTH_LONG);
            return false;
        }
        if (cardLessPresenter.getCard() == null) {
            DialogHelper.showToast(DeleteCardLessActivity.this, getString(ResourceIds.card_required), Toast.LENGTH_LONG);
            return false;
        }
        if (TextUtils.isEmpty(amountEdit.getText())) {
            DialogHelper.showToast(DeleteCardLessActivity.this, getString(ResourceIds.amount_required), Toast.LENGTH_LONG);
            return false;
        }
        if (!(Boolean) CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.min_amount), amountEdit.getText().toString(), getString(ResourceIds.amount_field_name)).first) {
            DialogHelper.showSimpleDialog(DeleteCardLessActivity.this, (String) CardValidator.validateMinAmount(this, getResources().getInteger(ResourceIdsSmall.min_amount), amountEdit.getText().toString(), getString(ResourceIds.amount_field_name)).second);
            return false;
        }
        if (!CardValidator.validateCvv2(DeleteCardLessActivity.this, cvv2Edit)) {
            return false;
        }
        if (!CardValidator.validateExpiry(DeleteCardLessActivity.this, expireMonthText.getText(), expireYearText.getText())) {
            return false;
        }

        // When resolveOtp yields no code, the PIN-required toast appears only when its first flag
        // is false. Either way submission stops.
        if (text.StringUtils.isEmpty((CharSequence) cardLessPresenter.resolveOtp().second)) {
            if (!(Boolean) cardLessPresenter.resolveOtp().first) {
                DialogHelper.showToast(DeleteCardLessActivity.this, getString(ResourceIds.pin_required), Toast.LENGTH_LONG);
            }
            return false;
        }

        if (!pinValidator.isPassword((String) cardLessPresenter.resolveOtp().second)) {
            CardValidator.showToast(getResources().getString(ResourceIds.pin_invalid));
            return false;
        }

        // The contact is compared after digit normalisation, so it must be exactly 11 digits
        // starting with "09". A value of 10 or 12 digits, or one starting "08", is rejected with
        // the same message.
        String contact = DigitConverter.normalizeDigits(contactEdit.getText().toString());
        if (TextUtils.isEmpty(contact)) {
            DialogHelper.showShortToast(getString(ResourceIds.enter_prefix) + " " + getString(ResourceIds.contact_label), DeleteCardLessActivity.this);
            return false;
        }

        if (contact.length() != 11) {
            DialogHelper.showShortToast(getString(ResourceIds.mobile_invalid), DeleteCardLessActivity.this);
            return false;
        }

        if (!contact.substring(0, 2).equals("09")) {
            DialogHelper.showShortToast(getString(ResourceIds.mobile_invalid), DeleteCardLessActivity.this);
            return false;
        }

        return true;
    }

    /**
     * The dialog shows values from the built request, so what the user confirms is exactly what
     * submitDeleteRequest sends. Cancelling discards the request.
     */
    private void showConfirmDialog() {
        CardLessDeleteRequestModel request = buildDeleteRequest();

        StringBuilder message = new StringBuilder();
        message.append(System.lineSeparator());
        message
                .append(getString(ResourceIds.confirm_contact_label))
                .append(" ")
                .append(request.getContact())
                .append(System.lineSeparator());
        message.append(System.lineSeparator());
        message
                .append(getString(ResourceIds.confirm_amount_label))
                .append(" ")
                .append(CardValidator.formatWithSeparators(String.valueOf(request.getAmount())))
                .append(" ")
                .append(getString(ResourceIds.currency_unit))
                .append(System.lineSeparator());

        // The amount in words here comes from the request's numeric amount, not from the live
        // label under the amount field.
        String amountInWords = CardValidator.formatAmountTruncated(request.getAmount().toString());
        message.append(System.lineSeparator());
        message.append(String.format(getString(ResourceIds.amount_in_words_format), amountInWords));

        DialogUtils.showLabeledDialog(
                DeleteCardLessActivity.this,
                getString(ResourceIds.message_title),
                message.toString(),
                false,
                getString(ResourceIds.confirm),
                getString(ResourceIds.cancel),
                () -> submitDeleteRequest(request),
                () -> doNothing()
        );
    }


    /**
     * Clears the controller inputs and CVV2. When the selected card has a stored expiry, the
     * expiry inputs are hidden and refilled with two-digit values; otherwise they are shown empty
     * for manual entry.
     */
    public void resetForm() {
        cardLessPresenter.clearInputs();
        cvv2Edit.setText("");

        if (cardLessPresenter == null || cardLessPresenter.getCard() == null
                || cardLessPresenter.getCard().getExpireMonth() == null
                || cardLessPresenter.getCard().getExpireYear() == null) {

            cardInfoLayout.setVisibility(View.VISIBLE);
            expireYearText.setText("");
            expireMonthText.setText("");
        } else {

            cardInfoLayout.setVisibility(View.GONE);
            expireMonthText.setText(DateUtil.twoDigits(cardLessPresenter.getCard().getExpireMonth()));
            expireYearText.setText(DateUtil.twoDigits(cardLessPresenter.getCard().getExpireYear()));

        }
    }


    /**
     * Response callbacks arrive off the UI thread, so error handling is posted back to it.
     */
    public void onRequestFailed(Throwable throwable) {
        runOnUiThread(() -> handleRequestError(throwable));
    }


    public void onSubmit() {
        if (!validateInputs()) {
            return;
        } else {
            showConfirmDialog();
        }
    }


    /**
     * The picker writes back two-digit month and year. When both fields are filled, it opens on
     * day 1 of the expanded year and month; otherwise it opens on its default date.
     */
    public void clkSelectCardExpireDate(View view) {
        DatePickerCallback callback = new DatePickerCallback() {
            @Override
            public void onDateSelected(DatePicker picker) {
                picker.getDay();
                int year = picker.getYear();
                int month = picker.getMonth();
                expireMonthText.setText(DateUtil.twoDigits(month));
                expireYearText.setText(DateUtil.twoDigits(year));

            }
        };
        DatePickerLauncher launcher = new DatePickerLauncher();

        if (!TextUtils.isEmpty(expireMonthText.getText())
                && !TextUtils.isEmpty(expireYearText.getText())) {
            int year = Integer.parseInt(expireYearText.getText().toString());
            // two-digit value expanded to a 13xx or 14xx year
            if (year > 80) {
                year = 1300 + year;
            } else {
                year = 1400 + year;
            }

            int month = Integer.parseInt(expireMonthText.getText().toString());
            launcher.showWithDate(this, year, month, 1, true, callback);
        } else {
            launcher.show(this, true, callback);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activity_delete_card_less);
        MyApplication.currentActivity = this;
        // The card must be loaded before bindViews, which reads card and cardEntity; without them
        // the screen has finished.
        loadCardFromIntent();
        // loadCardFromIntent may already have called finish(), and bindViews would then run with
        // missing card data.
        if (isFinishing()) {
            return;
        }
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because bindViews is skipped when the screen finishes during onCreate.
        if (cardLessPresenter != null) {
            cardLessPresenter.onPause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cardLessPresenter.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so the application-wide reference points at this screen whenever it
        // is in front.
        MyApplication.currentActivity = this;
        setupToolbar();
        cardLessPresenter.onResume();
    }
}
