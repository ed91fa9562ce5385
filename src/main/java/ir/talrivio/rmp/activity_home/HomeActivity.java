/*
 * Runs the home screen: a top image slider with its indicator, a swipeable pager of stored cards
 * led by an add-card entry, a selected-card label that opens a picker dialog, and onClick handlers
 * that open activities or dynamic links, several only after showRefahWarnings returns false.
 * onCreate builds both pagers; onStart wires the toolbar, drawer and card label, then shows the
 * update dialog or starts tilt detection; onResume reloads the cards and re-enables the tilt
 * listener that onPause and onStop disable. Filtered tilt readings reach handleRollGesture.
 * dialUssdCode and onRequestPermissionsResult share requestedUssdCode across the CALL_PHONE
 * request.
 */
package ir.talrivio.rmp.activity_home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import security.SecurityCheckHelper;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DialogUtils;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.DateUtil;
import ir.talrivio.rmp.Util.DisplayUtils;
import ir.talrivio.rmp.Util.DebugLog;
import ir.talrivio.rmp.Util.PackageHelper;
import ir.talrivio.rmp.Util.UpdateChecker;
import ir.talrivio.rmp.activity_account_to_card.AccountToCardActivity;
import ir.talrivio.rmp.activity_balance.BalanceActivity;
import ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.SelectBillActivity;
import ir.talrivio.rmp.activity_bill_taamin.BillTaaminActivity;
import ir.talrivio.rmp.activity_block_card.MenuBlockCardActivity;
import ir.talrivio.rmp.activity_cardLess.CardLessActivity;
import ir.talrivio.rmp.activity_card_management.CardsManagementActivity;
import ir.talrivio.rmp.activity_charity.CharityActivity;
import ir.talrivio.rmp.activity_fund_transfer.FundTransferActivity;
import ir.talrivio.rmp.activity_installment.InstallmentActivity;
import ir.talrivio.rmp.activity_last_trx.LastTrxActivity;
import ir.talrivio.rmp.activity_otp.OtpActivity;
import ir.talrivio.rmp.activity_setting.SettingDashboardActivity;
import ir.talrivio.rmp.activity_shaba.ShabaActivity;
import ir.talrivio.rmp.activity_voucher.VoucherActivity;
import ir.talrivio.rmp.activity_voucher_card_services.VoucherCardServicesActivity;
import ir.talrivio.rmp.activity_wallet.WalletDashboardActivity;
import ir.talrivio.rmp.activity_zakat.ZakatFetrieActivity;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.enums.DynamicLink;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.RefahBankCardType;
import ir.talrivio.rmp.enums.ShortcutServices;
import ir.talrivio.rmp.service.sync.BillActions;
import ir.talrivio.rmp.view.carosuel.BankCardModel;

