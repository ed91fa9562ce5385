package ir.talrivio.rmp;

/**
 * View id constants. Each value must equal the id in the compiled resource table, or lookups
 * return the wrong view or none. The fields are not final and can be reassigned at runtime.
 */
public abstract class IdRes {
	public static int resId0 = 0x7F060004;
	public static int resId1 = 0x7F060007;
	public static int resId2 = 0x7F060019;
	public static int resId3 = 0x7F06002A;
	public static int resId4 = 0x7F06002B;
	public static int resId5 = 0x7F060033;
	public static int resId6 = 0x7F060045;
	public static int resId7 = 0x7F06004F;
	public static int resId8 = 0x7F060075;
	public static int resId9 = 0x7F060085;
	public static int resId10 = 0x7F06008E;
	public static int resId11 = 0x7F0600F4;
	public static int resId12 = 0x7F060381;
	public static int resId13 = 0x7F060383;
	public static int resId14 = 0x7F060387;
	public static int resId15 = 0x7F06038B;
	public static int resId16 = 0x7F060395;
}
