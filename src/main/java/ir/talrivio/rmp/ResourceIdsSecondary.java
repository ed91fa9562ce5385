/*
 * Holds two kinds of int values in static fields that other code reads by name: a block of fixed
 * numeric literals, and a block of names that take their values from the generated R.layout class
 * when this class is first initialized. Nothing here computes or checks a value. Each field is a
 * public static int that is not final, so any code in the program can reassign it, and every later
 * reader sees the new value. The class is abstract and has only these fields, so it is used
 * through its static members and never instantiated.
 */
package ir.talrivio.rmp;

public abstract class ResourceIdsSecondary {
    /**
     * The idUpper fields rise by one per letter through idUpperT and then skip values: U is two
     * past T, V three past U, X two past W and Z five past Y. An offset from idUpperA therefore
     * matches the letter's value only up to idUpperT.
     */
    public static int idUpperA =	2131492918;
    public static int idUpperB =	2131492919;
    public static int idUpperC =	2131492920;
    public static int idUpperD =	2131492921;
    public static int idUpperE =	2131492922;
    public static int idUpperF =	2131492923;
    public static int idUpperG =	2131492924;
    public static int idUpperH =	2131492925;
    public static int idUpperI =	2131492926;
    public static int idUpperJ =	2131492927;
    public static int idUpperK =	2131492928;
    public static int idUpperL =	2131492929;
    public static int idUpperM =	2131492930;
    public static int idUpperN =	2131492931;
    public static int idUpperO =	2131492932;
    public static int idUpperP =	2131492933;
    public static int idUpperQ =	2131492934;
    public static int idUpperR =	2131492935;
    public static int idUpperS =	2131492936;
    public static int idUpperT =	2131492937;
    public static int idUpperU =	2131492939;
    public static int idUpperV =	2131492942;
    public static int idUpperW =	2131492943;
    public static int idUpperX =	2131492945;
    public static int idUpperY =	2131492946;
    public static int idUpperZ =	2131492951;
    /**
     * The idLower block is 26 consecutive values ending one below idUpperA. For example idLowerZ
     * is 2131492917 and idUpperA is 2131492918, so idLowerA through idUpperT form one unbroken
     * run.
     */
    public static int idLowerA =	2131492892;
    public static int idLowerB =	2131492893;
    public static int idLowerC =	2131492894;
    public static int idLowerD =	2131492895;
    public static int idLowerE =	2131492896;
    public static int idLowerF =	2131492897;
    public static int idLowerG =	2131492898;
    public static int idLowerH =	2131492899;
    public static int idLowerI =	2131492900;
    public static int idLowerJ =	2131492901;
    public static int idLowerK =	2131492902;
    public static int idLowerL =	2131492903;
    public static int idLowerM =	2131492904;
    public static int idLowerN =	2131492905;
    public static int idLowerO =	2131492906;
    public static int idLowerP =	2131492907;
    public static int idLowerQ =	2131492908;
    public static int idLowerR =	2131492909;
    public static int idLowerS =	2131492910;
    public static int idLowerT =	2131492911;
    public static int idLowerU =	2131492912;
    public static int idLowerV =	2131492913;
    public static int idLowerW =	2131492914;
    public static int idLowerX =	2131492915;
    public static int idLowerY =	2131492916;
    public static int idLowerZ =	2131492917;
    /**
     * The suffixed idUpper fields are not adjacent to the plain blocks. idUpperA0 starts at
     * 2131493001 and skips one value before idUpperB0, and the run jumps by 68 from idUpperJ0 to
     * idUpperK0.
     */
    public static int idUpperA0 = 2131493001;
    public static int idUpperB0 = 2131493003;
    public static int idUpperC0 = 2131493004;
    public static int idUpperD0 = 2131493005;
    public static int idUpperE0 = 2131493006;
    public static int idUpperF0 = 2131493007;
    public static int idUpperG0 = 2131493008;
    public static int idUpperH0 = 2131493009;
    public static int idUpperI0 = 2131493011;
    public static int idUpperJ0 = 2131493013;
    /**
     * After that jump K0 through P0 are consecutive, then Q0 and R0 follow after gaps of five and
     * two.
     */
    public static int idUpperK0 = 2131493081;
    public static int idUpperL0 = 2131493082;
    public static int idUpperM0 = 2131493083;
    public static int idUpperN0 = 2131493084;
    public static int idUpperO0 = 2131493085;
    public static int idUpperP0 = 2131493086;
    public static int idUpperQ0 = 2131493091;
    public static int idUpperR0 = 2131493093;
    public static int idUpperS0 = 2131493094;
    /**
     * The suffixed idLower fields sit between the other blocks: idLowerA0 is 16 past idUpperZ and
     * idLowerZ0 is two below idUpperA0. Because the four blocks' ranges never overlap, no two
     * literal fields in this class share a value.
     */
    public static int idLowerA0 = 2131492967;
    public static int idLowerB0 = 2131492968;
    public static int idLowerC0 = 2131492970;
    public static int idLowerD0 = 2131492971;
    public static int idLowerE0 = 2131492972;
    public static int idLowerF0 = 2131492973;
    public static int idLowerG0 = 2131492974;
    public static int idLowerH0 = 2131492975;
    public static int idLowerI0 = 2131492976;
    public static int idLowerJ0 = 2131492978;
    public static int idLowerK0 = 2131492979;
    public static int idLowerL0 = 2131492981;
    public static int idLowerM0 = 2131492982;
    public static int idLowerN0 = 2131492983;
    public static int idLowerO0 = 2131492985;
    public static int idLowerP0 = 2131492986;
    public static int idLowerQ0 = 2131492988;
    public static int idLowerR0 = 2131492989;
    public static int idLowerS0 = 2131492990;
    public static int idLowerT0 = 2131492992;
    public static int idLowerU0 = 2131492994;
    public static int idLowerV0 = 2131492995;
    public static int idLowerW0 = 2131492996;
    public static int idLowerX0 = 2131492997;
    public static int idLowerY0 = 2131492998;
    public static int idLowerZ0 = 2131492999;