import callback.Callback;
import cardpager.BankCardPagerAdapter;
import drawer.DrawerMenu;
import text.StringUtils;
import data.CardInfo;
import data.CardRepository;
import slider.TopImagesAdapter;
import ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class HomeActivity extends BaseActivity {

    private OrientationEventListener orientationListener;

    private ViewPager topPager;
    private PagerAdapter topPagerAdapter;
    /**
     * Passed to cardPagerAdapter in initCardPager and afterwards only cleared and refilled by
     * reloadBankCards, never reassigned; index 0 always holds the add-card placeholder.
     */
    List cardModels;
    ViewPager cardPager;
    BankCardPagerAdapter cardPagerAdapter;

    /**
     * Set by the first back press and cleared by resetBackPressed two seconds later; a second
     * press inside that window leaves the screen.
     */
    boolean backPressedOnce = false;
    private final CardValidator bankCardHelper = new CardValidator();
    private final IranBankCardType defaultCardType = IranBankCardType.REFAHI;

    private View.OnClickListener cardClickListener;
    TextView selectedCardText;
    /**
     * Pager position last selected by the user; null until onPageSelected first fires, in which
     * case selectMatchingCard looks the saved card value up instead.
     */
    private Integer selectedCardIndex;

    /**
     * Time of the last tilted reading that passed the 650 ms gate; lastOrientation 0 means there
     * is no reference angle yet, so the next tilted reading only becomes the reference.
     */
    long lastOrientationChangeTime = 0;
    int lastOrientation = 0;
    /**
     * True while the roll prompt is on screen, so repeated gestures cannot stack prompts.
     */
    boolean dialogShowing = false;

    Activity hostActivity;

    /** The USSD code that asked for CALL_PHONE; the grant handler dials it. */
    private String requestedUssdCode;

    private void refreshCardPager() {
        this.cardPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Each of these three hands PackageHelper.openAppOrDefault the option's app string and two
     * callbacks, one opening the option's URL and one toasting its error; PackageHelper decides
     * which runs.
     */
    private void confirmFirstOption() {
        PackageHelper.openAppOrDefault(hostActivity, getString(R.string.first_option_app), () -> openFirstOption(), () -> showFirstOptionError());
    }

    private void confirmSecondOption() {
        PackageHelper.openAppOrDefault(hostActivity, getString(R.string.second_option_app), () -> openSecondOption(), () -> showSecondOptionError());
    }

    private void confirmThirdOption() {
        PackageHelper.openAppOrDefault(hostActivity, getString(R.string.third_option_app), () -> openThirdOption(), () -> showThirdOptionError());
    }

    /**
     * The move is posted 10 ms later on the pager's queue, so it runs after the adapter refresh
     * that selectMatchingCard issues just before it.
     */
    private void scrollCardPagerDelayed(int index) {
        cardPager.postDelayed(() -> setCardPagerPosition(index), 10);
    }

    /**
     * Publishes the card at this pager position as the app-wide selection; the add-card
     * placeholder has an empty number, so landing on page 0 sets the selection to null.
     */
    private void selectCardAt(int cardPosition) {
        BankCardModel selectedCard = ((BankCardModel) cardModels.get(cardPosition));
        if (selectedCard == null || !StringUtils.isNotEmpty(selectedCard.getCardNumeric()))
            MyApplication.setSelectedCard(null);
        else MyApplication.setSelectedCard(selectedCard);
    }

    /**
     * Shows the app info dialog once per version: with a stored code of 41 and a current code of
     * 42 the dialog appears and 42 is stored, so the next launch finds them equal and skips it.
     */
    private void checkAppVersionUpdate() {
        int appVersionCode = MyApplication.getAppVersionCode(this);
        if (AppPrefs.getLong2("AVCHGKNKJBHVHIYD4KKLBJKLKHGJHKJP") < appVersionCode) {
            AppPrefs.putLong("AVCHGKNKJBHVHIYD4KKLBJKLKHGJHKJP", appVersionCode);
            DialogUtils.showAppInfo(this);
        }
    }

    /**
     * Reloads cardModels from storage, then picks the page to show: with no index it matches the
     * saved card value against stored cards, with an index it checks the range. position stays -1
     * when nothing matches.
     */
    private void selectMatchingCard(Integer defaultPosition) {
        reloadBankCards();
        var position = -1;
        if (defaultPosition == null) {
            String defaultValue = this.decodeValue("");
            // Both sides are compared without dashes: the saved value before the PanMaskedValue
            // query, and each model's number before comparing it with the stored card number; a
            // null card leaves the loop without a match.
            CardInfo card = (CardInfo) CardRepository.cardsDao.queryBuilder().where(CardsDao.Properties.PanMaskedValue.eq(defaultValue.replace("-", ""))).unique();
            for (int idx = 0; idx < this.cardModels.size(); idx++) {
                BankCardModel model = ((BankCardModel) this.cardModels.get(idx));
                if (card != null) {
                    if (model != null && StringUtils.isEqual(card.getCardNumber(), model.getCardNumeric().replace("-", ""))) {
                        position = idx;
                        break;
                    }
                }
            }
        } else {
            // For models [add, A, B] an index of 2 is kept, while 3 or -1 is ignored and position
            // stays -1.
            if (defaultPosition < this.cardModels.size() && defaultPosition >= 0)
                position = defaultPosition;
        }
        this.runOnUiThread(() -> refreshCardPager());
        // A single model is just the add-card placeholder, so there is no page to move to.
        if (this.cardModels.size() > 1) {
            scrollCardPagerDelayed(position);
        }

    }

    /**
     * Returns true only when a tilted reading stays within 5 degrees of the reference angle;
     * otherwise the reading becomes the new reference. With no reference (0), 90 is stored and
     * false returned; a later 93 differs by 3 and returns true, while 100 differs by 10, replaces
     * the reference and returns false.
     */
    private boolean isStableOrientation(int orientation) {
        if (this.lastOrientation != 0) {
            int angleDiff = Math.abs(Math.abs(this.lastOrientation) - Math.abs(orientation));
            int stabilityThreshold = 5;
            if (angleDiff >= stabilityThreshold) {
                this.lastOrientation = orientation;
                return false;
            } else {
                return true;
            }
        } else {
            this.lastOrientation = orientation;
            return false;
        }
    }

    /**
     * Rebuilds cardModels in place from every stored card in loadAll order after the placeholder,
     * so stored card i lands at pager position i + 1; a null result leaves only the placeholder.
     */
    private void reloadBankCards() {
        List cards = CardRepository.cardsDao.loadAll();
        this.cardModels.clear();
        // Placeholder with empty number and expiry; its empty number is what makes selectCardAt
        // clear the selection on page 0.
        BankCardModel addCard = new BankCardModel("", "", "", "add_pan", getString(R.string.add_card));
        this.cardModels.add(addCard);
        if (cards != null)
            for (int i = 0; i < cards.size(); i++) {
                BankCardModel model;
                CardInfo card = (CardInfo) cards.get(i);
                String expMonth, expYear;

                // Expiry text is filled only for enabled cards with both parts present and a
                // positive year; any other card shows empty month and year.
                if (card.isEnabled() != null && card.isEnabled() && card.getExpiryYear() != null && card.getExpiryMonth() != null && card.getExpiryYear() > 0) {
                    expMonth = DateUtil.twoDigits(card.getExpiryMonth());
                    expYear = DateUtil.twoDigits(card.getExpiryYear());
                } else {
                    expMonth = "";
                    expYear = "";
                }
                model = new BankCardModel(card.getCardNumber(), expMonth, expYear, card.getBankId(), card.getBankTitle());
                this.cardModels.add(model);
            }

    }

    /**
     * Must run after setContentView, since it looks up the pager view; it creates the list and
     * adapter, fills them through selectMatchingCard, then sets the side padding and page margin.
     */
    private void initCardPager() {
        this.cardModels = new ArrayList<BankCardModel>();

        // The cast holds because cardModels was created as an ArrayList on the line above.
        this.cardPagerAdapter = new BankCardPagerAdapter((ArrayList<BankCardModel>) this.cardModels, this);
        this.cardPager = (ViewPager) this.findViewById(R.id.view_pager_page);
        this.cardPager.setAdapter(this.cardPagerAdapter);

        selectMatchingCard(selectedCardIndex);

        int sidePagePeek = Math.round(DisplayUtils.dpToPx(this, 60));
        int betweenPageMargin = Math.round(DisplayUtils.dpToPx(this, 30));

        this.cardPager.setPadding(sidePagePeek, 0, sidePagePeek, 0);
        this.cardPager.setPageMargin(betweenPageMargin);

        this.cardPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Remembers the page so onResume can return to it, and updates the app-wide
                // selected card to match.
                selectedCardIndex = position;
                selectCardAt(position);
            }
        });
    }

    /**
     * Called only from onStart, and builds a fresh listener each time, replacing the earlier one
     * that onStop has already disabled.
     */
    private void startOrientationDetection() {
        this.orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                DebugLog.logDebug("PHONE_TILT", System.lineSeparator() + System.lineSeparator() + "orientation: " + orientation + System.lineSeparator());
                // Readings are ignored until 650 ms after the last tilted reading, and each tilted
                // reading restarts that wait, so from upright a tilt has to be read twice, more
                // than 650 ms apart, before isStableOrientation can return true.
                if (lastOrientationChangeTime + 650 < System.currentTimeMillis()) {
                    // Below 45 or above 315 counts as upright and drops the reference angle; 46 to
                    // 134 is a right roll; everything else, including exactly 45 and 135 to 315,
                    // is a left roll.
                    if (orientation < 45 || orientation > 315) {
                        lastOrientation = 0;
                    } else if (orientation > 45 && orientation < 135) {
                        lastOrientationChangeTime = System.currentTimeMillis();
                        if (isStableOrientation(orientation)) handleRollGesture(true);
                    } else {
                        lastOrientationChangeTime = System.currentTimeMillis();
                        if (isStableOrientation(orientation)) handleRollGesture(false);
                    }

                }
            }
        };
        // The result is also recorded in preferences as "1" or "0"; on the disable path this
        // listener is left off until onResume's checks enable it.
        if (orientationListener.canDetectOrientation()) {
            this.orientationListener.enable();
            AppPrefs.putString("PCDOMfKNJASDAAD456xZ23DCxSCVSDBP", "1");

        } else {
            this.orientationListener.disable();
            AppPrefs.putString("PCDOMfKNJASDAAD456xZ23DCxSCVSDBP", "0");
        }
    }

    private void resetBackPressed() {
        backPressedOnce = false;
    }

    /**
     * which is the row index in the array built by onClkRefahApp, so the cases must follow that
     * array's order; an index without a case does nothing.
     */
    private void onRefahAppOptionSelected(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                this.onClkRefahPwaApp(null);
                break;
            case 1:
                bankCardHelper.openDynamicLink(this, DynamicLink.cis);
                break;
            case 2:
                DynamicLink ussdLink = DynamicLink.hambankRefahUssd;
                // With no link stored, BillActions is asked to load the links and a toast is
                // shown; nothing is dialled on this tap.
                if (StringUtils.isNotEmpty(MyApplication.getLink(ussdLink)))
                    dialUssdCode(MyApplication.getLink(ussdLink));
                else {
                    BillActions.loadLinks(this, true);
                    DialogHelper.showShortToast(getString(R.string.link_not_available), this);
                }
                break;
            case 3:
                bankCardHelper.openDynamicLink(this, DynamicLink.internetBank);
                break;
            case 4:
                confirmFirstOption();
                break;
            case 5:
                bankCardHelper.openDynamicLink(this, DynamicLink.refalPortal);
                break;
            case 6:
                confirmSecondOption();
                break;
            case 7:
                confirmThirdOption();
                break;
        }
    }

    private void stopSyncServices() {
        BillActions.loadLinks(this, false);
        BillActions.loadBins(this, false);
    }

    private static void onHelpClicked(View view) {
        DrawerMenu.openDrawer();
    }


    /**
     * Opens a title-less picker listing the cards CardValidator returns for the default type; a
     * row tap is handled by CardListAdapter, which updates selectedCardText and dismisses this
     * dialog.
     */
    private void showCardSelectionDialog(View view) {
        Dialog dialog = new Dialog(view.getContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_card);
        ListView listView = dialog.findViewById(R.id.cards_list);

        List items = CardValidator.getCardsForType(defaultCardType, RefahBankCardType.ALL_REFAHI_TYPE);
        CardListAdapter adapter = new CardListAdapter(this, view.getContext(), R.layout.item_card_list, items, items, dialog);
        listView.setAdapter(adapter);

        dialog.show();
    }

    private void openFirstOption() {
        CardValidator.openUrl(this, this.getResources().getString(R.string.first_option_url));
    }

    private void showFirstOptionError() {
        DialogHelper.showShortToast(getString(R.string.first_option_error), hostActivity);
    }

    private void openSecondOption() {
        CardValidator.openUrl(HomeActivity.this, this.getResources().getString(R.string.second_option_url));
    }

    private void showSecondOptionError() {
        DialogHelper.showShortToast(getString(R.string.second_option_error), hostActivity);
    }

    private void openThirdOption() {
        CardValidator.openUrl(HomeActivity.this, this.getResources().getString(R.string.third_option_url));
    }

    private void showThirdOptionError() {
        DialogHelper.showShortToast(getString(R.string.third_option_error), hostActivity);
    }

    private void setCardPagerPosition(int position) {
        this.cardPager.setCurrentItem(position);
    }

    private void onDialogShown(DialogInterface dialog) {
        dialogShowing = true;
    }

    private void onDialogDismissed(DialogInterface dialog) {
        dialogShowing = false;
    }

    private void openSettings() {
        hostActivity.startActivity(new Intent(hostActivity, SettingDashboardActivity.class));
    }

    /**
     * Storing "1" under this key is what showRollPrompt checks, so it stops showing the prompt
     * while the key holds that value.
     */
    private static void disableRollDetectionPrompt() {
        AppPrefs.putString("PRSMDVMLKNASDUPxwweADDxFED3423E4x23DxSCSDP", "1");
    }

    /**
     * Does nothing when the first element of the pair from SecurityCheckHelper.checkSecurity is
     * true. Otherwise it runs the shortcut set for that roll direction, or shows the roll prompt
     * when roll detection is off or the direction maps to UNKNOWN.
     */
    public void handleRollGesture(boolean isRollRight) {
        var pair = SecurityCheckHelper.checkSecurity(this);
        boolean isUntrusted = (Boolean) pair.first;
        if (isUntrusted) return;
        if (isRollRight) {
            var shortCutService = ShortcutServices.getRollToRight();
            if (ShortcutServices.isRollDetectionActivated() && shortCutService != ShortcutServices.UNKNOWN)
                ShortcutServices.executeAction(this, shortCutService);
            else showRollPrompt();
        } else {
            var shortCutService = ShortcutServices.getRollToLeft();
            if (ShortcutServices.isRollDetectionActivated() && shortCutService != ShortcutServices.UNKNOWN)
                ShortcutServices.executeAction(this, shortCutService);
            else showRollPrompt();

        }
    }

    /**
     * Dials at once when CALL_PHONE is held; otherwise it keeps the code in requestedUssdCode and
     * requests the permission with request code 1, which onRequestPermissionsResult matches to
     * dial after a grant. Any Throwable ends in a call-failed toast.
     */
    void dialUssdCode(String ussdCode) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // The trailing # is encoded as %23 because a bare # in a URI starts the fragment and
            // would be dropped from the dialled number.
            callIntent.setData(Uri.parse("tel:" + ussdCode + Uri.encode("#")));
            if (ContextCompat.checkSelfPermission(hostActivity,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestedUssdCode = ussdCode;
                ActivityCompat.requestPermissions(hostActivity,
                        new String[]{Manifest.permission.CALL_PHONE},
                        1);
            } else
                hostActivity.startActivity(callIntent);
        } catch (Throwable e) {
            DialogHelper.showShortToast(getString(R.string.call_failed), this);
        }
    }

    /**
     * Shows nothing while a prompt is already up or once the user chose not to see it again; the
     * key defaults to "0", so the prompt appears until that choice is made.
     */
    public void showRollPrompt() {
        if (!dialogShowing && !StringUtils.isEqual(AppPrefs.getStringOrDefault("PRSMDVMLKNASDUPxwweADDxFED3423E4x23DxSCSDP", "0"), "1")) {
            // Set before the dialog opens rather than only in the on-show callback, so a gesture
            // arriving before that callback cannot open a second prompt.
            dialogShowing = true;
            DialogHelper.showDialogWithThreeButtons
                    (this, getString(R.string.roll_prompt_title),
                            getString(R.string.roll_prompt_message),
                            true, false,
                            getString(R.string.settings),
                            () -> openSettings(),
                            getString(R.string.dont_show_again),
                            () -> disableRollDetectionPrompt(),
                            null, null,
                            dialog -> onDialogShown(dialog),
                            dialog -> onDialogDismissed(dialog),
                            null,
                            false);
        }
    }


    public void billPayment(View view) {
        startActivity(new Intent(this, SelectBillActivity.class));
    }

    public void billTaamin(View view) {
        startActivity(new Intent(view.getContext(), BillTaaminActivity.class));
    }

    public void cardmanagement(View view) {
        Intent in = new Intent(this, CardsManagementActivity.class);
        startActivity(in);
    }

    public void charityPage(View view) {
        // The screen's title and the selected card number go to showRefahWarnings, and the
        // activity starts only when it returns false; the other guarded handlers below follow the
        // same pattern.
        if (!bankCardHelper.showRefahWarnings(this, getString(R.string.charity), MyApplication.getSelectedCardPan(), false))
            startActivity(new Intent(view.getContext(), CharityActivity.class));
    }

    public void inquiry(View view) {
        startActivity(new Intent(this, BalanceActivity.class));
    }

    public void lastThreeTrx(View view) {
        if (!bankCardHelper.showRefahWarnings(this, getString(R.string.last_transactions), MyApplication.getSelectedCardPan(), false))
            startActivity(new Intent(view.getContext(), LastTrxActivity.class));
    }

    public void moneyTransfer(View view) {
        if (!bankCardHelper.showRefahWarnings(this, getString(R.string.money_transfer), MyApplication.getSelectedCardPan(), false))
            startActivity(new Intent(this, FundTransferActivity.class));
    }


    public void onAccountToCard(View view) {
        startActivity(new Intent(view.getContext(), AccountToCardActivity.class));
    }


    /**
     * The first press toasts and arms backPressedOnce; a second press within 2000 ms, before
     * resetBackPressed runs, goes to the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce)
            super.onBackPressed();
        else {
            backPressedOnce = true;
            DialogHelper.showToast(this, getString(R.string.press_back_again), Toast.LENGTH_LONG);
            new Handler().postDelayed(() -> resetBackPressed(), 2000);
        }
    }

    public void onBlockCardManagement(View view) {
        startActivity(new Intent(view.getContext(), MenuBlockCardActivity.class));
    }


    public void onClkAccountMerge(View view) {
        bankCardHelper.openDynamicLink(this, DynamicLink.accountMerge);
    }

    public void onClkAuthenticityGuarantee(View view) {
        bankCardHelper.openDynamicLink(this, DynamicLink.authenticityGuarantee);
    }

    public void onClkBetaRefahBank(View view) {
        bankCardHelper.openDynamicLink(this, DynamicLink.betaRefahBank);
    }

    public void onClkBuyInsurance(View view) {
        bankCardHelper.openDynamicLink(this, DynamicLink.buyInsurance);
    }


    public void onClkChequeSaiadi(View view) {
        bankCardHelper.openDynamicLink(this, DynamicLink.chequeSaiad);
    }

    public void onClkCustomerClub(View view) {
        bankCardHelper.openDynamicLink(this, DynamicLink.customerClub);
    }

    public void onClkDepartmentForWorkAuthentication1Level(View view) {
        bankCardHelper.openDynamicLink(this, DynamicLink.departmentForWorkAuthentication1Level);
    }

    public void onClkDepositInterestCalculationFacilities(View view) {
        bankCardHelper.openDynamicLink(this, DynamicLink.depositInterestCalculationFacilities);
    }


    public void onClkFinancialCertificate(View view) {
        bankCardHelper.openDynamicLink(this, DynamicLink.financialCertificate);
    }

    public void onClkHavale(View view) {
        if (!bankCardHelper.showRefahWarnings(this, getString(R.string.money_transfer), MyApplication.getSelectedCardPan(), false))
            startActivity(new Intent(this, CardLessActivity.class));
    }

    public void onClkInstallmentPay(View view) {
        if (!bankCardHelper.showRefahWarnings(this, getString(R.string.installment_payment), MyApplication.getSelectedCardPan(), false))
            startActivity(new Intent(view.getContext(), InstallmentActivity.class));
    }

    public void onClkOTP(View view) {
        startActivity(new Intent(view.getContext(), OtpActivity.class));
    }

    public void onClkOTPUssd(View view) {
        // Same flow as the USSD row in onRefahAppOptionSelected, for the OTP code: dial when the
        // link is stored, otherwise load links and toast.
        DynamicLink ussdLink = DynamicLink.otpUssd;
        if (StringUtils.isNotEmpty(MyApplication.getLink(ussdLink)))
            dialUssdCode(MyApplication.getLink(ussdLink));
        else {
            BillActions.loadLinks(this, true);
            DialogHelper.showShortToast(getString(R.string.link_not_available), this);
        }
    }

    public void onClkRefahApp(View view) {
        // Row order here defines the which values that onRefahAppOptionSelected handles; the index
        // comments mark that mapping.
        String[] refahProducts = new String[]{
                getResources().getString(R.string.refah_mobile_pwa),//0
                getResources().getString(R.string.cis),//1
                getResources().getString(R.string.hambank_ussd),//2
                getResources().getString(R.string.internet_bank),//3
                getResources().getString(R.string.first_option_title),//4
                getResources().getString(R.string.refah_portal),//5
                getResources().getString(R.string.second_option_title),//6
                getResources().getString(R.string.third_option_title),//7
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(refahProducts, (dialog, which) -> onRefahAppOptionSelected(dialog, which));
        builder.setNegativeButton("بستن", null);
        AlertDialog refahiDlg = builder.create();
        refahiDlg.show();
    }

    public void onClkRefahPwaApp(View view) {
        DynamicLink pwaLink = DynamicLink.refahMobilePwa;
        // When the link is missing, BillActions is asked to load links and a toast is shown
        // instead of opening anything.
        if (StringUtils.isNotEmpty(MyApplication.getLink(pwaLink)))
            CardValidator.openUrlInChrome(hostActivity, MyApplication.getLink(pwaLink));
        else {
            BillActions.loadLinks(hostActivity, true);
            DialogHelper.showShortToast(hostActivity.getString(R.string.link_not_available), hostActivity);
        }
    }

    public void onClkSejam(View view) {
        bankCardHelper.openDynamicLink(this, DynamicLink.sejam);
    }

    public void onClkShaba(View view) {
        startActivity(new Intent(view.getContext(), ShabaActivity.class));
    }

    public void onClkSmartBranchFindingSystem(View view) {
        bankCardHelper.openDynamicLink(this, DynamicLink.smartBranchFindingSystem);
    }

    public void onClkVoucher(View view) {
        if (!bankCardHelper.showRefahWarnings(this, getString(R.string.voucher), MyApplication.getSelectedCardPan(), false))
            startActivity(new Intent(view.getContext(), VoucherActivity.class));
    }


    public void onClkVoucherCardServices(View view) {
        startActivity(new Intent(this, VoucherCardServicesActivity.class));
    }


    public void onClkWallet(View view) {
        startActivity(new Intent(this, WalletDashboardActivity.class));
    }


    public void onClkZakat(View view) {
        if (!bankCardHelper.showRefahWarnings(this, getString(R.string.zakat), MyApplication.getSelectedCardPan(), false))
            startActivity(new Intent(this, ZakatFetrieActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // hostActivity is set first because the toast, dialog and dial helpers use it. On first
        // login CardsManagementActivity is started with EXTRA_FIRST_LOGIN, while this screen still
        // finishes building underneath.
        hostActivity = this;
        // stopSyncServices is handed to ConnectionChecker as a callback; when it runs is left to
        // checkConnection.
        ConnectionChecker.getInstance().checkConnection(this, () -> stopSyncServices());
        MyApplication.currentActivity = this;
        if (MyApplication.firstLogin) {
            Intent intent = new Intent(this, CardsManagementActivity.class);
            intent.putExtra("EXTRA_FIRST_LOGIN", true);
            startActivity(intent);
        }
        topPager = this.findViewById(R.id.vp_topImages);
        topPagerAdapter = new TopImagesAdapter(this);
        topPager.setAdapter(topPagerAdapter);
        CircleIndicator indicator = this.findViewById(R.id.indicator);
        indicator.setViewPager(topPager);
        initCardPager();
        checkAppVersionUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != orientationListener) this.orientationListener.disable();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // An empty result means the request was cancelled. On grant, the USSD code that
                // asked for the permission is the one dialled.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (StringUtils.isNotEmpty(requestedUssdCode))
                        dialUssdCode(requestedUssdCode);
                    else {
                        BillActions.loadLinks(this, true);
                        DialogHelper.showShortToast(getString(R.string.link_not_available), this);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MyApplication.currentActivity = this;
        // A pending network error is shown once and its flag cleared first, so returning again
        // does not repeat the dialog.
        if (MyApplication.IsNetworkErrorOccurred) {
            MyApplication.IsNetworkErrorOccurred = false;
            ConnectionChecker.getInstance().showNoConnectionDialog(hostActivity, null, false, true);
        }

        // The listener is re-enabled only if one was built in onStart and both ShortcutServices
        // checks pass.
        if (ShortcutServices.canDeviceDetectOrientation() && ShortcutServices.isRollDetectionActivated() && null != orientationListener)
            this.orientationListener.enable();

        // Reloads the pager from storage so cards changed in other screens appear, then
        // re-publishes the remembered page as the selected card; with no remembered page the
        // current selection is left as is.
        selectMatchingCard(selectedCardIndex);
        if (null != selectedCardIndex)
            selectCardAt(selectedCardIndex);
    }


    @Override
    protected void onStart() {
        super.onStart();

        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.home_title));
        DrawerMenu.setupDrawer(this);

        findViewById(R.id.btn_drawer).setOnClickListener(view -> onHelpClicked(view));
        cardClickListener = view -> showCardSelectionDialog(view);

        selectedCardText = findViewById(R.id.text_selected_card);
        // Runs on every start: the label shows the decoded saved value, or the select-card prompt
        // when that is null, and both the label and the select button open the picker.
        String defaultValue = this.decodeValue("");
        selectedCardText.setText(defaultValue == null ? getResources().getString(R.string.select_card) : defaultValue);
        selectedCardText.setOnClickListener(cardClickListener);

        findViewById(R.id.btn_select_card).setOnClickListener(cardClickListener);
        // When this flag is false (it defaults to true) the update dialog is shown and tilt
        // detection is not started in this onStart; otherwise detection starts only where
        // ShortcutServices reports the device can detect orientation.
        if (!AppPrefs.getBooleanOrDefault("ASLDKJALKSDJAKSDJNAMSDNAKSJHDAIKS9Q9W8EQ6273627UKAJWND", true))
            DialogHelper.showDialogWithButtons(
                    this,
                    getString(R.string.update_dialog_title),
                    getString(R.string.update_dialog_message),
                    false,
                    false,
                    null,
                    new Callback() {
                        @Override
                        public void call() {
                            UpdateChecker.checkForUpdatesSilently(hostActivity);
                        }
                    },
                    null,
                    null,
                    null,
                    null,
                    true);
        else if (ShortcutServices.canDeviceDetectOrientation())
            startOrientationDetection();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops sensor readings while the screen is hidden, matching onPause; onResume turns the
        // listener back on under its own checks.
        if (null != orientationListener) orientationListener.disable();
    }
}
