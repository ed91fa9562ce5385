/*
 * Shared base for card service screens: it localizes the context, secures the window and screen,
 * requests phone-state permission on creation, and routes progress, keyboard and back handling
 * through one CrashHandler. bindSelectedCard builds the chosen card from the carousel selection or
 * from a CardsDao lookup. It passes that card through updateCardView, which fills the expiry views
 * or reports a missing card, and then hands the result to the PIN controller. showServiceDialog
 * shows a per-service notice unless a preference flag, written by the notice's own button, marks
 * that service as hidden.
 */
package ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import locale.LocaleUtil;

import app.otp.OtpPinController;

import callback.Callback;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ContactPicker;
import ir.talrivio.rmp.Util.CrashHandler;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.SecureStore;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.enums.AppServices;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.view.carosuel.BankCardModel;

import text.StringUtils;

import data.CardInfo;
import data.CardRepository;

import security.DialogWindowHelper;

public abstract class CardServiceActivity extends AppCompatActivity {
    /**
     * Every lifecycle hook and permission handler below goes through this single helper bound to
     * the activity.
     */
    CrashHandler utilHelper = new CrashHandler(this);

    @Override
    protected void attachBaseContext(Context ctx) {
        super.attachBaseContext(LocaleUtil.wrapContext(ctx));
    }

    /**
     * Storage permission results are handed to the helper unfiltered; unlike phone-state results,
     * there is no request-code check here.
     */
    public void handlePermissionResult(Activity self, final int requestCode,
                                       String[] permissions, int[] grantResults) {
        utilHelper.onStoragePermissionResult(self, requestCode, permissions, grantResults);
    }

    /**
     * Reads through SecureStore.loadFixed and returns its result; nothing is written.
     */
    public String encodeValue(String value){
        return new SecureStore().loadFixed(value);
    }
    public String decodeValue(String value) {
        return new SecureStore().loadSecure(value);
    }
    /**
     * Returns the stored preference string, or an empty string when the key has never been set.
     */
    public String getStoredKey(){
        return AppPrefs.getStringOrDefault("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR", "");
    }

    /**
     * True only when the intent and its extras exist, the key is present, and its boolean value is
     * true; a missing key and a false value both give false.
     */
    public boolean hasVoucherCardExtra(Intent intent) {
        return intent != null
                && intent.getExtras() != null
                && intent.getExtras().containsKey("EXTRA_VoucherCardServices")
                && intent.getBooleanExtra("EXTRA_VoucherCardServices", false);
    }

    public boolean isCardValid(CardInfo card) {
        return CardValidator.isHomeBankCard(card);
    }

    /**
     * Starts phone contact picking for the given activity through ContactPicker.
     */
    public void setupActivity(Activity self) {
        ContactPicker.pickPhoneContact(self);
    }