    // Resource names the code reads; each is an alias of R.layout.
    public static int activity_balance = R.layout.activity_balance;
    /**
     * Each alias gets its value during static initialization of this class, so it holds what
     * R.layout had at that moment. Reassigning an alias later changes only that field, and code
     * that reads R.layout directly still gets the resource value.
     */
    public static int activity_block_card = R.layout.activity_block_card;
    public static int activity_delete_card_less = R.layout.activity_delete_card_less;
    public static int activity_fund_transfer = R.layout.activity_fund_transfer;
    public static int activity_inquiry_bill = R.layout.activity_inquiry_bill;
    public static int activity_inquiry_bill_result = R.layout.activity_inquiry_bill_result;
    public static int activity_login = R.layout.activity_login;
    public static int activity_menu_block_card = R.layout.activity_menu_block_card;
    public static int activity_registration = R.layout.activity_registration;
    public static int activity_setting = R.layout.activity_setting;
    public static int activity_suspend_pin2 = R.layout.activity_suspend_pin2;
    /**
     * Some field names differ from their layout names, such as activityHistory for
     * activity_history_inquiry, so search by the R.layout target and not by the field name.
     */
    public static int activityBillTaamin = R.layout.activity_bill_taamin;
    public static int activityCardLess = R.layout.activity_card_less;
    public static int activityCardLessHistory = R.layout.activity_card_less_history;
    public static int activityCardsManagement = R.layout.activity_cards_management;
    public static int activityChangePinTwo = R.layout.activity_change_pin_two;
    public static int activityHistory = R.layout.activity_history_inquiry;
    public static int activityLastTrx = R.layout.activity_last_trx;
    public static int activitySelectBill = R.layout.activity_select_bill;
    public static int activityViewBlockCardStatus = R.layout.activity_view_block_card_status;
    public static int activityVoucher = R.layout.activity_voucher;
    public static int activityVoucherCardServices = R.layout.activity_voucher_card_services;
    public static int activityWalletDashboard = R.layout.activity_wallet_dashboard;
    public static int activityWalletDeposit = R.layout.activity_wallet_deposit;
    public static int activityWalletReport = R.layout.activity_wallet_report;
    public static int bootscreenActivity = R.layout.bootscreen_activity;
    public static int buttonDialog = R.layout.button_dialog;
    public static int cancelConfirmView = R.layout.cancel_confirm_view;
    public static int card_list_item = R.layout.card_list_item;
    public static int cardActivationDialog = R.layout.card_activation_dialog;
    public static int cardDialog = R.layout.card_dialog;
    public static int cardLessItem = R.layout.card_less_item;
    /**
     * This field and card_list_item both take R.layout.card_list_item, so they start with the same
     * value, but reassigning one at runtime leaves the other unchanged.
     */
    public static int cardListItem = R.layout.card_list_item;
    public static int confirmPaymentDialog = R.layout.confirm_payment_dialog;
    /**
     * dialog_card and cardDialog point to different layouts, dialog_card and card_dialog, even
     * though their names are alike.
     */
    public static int dialog_card = R.layout.dialog_card;
    public static int dialog_confirm = R.layout.dialog_confirm;
    public static int dialog_confirm_card = R.layout.dialog_confirm_card;
    public static int dialog_fingerprint_password = R.layout.dialog_fingerprint_password;
    public static int dialog_transfer_confirm = R.layout.dialog_transfer_confirm;
    public static int dialogCardStatus = R.layout.dialog_card_status;
    public static int dialogFingerprint = R.layout.dialog_fingerprint;
    public static int dialogLayout = R.layout.dialog_layout;
    public static int dialogLockout = R.layout.dialog_lockout;
    public static int editTextPanView = R.layout.edit_text_pan_view;
    public static int fragment_card_list = R.layout.fragment_card_list;
    public static int htmlDialogLayout = R.layout.html_dialog_layout;
    public static int inputDialog = R.layout.input_dialog;
    public static int item_layout = R.layout.item_layout;
    public static int item_pan_select = R.layout.item_pan_select;
    public static int listViewAccountsItem = R.layout.list_view_accounts_item;
    public static int listViewHistoryItem = R.layout.list_view_history_item;
    public static int panSelectDialog = R.layout.pan_select_dialog;
    public static int popupPanSelect = R.layout.popup_pan_select;
    public static int rowHistoryTx = R.layout.row_history_tx;
    public static int savedMobileItem = R.layout.saved_mobile_item;
    public static int savedMobilesDialog = R.layout.saved_mobiles_dialog;
    public static int shareImageLayout = R.layout.share_image_layout;
    public static int spinnerDropdownItem = R.layout.spinner_dropdown_item;
    /**
     * A new layout alias goes in as another field of this same form; this class needs no other
     * entry for it.
     */
    public static int unblockCardActivity = R.layout.unblock_card_activity;
}
