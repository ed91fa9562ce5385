/*
 * Inspects and opens other apps through PackageManager, and builds a short Base64 tag from the
 * device model name. launchIfEnabled sorts a package into installed and enabled, installed but
 * disabled, or not installed, and runs the matching callback. openAppOrDefault builds on it by
 * launching the app's launcher activity when one exists. All methods are static and keep no state.
 */
package ir.talrivio.rmp.Util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import callback.Callback;

public abstract class PackageHelper {
    public static String getEncodedDeviceModel() {
        String model_and_B = Build.MODEL;
        // Build.MODEL is preferred, then Build.BRAND, then a fixed literal, so the encoded name
        // always has some source text.
        if (TextUtils.isEmpty(model_and_B))
            model_and_B = Build.BRAND;
        if (TextUtils.isEmpty(model_and_B))
            model_and_B = "BuildMODEL_and_B";
        // The buffer starts zeroed and takes at most the first 16 bytes of the name; a 7-byte name
        // such as Pixel 7 fills indexes 0 to 6 and leaves 7 to 15 as zero, while a 20-byte name
        // loses its last 4 bytes.
        byte[] b16 = new byte[16];

        byte[] mB = model_and_B.getBytes();
        int length = mB.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            }
            if (index > 15) {
                break;
            } else {
                b16[index] = mB[index];
            }
            index ++;
        }

        // Falls back to the plain model name if encoding fails
        String encodedModel = model_and_B;
        try {
            // 16 bytes encode to 22 Base64 characters once the two padding signs are dropped, and
            // NO_WRAP keeps the result on one line.
            encodedModel = Base64.encodeToString(b16, Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return encodedModel;
    }

    public static boolean isPackageEnabled(Context context, String packageName) {
        boolean isTheirAppInstalled = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo hinetApp = packageManager.getApplicationInfo(packageName, 0);
            // A package that exists but is turned off yields false; an unknown package throws
            // NameNotFoundException, which is printed and also yields false.
            isTheirAppInstalled = hinetApp != null && hinetApp.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isTheirAppInstalled;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether the lookup throws matters; the returned PackageInfo is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void launchPackage(Context context, String packageName) {
        // getLaunchIntentForPackage can return null for an app without a launcher activity, so
        // callers check it first, as openAppOrDefault does.
        Intent mainIntentApp = context.getPackageManager().getLaunchIntentForPackage(packageName);
        context.startActivity(mainIntentApp);
    }

    public static void openAppOrDefault(Context context, String packageName,
                                        Callback notInstalledCallback,
                                        Callback disabledCallback) {
        // An installed, enabled app with no launch intent is reported through
        // notInstalledCallback, the same as a missing app.
        launchIfEnabled(context, packageName, () -> {
                    if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                        launchPackage(context, packageName);
                    } else {
                        notInstalledCallback.call();
                    }
                },
                notInstalledCallback,
                disabledCallback);
    }

    public static void launchIfEnabled(Context context, String packageName, Callback enabledCallback,
                                     Callback notInstalledCallback, Callback disabledCallback)
    {
        // Installation is checked before enablement, so disabledCallback runs only for packages
        // PackageManager knows about; exactly one of the three callbacks runs per call.
        if (isPackageInstalled(context, packageName)) {
            if (isPackageEnabled(context, packageName)) {
                enabledCallback.call();
            } else {
                disabledCallback.call();
            }
        } else {
            notInstalledCallback.call();
        }
    }
}
