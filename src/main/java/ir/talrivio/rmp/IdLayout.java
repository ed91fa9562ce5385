package ir.talrivio.rmp;

/**
 * Layout ids used by the settings and IBAN screens, aliases of R.layout.
 */
public abstract class IdLayout {
    public static int activity_setting_dashboard = R.layout.activity_setting_dashboard;
    public static int activity_shaba = R.layout.activity_shaba;
}
