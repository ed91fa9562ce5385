/*
 * Maps shortcut choices to a numeric type code and a Persian label, and starts the screen for a
 * chosen one. Stored settings read through AppPrefs hold a choice as its type code in text form:
 * getRollToLeft and getRollToRight parse that text and resolve it with typeOf. descriptionOf
 * resolves a label picked from the list that getAll builds. Both lookups fall back to UNKNOWN.
 * executeAction then either starts an Activity through an Intent or, for CHEQUE_SAIADI, opens a
 * dynamic link. Two further stored flags are read by canDeviceDetectOrientation and
 * isRollDetectionActivated.
 */
package ir.talrivio.rmp.enums;

import android.app.Activity;
import android.content.Intent;

import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DebugLog;
import ir.talrivio.rmp.activity_account_to_card.AccountToCardActivity;
import ir.talrivio.rmp.activity_balance.BalanceActivity;
import ir.talrivio.rmp.activity_bill_inquiry_and_pay_bill.SelectBillActivity;
import ir.talrivio.rmp.activity_bill_taamin.BillTaaminActivity;
import ir.talrivio.rmp.activity_fund_transfer.FundTransferActivity;
import ir.talrivio.rmp.activity_installment.InstallmentActivity;
import ir.talrivio.rmp.activity_last_trx.LastTrxActivity;
import ir.talrivio.rmp.activity_shaba.ShabaActivity;
import ir.talrivio.rmp.activity_voucher.VoucherActivity;

import java.util.ArrayList;
import java.util.List;

import text.StringUtils;

public enum ShortcutServices {
    /**
     * typeOf and descriptionOf both return UNKNOWN when nothing matches. executeAction has no case
     * for it, so it launches nothing.
     */
    UNKNOWN(-1, "انتخاب خدمت"),
    BALANCE(1, "موجودی"),
    TRANSFER_MONEY(2, "انتقال وجه"),
    LAST_THREE_TRX(3, "سه گردش آخر"),
    BILL_TAMIN(4, "حق بیمه"),
    BILLS(5, "قبوض"),
    VOUCHER(7, "شارژ تلفن همراه"),
    INSTALMENT(8, "اقساط تسهیلات"),
    SHABA(9, "کد شبا"),
    /**
     * Type codes are not contiguous: 6 is unused and the last two are 1100 and 1200. Stored codes
     * must therefore go through typeOf, not ordinal. For example, CHEQUE_SAIADI has ordinal 9 but
     * type 1100.
     */
    CHEQUE_SAIADI(1100, "سامانه صیاد"),
    ACCOUNT_TO_CARD(1200, "حساب متصل به کارت");

    private static final String TAG = "ShortcutServices";
    /**
     * Labels are shown to the user and are also the lookup key in descriptionOf. A duplicate label
     * would make descriptionOf return only the earlier constant.
     */
    private final String persianDescription;
    private final int type;

    ShortcutServices(int type, String persianDescription) {
        this.type = type;
        this.persianDescription = persianDescription;
    }

    /**
     * Reads a stored flag with "1" passed as the default. It is false only when the stored text
     * matches "0".
     */
    public static boolean canDeviceDetectOrientation() {
        return !StringUtils.isEqual(AppPrefs.getStringOrDefault("PCDOMfKNJASDAAD456xZ23DCxSCVSDBP", "1"), "0");
    }

    /**
     * Compares exactly, including case and whitespace, against each label in declaration order.
     * Because equals is called on the non-null label, a null value matches nothing and yields
     * UNKNOWN.
     */
    public static ShortcutServices descriptionOf(String value) {
        for (ShortcutServices e : values()) {
            if (e.getPersianDescription().equals(value)) {
                return e;
            }
        }

        return UNKNOWN;
    }

