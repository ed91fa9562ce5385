/*
 * Screen that lets the user pick a card, sends a block-card request for it and shows the returned
 * card status in a dialog. onCreate takes the starting card from the application's selected card
 * or, failing that, from a stored-card lookup, keeps it in selectedCard and shows its masked
 * number. The block button checks connectivity and a non-empty card field. requestConfirmation
 * then opens a cancellable progress dialog, obtains a key through AuthManager and stores it in
 * OtpCache. After that the request is built and sent after login. BlockResponseHandler and
 * BlockErrorHandler call back into this activity to show the result, report an error or retry.
 */
package ir.talrivio.rmp.activity_block_card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import ui.base.CardServiceActivity;
import callback.Callback;
import data.CardInfo;
import data.CardRepository;
import drawer.DrawerMenu;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.ResourceColors;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.ResourceIdsSecondary;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.dto.AccountToCardResponseModel;
import ir.talrivio.rmp.dto.BlockCardRequestModel;
import ir.talrivio.rmp.dto.ShareMessage;
import ir.talrivio.rmp.enums.AppServices;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.RefahBankCardType;
import ir.talrivio.rmp.view.carosuel.BankCardModel;
import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;
import security.DialogWindowHelper;
import text.StringUtils;

import java.util.UUID;

public class ViewBlockCardStatusActivity extends CardServiceActivity {

    /**
     * Used as the Volley request tag, so cancelling by this tag in the progress dialog's onCancel
     * drops requests sent from this screen.
     */
    private final String screenName = "view_block_card_status";
    /**
     * These two card types are passed to the validity check in onCreate and to the card-selection
     * dialog.
     */
    private final IranBankCardType iranCardType = IranBankCardType.REFAHI;
    private final RefahBankCardType refahCardType = RefahBankCardType.REFAH_REGULAR;

    /**
     * Set to this in onCreate; showBlockDialog reads resources through it.
     */
    Activity activity;
    /**
     * The block request is built from this card, and buildBlockRequest dereferences it. In this
     * class the card field only gets non-empty text where this field is assigned too, so the
     * empty-field check in validateAndBlock guards it.
     */
    private CardInfo selectedCard;

