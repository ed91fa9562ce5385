/*
 * Asks for one runtime permission, first showing an explanatory dialog when the platform says a
 * rationale is due. requestPermissionWithRationale does nothing if the permission is already
 * granted. Otherwise it either requests at once or shows the dialog, whose OK button makes the
 * request and whose cancel button runs the caller's cancel callback. The grant result comes back
 * to the activity's onRequestPermissionsResult under the given requestCode.
 */
package ir.talrivio.rmp.Util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.R;
import text.StringUtils;

import callback.Callback;

public abstract class PermissionUtil {

    /**
     * Uses the application context, so it works without an activity.
     */
    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(MyApplication.applicationContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void requestPermissionAction(Activity activity, String permission, int requestCode) {
        requestPermission(activity, permission, requestCode);
    }

    public static void requestPermissionWithRationale(Activity activity, String permission, int requestCode, String permissionTitle, Callback cancelCallback) {
        if (!hasPermission(permission)) {
            // The platform returns false on the first request and after the user has blocked
            // further prompts, and true after an earlier plain denial; only the true case gets the
            // dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showRationaleThenRequest(activity, permission, permissionTitle, requestCode, cancelCallback);
            } else {
                requestPermission(activity, permission, requestCode);
            }
        }
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Always sends a one-element array and does not check whether the permission is already
        // held.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    private static void showPermissionDialog(
            Context context,
            String permissionTitle,
            Callback positiveCallback,
            Callback cancelCallback) {
        DialogHelper.showDialogWithButtons(
                context,
                context.getString(R.string.perm_title_label),
                StringUtils.isNotEmpty(permissionTitle) ? permissionTitle : context.getString(R.string.perm_rationale_msg),
                false,
                false,
                context.getString(R.string.open_ok_text),
                positiveCallback,
                context.getString(R.string.spring_header_cancel_btn),
                cancelCallback,
                null,
                null,
                true);
    }

    private static void showRationaleThenRequest(Activity activity, String permission, String permissionTitle, int requestCode, Callback cancelCallback) {
        // Explain the permission first and request it once the user agrees
        showPermissionDialog(
                activity,
                permissionTitle,
                () -> requestPermissionAction(activity, permission, requestCode),
                cancelCallback);
    }
}
