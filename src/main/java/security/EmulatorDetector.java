/*
 * isEmulator decides whether the app runs on an emulator and returns true at the first positive
 * sign. Without the phone-state permission it answers true at once. Below Android 10 it then
 * compares telephony values with fixed strings. Last, it ORs many Build field matches with
 * isQemuEmulator and the settings-based looksLikeEmulator.
 */
package security;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import ir.talrivio.rmp.Util.PermissionUtil;

import java.lang.reflect.Method;

public abstract class EmulatorDetector {
    /**
     * Sixteen fixed line numbers; a match of any of them against getLine1Number returns true.
     */
    private static final String[] emulatorPhoneNumbers = {
            "15555215554", "15555215556", "15555215558", "15555215560",
            "15555215562", "15555215564", "15555215566", "15555215568",
            "15555215570", "15555215572", "15555215574", "15555215576",
            "15555215578", "15555215580", "15555215582", "15555215584",
    };

    private static boolean looksLikeEmulator(Context context) {
        // A missing ANDROID_ID alone counts as emulator-like.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return (Build.PRODUCT.contains("sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || androidId == null);
    }

    private static String getSystemProperty(String name) {
        String value = "";
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getter = clazz.getMethod("get", String.class);
            // For a static method the invoke target is ignored, so passing the class works as null
            // would.
            value = (String) getter.invoke(clazz, name);
        } catch (final Throwable e) {
            // value stays empty when the lookup fails
        }
        // Returns the empty string, never null, when the class lookup, the method lookup or the
        // call fails.
        return value;
    }

    public static boolean isEmulator(Context context) {

        // A denied permission answers true, so callers can't tell it apart from a detected
        // emulator.
        if (!PermissionUtil.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            return true;
        }
        // From Android 10, non-privileged apps can no longer read identifiers such as the device
        // or subscriber ID, so these telephony checks only run on earlier releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager telephonyManager
                    = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // A missing telephony service is taken as an emulator sign.
            if (telephonyManager == null) {
                return true;
            }

            for (String number : emulatorPhoneNumbers) {
                if (text.StringUtils.equals(number, telephonyManager.getLine1Number())) {
                    return true;
                }
            }
            // Any one of these five telephony values equal to its fixed string is enough.
            if (
                    text.StringUtils.equals("0", telephonyManager.getDeviceId())
                            || text.StringUtils.equals("us", telephonyManager.getNetworkCountryIso())
                            || text.StringUtils.equals("89014103211118510720", telephonyManager.getSimCountryIso())
                            || text.StringUtils.equals("310260000000000", telephonyManager.getSubscriberId())
                            || text.StringUtils.equals("15552175049", telephonyManager.getVoiceMailNumber())
            ) {
                return true;
            }
        }

        // Every operand is OR-ed, so one matching Build field suffices; only the brand-and-device
        // test needs both to start with "generic".
        return
                Build.FINGERPRINT.contains("generic")
                        || Build.FINGERPRINT.startsWith("unknown")
                        || Build.MODEL.contains("google_sdk")
                        || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")
                        || Build.MANUFACTURER.contains("Genymotion")
                        || (Build.BRAND.startsWith("generic")
                        && Build.DEVICE.startsWith("generic"))

                        || Build.HARDWARE.contains("goldfish")
                        || Build.HARDWARE.contains("ranchu")
                        || Build.PRODUCT.contains("sdk_google")
                        || Build.PRODUCT.contains("google_sdk")
                        || Build.PRODUCT.contains("sdk")
                        || Build.PRODUCT.contains("sdk_x86")
                        || Build.PRODUCT.contains("vbox86p")
                        || Build.PRODUCT.contains("emulator")
                        || Build.PRODUCT.contains("simulator")
                        || "google_sdk".equals(Build.PRODUCT)
                        || isQemuEmulator()
                        || looksLikeEmulator(context);
    }

    // The comparison results are not used; this always returns false
    private static boolean isQemuEmulator() {
        try {
            text.StringUtils.equals("goldfish",

                    getSystemProperty(
                            "ro.hardware"));

            text.StringUtils.equals(
                    "1",
                    getSystemProperty(
                            "ro.kernel.qemu"));


            text.StringUtils.equals(
                    "sdk",
                    getSystemProperty(
                            "ro.product.model"));


        } catch (Throwable e) {
        }

        return false;
    }
}
