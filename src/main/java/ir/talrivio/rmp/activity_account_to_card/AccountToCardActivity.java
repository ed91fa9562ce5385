/*
 * Screen that takes a card number, checks it locally and asks the server for the account linked to
 * that card, showing the result in a dialog that can be shared. onClickGetAccountData validates
 * the input, opens a cancellable progress dialog and authenticates through AuthManager; on success
 * the key goes into OtpCache, and requestAccountData sends the request through ApiClient with a
 * ResponseListener for the reply. Failures go to handleRequestError, which passes them to
 * ApiClient.handleError with a RetryListener that can restart the flow from onClickGetAccountData.
 * The cardNumber field carries the cleaned number from the click handler to the request.
 */
package ir.talrivio.rmp.activity_account_to_card;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.ShareHelper;
import ir.talrivio.rmp.dto.AccountByCardRequestModel;
import ir.talrivio.rmp.dto.AccountToCardResponseModel;
import ir.talrivio.rmp.dto.ShareMessage;
import ir.talrivio.rmp.enums.ShareMessageType;

import app.card.CardDialogs;
import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;
import app.text.filter.DigitFilters;
import drawer.DrawerMenu;
import security.DialogWindowHelper;
import ui.base.CardServiceActivity;

public class AccountToCardActivity extends CardServiceActivity {
    /**
     * Set to this in onCreate; showAccountCard reads resources through it and hands it to the
     * share helper, so it must be set before a reply arrives.
     */
    Activity activity;

    /**
     * Tag on every request sent from this screen; cancelling the progress dialog cancels all
     * queued requests with this tag, and error handling passes it on.
     */
    private final String requestTag = "account_to_card";
    private EditText cardNumberInput;
    /**
     * Card number with dashes stripped and digits normalized, written by onClickGetAccountData and
     * read by requestAccountData.
     */
    private String cardNumber;

    /**
     * Shows account details in a dialog on successful response
     */
    final void showAccountCard(AccountToCardResponseModel response) {
        // Create custom dialog
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_account_to_card);
        // Not cancelable, so the dialog closes only through the share or back buttons, and both of
        // them end the activity.
        dialog.setCancelable(false);

        TextView tv1, tv2, tv3, tv4, tv5;
        tv1 = (TextView) dialog.findViewById(R.id.txt_first_name);
        tv2 = (TextView) dialog.findViewById(R.id.txt_last_name);
        tv3 = (TextView) dialog.findViewById(R.id.txt_iban);
        tv4 = (TextView) dialog.findViewById(R.id.txt_account_number);
        tv5 = (TextView) dialog.findViewById(R.id.txt_card_status);
        TextView textCardNumber = dialog.findViewById(R.id.txt_card_number);
        textCardNumber.setText(CardValidator.formatCardNumberWithDashes(response.getCardNumber()));
        tv1.setText(response.getFirstName());
        tv2.setText(response.getLastName());
        tv3.setText(response.getIban());
        tv4.setText(response.getAccountNumber());

        // Filled with every account field so it can supply both the status text shown below and
        // the text sent when sharing.
        ShareMessage shareMessage = new ShareMessage();
        shareMessage.setAccountDataByCard(response.getFirstName(), response.getLastName(),
                response.getIban(),
                response.getCardNumber(),
                response.getAccountNumber(),
                response.getCardStatus());
        // The card status is a boolean: true picks the active color, false the inactive one.
        int colorID = response.getCardStatus() ? R.color.card_active : R.color.card_inactive;
        tv5.setTextColor(activity.getResources().getColor(colorID));
        tv5.setText(shareMessage.getCardStatusText(this));