    /**
     * Resolves the current card, fills the label and expiry views, hands the card to the PIN
     * controller, and shows the Refah warnings only once a card number is known.
     */
    public void bindSelectedCard(Activity act,
                                 String cardPan,
                                 IranBankCardType cardType,
                                 TextView txtCardLabel,
                                 LinearLayout editCardLayout,
                                 TextView cardMonth,
                                 TextView cardYear,
                                 OtpPinController pinController,
                                 Callback callback) {
        final CardValidator bankCardUtils = new CardValidator();
        CardInfo selectedCard;
        BankCardModel carouselCard = MyApplication.getSelectedCard();

        if (carouselCard != null) {
            carouselCard.getExpiry();
            carouselCard.getCardNumeric();
            // Both IBAN and owner name must be numeric for the flag to be set; for example "12"
            // and "7" give ibanVal 12, ownerName 7 and true, while "12" and "ab" give null, null
            // and false.
            final boolean hasFixedOtp = (StringUtils.isNumeric(carouselCard.getIban()) && StringUtils.isNumeric(carouselCard.getOwnerName()));

            Integer ownerName = hasFixedOtp ? Integer.parseInt(carouselCard.getOwnerName()) : null;
            Integer ibanVal = null;

            if (hasFixedOtp) {
                ibanVal = Integer.parseInt(carouselCard.getIban());
            }
            // Id 0L is used because this card comes from the carousel selection and is not read
            // from CardsDao.
            selectedCard = new CardInfo(0L, carouselCard.getCardNumeric(), carouselCard.getExpiry(), carouselCard.getCardLabel(), ibanVal, ownerName, hasFixedOtp);

        } else {
            String defaultAccount = "";
            encodeValue(defaultAccount);
            String pan = decodeValue(defaultAccount);
            // Dashes are removed from the decoded PAN before it is compared with PanMaskedValue,
            // so "1234-5678" matches a stored "12345678".
            selectedCard = CardRepository.cardsDao.queryBuilder()
                    .where(CardsDao.Properties.PanMaskedValue.eq(pan.replace("-", "")))
                    .unique();
        }

        // The label is set only for a non-null card, and is then cleared again when
        // isValidRefahiCard rejects the card for this card type.
        if (selectedCard != null) txtCardLabel.setText(selectedCard.getLabel());
        if (!CardValidator.isValidRefahiCard(cardType, selectedCard)) {
            txtCardLabel.setText("");
        }
        // updateCardView returns null for a missing card, so the PIN controller may receive null
        // here.
        selectedCard = updateCardView(act, selectedCard, editCardLayout, cardMonth, cardYear);
        pinController.setCard(selectedCard);
        // Both warnings need the controller's card and its card number to be non-null; otherwise
        // none is shown.
        if (pinController.getCard() != null && pinController.getCard().getCardNumber() != null) {
            bankCardUtils.showRefahWarnings(act, cardPan, pinController.getCard().getCardNumber(), true);
            CardValidator.showRefahiCardWarning(act, cardPan, cardType, selectedCard, callback);
        }
    }

    /**
     * Returns the given card unchanged, or null after a card_not_found toast when no card was
     * supplied.
     */
    public CardInfo updateCardView(Activity act,
                                   CardInfo selectedCard,
                                   LinearLayout editCardLayout,
                                   TextView cardMonth,
                                   TextView cardYear) {
        if (selectedCard != null) {
            // A null saved-expiry flag counts as false, so the editable expiry layout stays
            // visible.
            boolean hasFixedOtp = (selectedCard.getExpirySaved() != null) && (selectedCard.getExpirySaved());
            // The edit layout is hidden and both fields are filled only when month and year are
            // both present; with only one of them, no view is touched.
            if (hasFixedOtp && selectedCard.getExpiryMonth() != null && selectedCard.getExpiryYear() != null) {
                editCardLayout.setVisibility(View.GONE);
                cardMonth.setText(DateUtil.twoDigits(selectedCard.getExpiryMonth()));
                cardYear.setText(DateUtil.twoDigits(selectedCard.getExpiryYear()));
            }
        } else {
            DialogHelper.showToast(act, getString(ResourceIds.card_not_found), 1);
            selectedCard = null;
        }
        return selectedCard;
    }

    /**
     * The message is service_notice_format filled with the service's own string resource; the
     * trailing null arguments leave the third button and its action unset.
     */
    public void showServiceDialog(AppServices appservice) {
        if (isServiceAvailable(appservice)) {
            String msg = String.format(getString(ResourceIds.service_notice_format), getString(appservice.getValue()));
            DialogHelper.showDialogWithThreeButtons(this
                    , getString(ResourceIds.notice_title)
                    , msg
                    , true
                    , false
                    , getString(ResourceIds.dismiss)
                    , () -> noOp()
                    , getString(ResourceIds.dont_show_again)
                    , () -> hideService(appservice)
                    , null
                    , null
                    , null
                    , null
                    , null
                    , false);
        }
    }

