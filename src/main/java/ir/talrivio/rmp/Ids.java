/*
 * Copies view ids from R.id into static int fields when the class initializes. The fields are not
 * final, so they are not compile-time constants and cannot serve as switch case labels.
 */
package ir.talrivio.rmp;

/**
 * View ids used by the settings and IBAN screens, aliases of R.id.
 */
public abstract class Ids {
    public static int activityHeader = R.id.activityHeader;
    public static int detectionLayout = R.id.detectionLayout;
    public static int featureOnSetting = R.id.featureOnSetting;
    public static int headerBack = R.id.headerBack;
    public static int headerTitle = R.id.headerTitle;
    public static int leftRollSpinner = R.id.leftRollSpinner;
    public static int rightRollSpinner = R.id.rightRollSpinner;
    public static int rollDetection = R.id.rollDetection;
    public static int rollDetectionLayout = R.id.rollDetectionLayout;
    /**
     * Each field holds the same value as its R.id counterpart unless some code reassigns it.
     */
    public static int settings = R.id.settings;
    public static int shabaAccountNumber = R.id.shabaAccountNumber;
    public static int unsupportedRollDetection = R.id.unsupportedRollDetection;
}
