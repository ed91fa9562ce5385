/*
 * Keeps a few numeric literals and aliases of R.menu ids in public static ints that are not final
 * and are read by name elsewhere. The aliases take their values when this class is initialized.
 */
package ir.talrivio.rmp;

public abstract class ResourceIdsTertiary {
    /**
     * These values rise by two, two, one and one.
     */
    public static int idLowerA = 2131623937;
    public static int idLowerB = 2131623939;
    public static int idLowerC = 2131623941;
    public static int idLowerD = 2131623942;
    public static int idLowerE = 2131623943;

    // Resource names the code reads; each is an alias of R.menu.
    public static int billTaaminMenu = R.menu.bill_taamin_menu;
    public static int menu_main = R.menu.menu_main;
    public static int menu_scanner = R.menu.menu_scanner;
    public static int qrcodeScanMenu = R.menu.qrcode_scan_menu;
    public static int registration_menu = R.menu.registration_menu;
    public static int voucherMenu = R.menu.voucher_menu;
}
