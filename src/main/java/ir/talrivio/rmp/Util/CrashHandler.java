/*
 * Gathers activity-level helpers: a handler that puts an uncaught exception's stack trace on the
 * clipboard and ends the app, process exit, progress-view toggling, session checks, and the
 * storage and phone-state permission flows. The permission paths either run
 * SecurityCheckHelper.enforceSecurity on a grant or show a dialog whose exit button ends the app.
 * Most instance methods act on the activity given to the constructor, while the permission methods
 * use the activity passed to them.
 */
package ir.talrivio.rmp.Util;

import android.Manifest.permission;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import security.SecurityCheckHelper;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler {

    private final Activity activity;
    // Copies the stack trace of an uncaught exception to the clipboard and exits
    private final Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // The autoflushing PrintWriter writes the full trace into the StringWriter's buffer,
            // and that buffer becomes the clip text.
            final StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer, true));

            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Stack trace", writer.getBuffer().toString());
            clipboard.setPrimaryClip(clip);

            exitApp(activity);
        }
    };

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Finishes this activity, then every activity below it with the same task affinity, then ends
     * the process with status 0.
     */
    public static void exitApp(Activity activity) {
        activity.finish();
        activity.finishAffinity();
        System.exit(0);
    }

    public void finishActivity() {
        activity.finish();
    }

    /**
     * Only turns on AppCompat's loading of vector drawables from resources for the process; no
     * window flag is set here.
     */
    public void enableScreenSecurity() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static void exitAppOnDenied(Activity activity) {
        exitApp(activity);
    }

    public void onStoragePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, counts as a denial just like
        // an explicit refusal.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            DialogHelper.showDialogWithButtons(activity,
                    activity.getString(ResourceIds.permissionDeniedTitle),
                    activity.getString(ResourceIds.permissionDeniedMessage),
                    false, false,
                    activity.getString(ResourceIds.exitButtonText),
                    () -> exitAppOnDenied(activity),
                    null, null, null,
                    null,
                    false
            );
        }
    }

    /**
     * Only runs SessionTimeout.checkSession on the activity; dismissKeyboard below does the same.
     */
    public void hideKeyboard() {
        SessionTimeout.checkSession(activity);
    }

    public void hideProgress() {
        // INVISIBLE hides the progress view but keeps its layout space; unlike showProgress, no
        // session check runs here.
        activity.findViewById(ResourceIdsPrimary.progressView).setVisibility(View.INVISIBLE);
    }

    public void showProgress() {
        activity.findViewById(ResourceIdsPrimary.progressView).setVisibility(View.VISIBLE);
        SessionTimeout.checkSession(activity);
    }

    public void dismissKeyboard() {
        SessionTimeout.checkSession(activity);
    }

    public void requestPhoneStateAndProceed(Activity activity) {
        // Without the permission, only the request is made, with request code 56, and
        // enforceSecurity is not called on this path. onPhoneStatePermissionResult calls it once
        // the permission is granted.
        if (!PermissionUtil.hasPermission(permission.READ_PHONE_STATE)) {
            PermissionUtil.requestPermission(activity, permission.READ_PHONE_STATE, 56);
        } else {
            SecurityCheckHelper.enforceSecurity(activity);
        }
    }

    private static void exitAppOnDeniedAgain(Activity activity) {
        exitApp(activity);
    }

    public void onPhoneStatePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SecurityCheckHelper.enforceSecurity(activity);
        } else {
            DialogHelper.showDialogWithButtons(activity,
                    activity.getString(ResourceIds.permissionDeniedTitle),
                    activity.getString(ResourceIds.permissionDeniedMessage),
                    false, false,
                    activity.getString(ResourceIds.exitButtonText),
                    () -> exitAppOnDeniedAgain(activity),
                    null, null, null,
                    null,
                    false
            );
        }
    }


}