    //region Per-service notice that can be turned off for good
    private boolean isServiceAvailable(AppServices service) {
        // Each listed service has its own preference key; a stored "1" hides its notice, and an
        // absent key defaults to "0", which leaves it shown. Services outside the switch always
        // count as available.
        boolean hideState = false;
        switch (service) {
            case UnblockCardActivity:
                hideState = StringUtils.equals(AppPrefs.getStringOrDefault("SPLTKNSDDFUPxwweA37h23DBSxSCSDPP","0"), "1");
                break;
            case BlockCardActivity:
                hideState = StringUtils.equals(AppPrefs.getStringOrDefault("SPBLKNSDCDFUPxwweADDxFED23E4x23DxSCSDPP","0"), "1");
                break;
            case ViewBlockCardStatusActivity:
                hideState = StringUtils.equals(AppPrefs.getStringOrDefault("SPLTKNSDDFUPxwwzdhAt223E4x23DxSCSDPP","0"), "1");
                break;
            case BalanceActivity:
                hideState = StringUtils.equals(AppPrefs.getStringOrDefault("SPBAKNJSDDFUPxwweADDxFED23E4x23DxSCSDPP","0"), "1");
                break;
            case LastTrxActivity:
                hideState = StringUtils.equals(AppPrefs.getStringOrDefault("SPLTKNSDDFUPxwweADDxFED23E4x23DxSCSDPP","0"), "1");
                break;
            case VoucherMobiles:
                hideState = StringUtils.equals(AppPrefs.getStringOrDefault("SPVMLKJNASDDFUPxwweADDxFED23E4x23DxSCSDPP","0"), "1");
                break;
            default:
                break;
        }
        return !hideState;
    }

    /**
     * Action for the dismiss button, which closes the notice without changing any preference.
     */
    private static void noOp() {
    }


    private void hideService(AppServices service) {
        saveServiceHidden(service);
    }

    /**
     * Writes "1" under the same key that isServiceAvailable reads for the service, so keys must
     * stay identical in both switches. Nothing in this class writes a flag back to "0".
     */
    private void saveServiceHidden(AppServices service) {

        switch (service) {
            case UnblockCardActivity:
                AppPrefs.putString("SPLTKNSDDFUPxwweA37h23DBSxSCSDPP", "1");
                break;
            case BlockCardActivity:
                AppPrefs.putString("SPBLKNSDCDFUPxwweADDxFED23E4x23DxSCSDPP", "1");
                break;
            case ViewBlockCardStatusActivity:
                AppPrefs.putString("SPLTKNSDDFUPxwwzdhAt223E4x23DxSCSDPP", "1");
                break;
            case BalanceActivity:
                AppPrefs.putString("SPBAKNJSDDFUPxwweADDxFED23E4x23DxSCSDPP", "1");
                break;
            case LastTrxActivity:
                AppPrefs.putString("SPLTKNSDDFUPxwweADDxFED23E4x23DxSCSDPP", "1");
                break;
            case VoucherMobiles:
                AppPrefs.putString("SPVMLKJNASDDFUPxwweADDxFED23E4x23DxSCSDPP", "1");
                break;
            default:
                break;
        }
    }
    //endregion

    @Override
    public void onBackPressed() {
        // Back presses go to the helper's finishActivity instead of the default superclass
        // behaviour.
        utilHelper.finishActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window and screen security are applied before the superclass onCreate, and the
        // phone-state request is made from there as well.
        DialogWindowHelper.applyWindowSecurity(getWindow());
        utilHelper.enableScreenSecurity();
        utilHelper.requestPhoneStateAndProceed(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        utilHelper.hideProgress();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 56 is routed to the phone-state handler, together with
        // MyApplication.currentActivity rather than this activity.
        if (requestCode == 56) {
            utilHelper.onPhoneStatePermissionResult(MyApplication.currentActivity, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        // Progress shown here is hidden again in onPause.
        utilHelper.showProgress();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The keyboard is hidden whenever the activity stops, and also dismissed on every user
        // interaction below.
        utilHelper.hideKeyboard();
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        utilHelper.dismissKeyboard();
        super.onUserInteraction();
    }
}