    private FieldValidator toolbarHelper;
    private TextView cardNumberText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.activityViewBlockCardStatus);
        // Registers this as the app-wide current activity; onResume repeats it when the screen
        // comes back after another activity.
        MyApplication.currentActivity = this;
        activity = this;

        toolbarHelper = new FieldValidator(this);
        View toolbar = findViewById(ResourceIdsPrimary.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(ResourceIdsPrimary.toolbarTitle);
        toolbarTitle.setText(getString(ResourceIds.viewBlockCardStatusTitle));

        // Initialize navigation drawer
        DrawerMenu.setupDrawer(this);

        ImageView btnMenu = (ImageView) toolbar.findViewById(ResourceIdsPrimary.toolbarMenuButton);
        {
            btnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrawerMenu.openDrawer();
                }
            });
        }

        // validateAndBlock treats empty text here as no card chosen.
        cardNumberText = findViewById(ResourceIdsPrimary.cardNumberText);

        Button blockBtn = (Button) findViewById(ResourceIdsPrimary.blockButton);
        blockBtn.setOnClickListener(this::onBlockButtonClick);
        // This local BankCardModel shadows the selectedCard field until the assignment below.
        BankCardModel selectedCard = MyApplication
                .getSelectedCard();
        CardInfo card = null;

        if (selectedCard != null) {
            String p = selectedCard.getExpiry();
            String lastDigit = selectedCard.getCardNumeric();
            String iban = selectedCard.getIban();
            String ownerCode = selectedCard.getOwnerName();

            // Owner and IBAN ids are parsed only when StringUtils.isNumeric accepts both strings.
            // Otherwise both stay null and the card is built with ownerInfoValid false; for
            // example, a numeric owner string with a non-numeric iban still gives two nulls.
            boolean ibanValid = StringUtils.isNumeric(iban);

            boolean ownerCodeValid = StringUtils.isNumeric(ownerCode);

            boolean ownerInfoValid = ibanValid && ownerCodeValid;

            Integer ownerId = null;
            Integer ibanId = null;
            if (ownerInfoValid) {
                ownerId = Integer.parseInt(ownerCode);
                ibanId = Integer.parseInt(iban);
            }

            // Id 0 and the carousel card's number, expiry and label; the last flag records whether
            // the two ids were parsed.
            card = new CardInfo(
                    0L,
                    selectedCard.getCardNumeric(),
                    selectedCard.getExpiry(),
                    selectedCard.getCardLabel(),
                    ibanId,
                    ownerId,
                    ownerInfoValid);
        } else {
            encodeValue("");
            String panValueDecode = decodeValue("");

            // Dashes are stripped before the value is compared with the stored PanMaskedValue
            // column.
            String panValue = panValueDecode.replace("-", "");

            // greenDAO's unique() returns null when no row matches, leaving card null, and throws
            // if several rows match.
            card = CardRepository.cardsDao.queryBuilder()
                    .where(CardsDao.Properties.PanMaskedValue.eq(panValue)).unique();
        }

        // With no card from either source, the field stays blank and selectedCard stays unset
        // until the picker is used.
        if (card != null) {
            this.selectedCard = card;
            cardNumberText.setText(card.getMaskedPan());
        }

        // Clear the field when the card type is not supported
        if (!CardValidator.isValidRefahiCard(iranCardType, card)) {
            // selectedCard is still kept here, but the empty field makes validateAndBlock refuse
            // to send.
            cardNumberText.setText("");
        }
        // Runs on every onCreate, including re-creation after a configuration change.
        showServiceDialog(AppServices.ViewBlockCardStatusActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
    }

    /**
     * Opens the card picker with this screen's two card types; a pick replaces both selectedCard
     * and the displayed masked number.
     */
    public void onPanSrcSelect(View view) {
        CardValidator.showCardSelectionDialog(this, new AuthCallback() {
            @Override
            public void onSuccess(Object result) {
                // The picker's result is cast to CardInfo; setSelectedCard updates the field and
                // the display together so they stay in step.
                CardInfo card = (CardInfo) result;
                setSelectedCard(card);
            }

            @Override
            public void onError(Exception error, String errorMessage) {
                // No additional error handling needed in this callback
            }

            public void setSelectedCard(CardInfo card) {
                selectedCard = card;
                cardNumberText.setText(card.getMaskedPan());
            }
        }, iranCardType, refahCardType, new Callback() {
            @Override
            public void call() {
            }
        });
    }

    private void onBlockButtonClick(View view) {
        validateAndBlock();
    }

    /**
     * Checks run in order, connectivity first and then the card field; only when both pass does
     * requestConfirmation start the request.
     */
    public void validateAndBlock() {
        Context context = this;
        if (!ConnectionChecker.getInstance().isNetworkAvailable(context)) {
            DialogHelper.showShortToast(getString(ResourceIds.noConnection), this);
        } else {
            if (TextUtils.isEmpty(cardNumberText.getText())) {
                DialogHelper.showToast(this, getString(ResourceIds.emptyCardNumber), Toast.LENGTH_LONG);
            } else {
                requestConfirmation();
            }
        }
    }

    /**
     * Also called by BlockErrorHandler after a successful error report, so a retry repeats the
     * whole sequence from the progress dialog onward.
     */
    final void requestConfirmation() {
        // Cancelling the dialog cancels queued Volley requests tagged with screenName, so a late
        // response for this screen is not delivered.
        DialogHelper.showProgressDialog(this, true, getString(ResourceIds.progressMessage), new ConfirmCallback() {
            @Override
            public void onCancel() {
                RequestQueueHolder.getInstance().getRequestQueue().cancelAll(screenName);
                hideProgress();
                DialogHelper.showShortToast(getString(ResourceIds.requestCanceled), ViewBlockCardStatusActivity.this);
            }
        });
        // The key must be stored in OtpCache before buildBlockRequest reads it, so the two calls
        // in savePrimaryKeyAndBlock have to stay in this order.
        new AuthManager().ensureAuthenticated(new AuthCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to String, the key to cache.
                savePrimaryKeyAndBlock((String) result);
            }

            public void savePrimaryKeyAndBlock(String key) {
                OtpCache.getInstance().setPrimaryKey(key);
                buildBlockRequest();
            }

            @Override
            public void onError(Exception error, String errorMessage) {
                // Authentication failures take the same reporting path as request failures.
                ViewBlockCardStatusActivity.this.showError(error, errorMessage);
            }
        });
    }

    private void buildBlockRequest() {
        BlockCardRequestModel requestModel = new BlockCardRequestModel();
        // Digits in the card number are normalized before the number goes into the request.
        String cardNumber = DigitConverter.normalizeDigits(selectedCard.getCardNumber());
        requestModel.setCardNumber(cardNumber);
        requestModel.setCardExpiration(CryptoUtil.encryptAes(UUID.randomUUID().toString(), OtpCache.getInstance().getPrimaryKey()));
        requestModel.setCvv2(CryptoUtil.encryptAes(UUID.randomUUID().toString(), OtpCache.getInstance().getPrimaryKey()));
        requestModel.setPin(CryptoUtil.encryptAes(UUID.randomUUID().toString(), OtpCache.getInstance().getPrimaryKey()));
        ApiClient apiClient = new ApiClient();
        // The lambda returns Void to fit runAfterLogin's callback type; sending waits until that
        // callback runs.
        apiClient.runAfterLogin(() -> sendBlockRequest(apiClient, requestModel));
    }

    private Void sendBlockRequest(ApiClient apiClient, BlockCardRequestModel requestModel) {
        // The screenName tag ties this request to the cancel in the progress dialog; the response
        // goes to a new BlockResponseHandler.
        apiClient.accountToCardAlt(new BlockResponseHandler(this), requestModel, screenName);
        return null;
    }

    public void hideProgress() {
    }

    /**
     * Reports the failure through ApiClient after login; the outcome reaches BlockErrorHandler,
     * which either retries or shows a toast.
     */
    final void showError(Exception error, String errorMessage) {
        ApiClient apiClient = new ApiClient();
        apiClient.runAfterLogin(() -> reportError(apiClient, error, errorMessage));
    }

    /**
     * In the shown code only BlockResponseHandler calls this, on a SUCCESS result. It shows the
     * card number with dashes, the account number and a coloured status, and hides the extra rows
     * and the stop button.
     */
    final void showBlockDialog(AccountToCardResponseModel responseModel) {
        // Create themed dialog
        final Dialog dialog = new Dialog(ViewBlockCardStatusActivity.this,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIdsSecondary.dialogCardStatus);
        // Not cancelable, so the back key and outside taps do not close it; the done button, which
        // also finishes the activity, is the exit wired here.
        dialog.setCancelable(false);
        // Get dialog views
        TextView dialogAccountNumText = (TextView) dialog.findViewById(ResourceIdsPrimary.dialogAccountNumberText);
        TextView dialogCardStatus = (TextView) dialog.findViewById(ResourceIdsPrimary.dialogCardStatusText);
        TextView dialogDestContNumText = (TextView) dialog.findViewById(ResourceIdsPrimary.dialogCardNumberText);
        dialogDestContNumText.setText(CardValidator.formatCardNumberWithDashes(responseModel.getCardNumber()));
        dialogAccountNumText.setText(responseModel.getAccountNumber());
        // Hide fields that don't apply
        dialog.findViewById(ResourceIdsPrimary.dialogExtraLayoutBottom).setVisibility(View.GONE);
        dialog.findViewById(ResourceIdsPrimary.dialogExtraViewBottom).setVisibility(View.GONE);
        dialog.findViewById(ResourceIdsPrimary.dialogExtraLayoutMiddle).setVisibility(View.GONE);
        dialog.findViewById(ResourceIdsPrimary.dialogExtraViewMiddle).setVisibility(View.GONE);
        dialog.findViewById(ResourceIdsPrimary.dialogExtraViewTop).setVisibility(View.GONE);
        dialog.findViewById(ResourceIdsPrimary.dialogExtraLayoutTop).setVisibility(View.GONE);

        // ShareMessage is filled from the response so it can produce the status text; the colour
        // is chosen from the card status, true for active and false for inactive.
        ShareMessage shareMessage = new ShareMessage();
        shareMessage.setAccountDataByCard(responseModel.getFirstName(), responseModel.getLastName(), responseModel.getIban(), responseModel.getCardNumber(), responseModel.getAccountNumber(), responseModel.getCardStatus());
        int cardStatusColor = responseModel.getCardStatus() ? ResourceColors.cardStatusActive : ResourceColors.cardStatusInactive;
        dialogCardStatus.setTextColor(activity.getResources().getColor(cardStatusColor));
        dialogCardStatus.setText(shareMessage.getCardStatusText(this));

        // Hide the stop button
        Button stopButton = (Button) dialog.findViewById(ResourceIdsPrimary.dialogStopButton);
        stopButton.setVisibility(View.GONE);

        // Setup done button
        Button doneButton = dialog.findViewById(ResourceIdsPrimary.dialogDoneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish keeps the dialog window from staying attached to a
                // destroyed activity.
                dialog.dismiss();
                hideProgress();
                ViewBlockCardStatusActivity.this.finish();
            }
        });

        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * The error must be a VolleyError for this cast to succeed.
     */
    private Void reportError(ApiClient apiClient, Exception error, String errorMessage) {
        apiClient.handleError((VolleyError) error, errorMessage, new BlockErrorHandler(this));
        return null;
    }
}