    public static void executeAction(Activity activity, ShortcutServices service) {
        Intent i;
        // Switching on a null service throws NullPointerException. UNKNOWN has no case and falls
        // through without starting anything.
        switch (service) {
            case BALANCE:
                i = new Intent(activity, BalanceActivity.class);
                // setFlags replaces any existing flags with FLAG_ACTIVITY_SINGLE_TOP. A target
                // screen already on top of the task is then reused instead of opened a second
                // time.
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(i);
                break;

            case TRANSFER_MONEY:
                i = new Intent(activity, FundTransferActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(i);
                break;

            case LAST_THREE_TRX:
                i = new Intent(activity, LastTrxActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(i);
                break;

            case BILL_TAMIN:
                i = new Intent(activity, BillTaaminActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(i);
                break;

            case BILLS:
                i = new Intent(activity, SelectBillActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(i);
                break;

            case VOUCHER:
                i = new Intent(activity, VoucherActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(i);
                break;

            case INSTALMENT:
                i = new Intent(activity, InstallmentActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(i);
                break;

            case SHABA:
                i = new Intent(activity, ShabaActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(i);
                break;

            case CHEQUE_SAIADI:
                // Opens the chequeSaiad dynamic link through a new CardValidator instead of
                // building an Intent here.
                new CardValidator().openDynamicLink(activity, DynamicLink.chequeSaiad);
                break;

            case ACCOUNT_TO_CARD:
                i = new Intent(activity, AccountToCardActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(i);
                break;
        }
    }

    /**
     * Labels come in declaration order with UNKNOWN first, so list index i matches ordinal i.
     * descriptionOf maps a picked label back to its constant.
     */
    public static List<String> getAll() {
        List<String> l = new ArrayList<>();

        for (ShortcutServices service : ShortcutServices.values()) {
            l.add(service.getPersianDescription());
        }
        return l;
    }

    public static ShortcutServices getRollToLeft() {
        ShortcutServices value;
        value = UNKNOWN;
        try {
            // A stored "2" parses to 2 and gives TRANSFER_MONEY. The default "0" parses but
            // matches no type, so the result is UNKNOWN. Text that parseInt rejects is logged
            // below, and value stays UNKNOWN.
            value = typeOf(Integer.parseInt(AppPrefs.getStringOrDefault("PRSLVMLKNASDUwweADDxF3423E4x2DxSCSDP", "0")));
        } catch (NumberFormatException e) {
            DebugLog.logError(TAG, e.toString());
        }

        return value;
    }

    public static ShortcutServices getRollToRight() {
        ShortcutServices value;
        value = UNKNOWN;
        try {
            // Same parsing and fallback as getRollToLeft, but read from a different stored
            // setting.
            value = typeOf(Integer.parseInt(AppPrefs.getStringOrDefault("PRSRVMLKNASDADDxFED423E4x23DxSCSDP", "0")));
        } catch (NumberFormatException e) {
            DebugLog.logError(TAG, e.toString());
        }

        return value;
    }

    public static boolean isRollDetectionActivated() {
        // Opposite default to canDeviceDetectOrientation: "0" is passed as the default, and only a
        // stored "1" turns this on.
        return StringUtils.isEqual(AppPrefs.getStringOrDefault("PRSAVMLKNASUP9xwweADDxED3423E4x23D5SCSDP", "0"), "1");
    }

    /**
     * Linear scan over values(). Codes are unique, so the first match is the only one; 0, 6 or any
     * other unlisted code returns UNKNOWN.
     */
    public static ShortcutServices typeOf(int value) {
        for (ShortcutServices e : values()) {
            if (e.getType() == value) {
                return e;
            }
        }

        return UNKNOWN;
    }

    public String getPersianDescription() {
        return persianDescription;
    }

    public int getType() {
        return type;
    }

    /**
     * Because toString is overridden, string concatenation shows the type and label; for BALANCE
     * it prints type=1 and its label. name() still gives the constant name.
     */
    @Override
    public String toString() {
        return "ShortcutServices {" +
                "type=" + type +
                ", persianDescription='" + persianDescription + '\'' +
                '}';
    }
}
