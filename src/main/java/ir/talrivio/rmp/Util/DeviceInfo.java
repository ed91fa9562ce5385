package ir.talrivio.rmp.Util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Device and OS facts sent with the version check.
 */
public abstract class DeviceInfo {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The locale of the context's current configuration.
     */
    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
