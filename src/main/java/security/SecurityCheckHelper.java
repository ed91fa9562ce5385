package security;

import android.app.Activity;
import android.util.Pair;

import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.CrashHandler;
import ir.talrivio.rmp.Util.DialogHelper;

/**
 * Helper class to perform security checks and show exit dialog if security threats are detected.
 */
public abstract class SecurityCheckHelper {
    
    /**
     * Perform security checks on the device.
     * 
     * @param activity The activity context
     * @return Pair where first is true if a threat was detected, second is the exit message (empty otherwise)
     */
    public static Pair<Boolean, String> checkSecurity(Activity activity) {
        // Skip all security checks in development build
        if (OtpCache.getInstance().isDevelopmentBuild()) {
            return new Pair<>(false, "");
        }



        String message = activity.getString(StringResources.securityExitMessage);

        // Checks run in this order and the first match wins; later detectors do not run.
        if (DebuggerDetector.isBeingDebugged()) {
            // Debugger and Frida matches show a toast and exit at once, yet still return true.
            CardValidator.showToast(message);
            CrashHandler.exitApp(activity);
            return new Pair<>(true, message);
        } else if (FridaDetector.detect()) {
            CardValidator.showToast(message);
            CrashHandler.exitApp(activity);
            return new Pair<>(true, message);
        } else if (EmulatorDetector.isEmulator(activity)) {
            // Emulator and integrity matches only return true; acting on them is left to the
            // caller.
            return new Pair<>(true, message);
        } else if (DeviceStateChecker.check(activity)) {
            return new Pair<>(true, message);
        }
        
        return new Pair<>(false, "");
    }
    
    /**
     * Perform security checks and show exit dialog if a threat is detected.
     * If device is secure, nothing happens.
     * 
     * @param activity The activity context
     */
    public static void enforceSecurity(Activity activity) {
        // Skip all security checks in development build
        if (OtpCache.getInstance().isDevelopmentBuild()) {
            return;
        }
        
        // checkSecurity repeats the development-build check, so it can also be called on its own.
        Pair<Boolean, String> result = checkSecurity(activity);
        if (result.first) {
            // For debugger or Frida matches, exitApp has already run before this alert is shown.
            showSecurityAlert(activity, result.second);
        }
    }
    
    /**
     * Show an alert dialog informing the user about the security threat and exit.
     *
     * @param activity The activity context
     * @param message The message to display
     */
    private static void showSecurityAlert(final Activity activity, String message) {



        // The only button closes the app through closeApp.
        DialogHelper.showDialogWithButtons(activity, activity.getString(StringResources.securityAlertTitle), message, false, false, activity.getString(StringResources.exitButtonText), () -> closeApp(activity), null, null, null, null, false);

    }

    private static void closeApp(Activity activity) {
        CrashHandler.exitApp(activity);
    }
    
}