        Button btnShare = dialog.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.showShareOptions(activity, ShareMessageType.Transaction,
                        getString(R.string.share_title),
                        shareMessage.getAccountDataByCard(AccountToCardActivity.this),
                        () -> {
                            if (activity != null) {
                                hideProgress();
                                finish();
                            }
                        });
            }
        });
        Button btnBack = dialog.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                hideProgress();
                finish();
            }
        });
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * Requests account data from server using card number
     */
    private void requestAccountData() {
        // Built from the cardNumber field, so onClickGetAccountData must have set it first;
        // runAfterLogin defers the actual send to executeAccountRequest.
        AccountByCardRequestModel requestModel = new AccountByCardRequestModel();
        requestModel.setCardNumber(cardNumber);
        ApiClient apiClient = new ApiClient();

        apiClient.runAfterLogin(() -> executeAccountRequest(apiClient, requestModel));
    }

    /**
     * Adds real-time card number formatting with dashes
     */
    private void attachCardNumberFormatter(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private String formattedText;
            private int lastTextLength = 0;
            private int lastDashCount = 0;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener is removed while it rewrites the text, because setText would
                // otherwise call onTextChanged again; every path adds it back before returning.
                editText.removeTextChangedListener(this);
                // Only edits made while the field has focus are reformatted; any other text change
                // passes through as it is.
                if (editText.isFocused()) {
                    int cursorPosition = editText.getSelectionEnd();
                    formattedText = CardValidator.formatCardNumberWithDashes(s.toString());
                    // Positions 0 to 7 cover the seven-character prefix "5894-63"; an edit that
                    // leaves the cursor there replaces the whole text with just the prefix and
                    // puts the cursor after it, so the prefix can't be changed and any digits
                    // after it are dropped too.
                    if (cursorPosition <= 7) {
                        editText.setText("5894-63");
                        editText.setSelection(7);
                        editText.addTextChangedListener(this);
                        return;
                    }
                    int currentTextLength = formattedText.length();
                    // Dash count implied by the digit count, one for each full group of four after
                    // the first digit: 7 digits give (7-1)/4 = 1, 9 digits give (9-1)/4 = 2, 16
                    // digits give 3.
                    int currentDashCount = (formattedText.replaceAll("-", "").length() - 1) / 4;
                    // Compared with the previous pass: if the text grew and the dash count
                    // changed, the cursor moves right by the number of new dashes unless it sits
                    // at the end; if it shrank and a dash went away, it steps back one unless at
                    // 0; at equal length it is only clamped to the text end.
                    if (currentTextLength > lastTextLength) {
                        if (lastDashCount != currentDashCount && cursorPosition != currentTextLength) {
                            cursorPosition += currentDashCount - lastDashCount;
                        }
                    } else if (currentTextLength < lastTextLength) {
                        if (lastDashCount != currentDashCount && cursorPosition != 0) {
                            cursorPosition--;
                        }
                    } else if (cursorPosition > currentTextLength) {
                        cursorPosition = currentTextLength;
                    }
                    // Saved for the next call; the prefix-reset path returns before this, so after
                    // a reset the next comparison is still against the last formatted text.
                    lastTextLength = currentTextLength;
                    lastDashCount = currentDashCount;
                    editText.setText(formattedText);
                    editText.setSelection(cursorPosition);
                }
                editText.addTextChangedListener(this);
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

    }

    final void hideProgress() {
    }

    /**
     * Validates the card number and requests the account data
     */
    public void onClickGetAccountData(View v) {
        // Checks run in order and each failure shows a message and stops: network, empty field,
        // card validation, then the six-digit prefix.
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(R.string.no_internet_connection), this);
            return;
        }
        if (TextUtils.isEmpty(cardNumberInput.getText())) {
            DialogHelper.showToast(
                    AccountToCardActivity.this,
                    getString(R.string.enter_card_number),
                    Toast.LENGTH_LONG);
            return;
        }
        // Dashes added by the formatter are stripped and the digits normalized before validation,
        // so the prefix check below compares plain digits.
        cardNumber = cardNumberInput.getText().toString().replace("-", "");
        cardNumber = DigitConverter.normalizeDigits(cardNumber);
        if (!CardDialogs.validateCardNumber(cardNumber, this))
            return;
        // Accepts only numbers whose first six digits are 589463, the same digits the formatter
        // keeps fixed at the start of the field.
        if (!(cardNumber.substring(0, 6)).equalsIgnoreCase("589463")) {
            DialogHelper.showToast(
                    AccountToCardActivity.this,
                    getString(R.string.invalid_card_bank),
                    Toast.LENGTH_LONG);
            return;
        }

        // Cancelling this dialog drops every request tagged requestTag, including one already
        // queued.
        DialogHelper.showProgressDialog(
                this,
                true,
                getString(R.string.please_wait),
                new ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        RequestQueueHolder.getInstance()
                                .getRequestQueue().cancelAll(requestTag);
                        hideProgress();
                        DialogHelper.showShortToast(getString(R.string.request_canceled), AccountToCardActivity.this);
                    }
                });
        // Authentication comes first; its result is taken as the AES primary key string and stored
        // in OtpCache, and only then is the account request sent.
        new AuthManager().ensureAuthenticated(new AuthCallback() {
            @Override
            public void onSuccess(Object result) {
                String AESPrimaryKey = (String) result;
                storePrimaryKey(AESPrimaryKey);
            }

            @Override
            public void onError(Exception error, String requestTag) {
                handleRequestError(error, requestTag);
            }

            public void storePrimaryKey(String key) {
                OtpCache.getInstance().setPrimaryKey(key);
                AccountToCardActivity.this.requestAccountData();
            }
        });
    }

    /**
     * The Void return lets this serve as the body of the runAfterLogin lambda; the reply goes to a
     * ResponseListener bound to this activity.
     */
    private Void executeAccountRequest(ApiClient apiClient, AccountByCardRequestModel requestModel) {
        apiClient.accountByCard(new ResponseListener(this), requestModel, requestTag);
        return null;
    }

    /**
     * Called for both authentication errors and request errors; the error is passed on through
     * retryAfterError once login has run.
     */
    final void handleRequestError(Exception error, String requestTag) {
        ApiClient apiClient = new ApiClient();
        apiClient.runAfterLogin(() -> retryAfterError(apiClient, error, requestTag));
    }

    private Void retryAfterError(ApiClient apiClient, Exception error, String requestTag) {
        // The error is cast to VolleyError for ApiClient.handleError; RetryListener then either
        // restarts the flow or reports the failure.
        apiClient.handleError(
                (VolleyError) error,
                requestTag,
                new RetryListener(this)
        );
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_to_card);
        activity = this;
        // Set here and again in onResume, so the application-wide reference points back to this
        // screen whenever it returns to the front.
        MyApplication.currentActivity = this;

        View headerLayout = findViewById(R.id.header);
        TextView headerTitle = headerLayout.findViewById(R.id.header_title);
        headerTitle.setText(getString(R.string.account_to_card));
        DrawerMenu.setupDrawer(this);
        ImageView mainMenu = headerLayout.findViewById(R.id.img_menu);
        mainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerMenu.openDrawer();
            }
        });

        cardNumberInput = findViewById(R.id.edt_card_number);
        // Only digits and hyphens are accepted, up to 19 characters, which fits 16 digits with
        // three dashes.
        cardNumberInput.setFilters(new InputFilter[]{DigitFilters.digitsAndHyphenFilter(), new InputFilter.LengthFilter(19)});
        attachCardNumberFormatter(cardNumberInput);
        CardValidator.showKeyboard(cardNumberInput, this);
    }

    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
    }
}
