/*
 * Groups integer resource ids as public static fields that are not final. There are seventeen
 * numbered resIdN fields written as literals, followed by named aliases copied from the package's
 * R.color class. Because none of the fields are final, any class can reassign them at runtime.
 * Every reader then sees the new value.
 */
package ir.talrivio.rmp;

public abstract class IdRes {
	/**
	 * These literals are fixed in the source and do not follow R. If the generated resource table
	 * changes, they keep their old values.
	 */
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

	// Resource names the code reads; each is an alias of R.color.
	public static int checked_tint = R.color.checked_tint;
	/**
	 * Each alias is assigned once, when IdRes is first initialized. The fields are not final, so
	 * they are not compile-time constants and cannot serve as switch case labels.
	 */
	public static int closeButton = R.color.closeButton;
	public static int color_error = R.color.color_error;
	public static int color_text = R.color.color_text;
	public static int colorFailed = R.color.colorFailed;
	public static int colorSuccess = R.color.colorSuccess;
	public static int defaultTextColor = R.color.defaultTextColor;
	public static int disabled_background = R.color.disabled_background;
	public static int disabledInputBackground = R.color.disabledInputBackground;
	public static int edit_mode_background = R.color.edit_mode_background;
	public static int errorText = R.color.errorText;
	public static int errorTextColor = R.color.errorTextColor;
	public static int failureColor = R.color.failureColor;
	public static int highlight = R.color.highlight;
	public static int item_background = R.color.item_background;
	public static int normalText = R.color.normalText;
	public static int progressBar = R.color.progressBar;
	public static int progressFill = R.color.progressFill;
	public static int secondaryButtonBackground = R.color.secondaryButtonBackground;
	public static int sendReportButton = R.color.sendReportButton;
	public static int statusError = R.color.statusError;
	public static int statusNormal = R.color.statusNormal;
	public static int statusSuccess = R.color.statusSuccess;
	public static int statusWarning = R.color.statusWarning;
	public static int successColor = R.color.successColor;
	public static int tabUnselectedText = R.color.tabUnselectedText;
	public static int textDisabled = R.color.textDisabled;
	public static int textEnabled = R.color.textEnabled;
	public static int unchecked_tint = R.color.unchecked_tint;
}
