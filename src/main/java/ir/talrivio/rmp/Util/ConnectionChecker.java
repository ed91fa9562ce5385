/*
 * Checks whether the device has a connected network and, when it has none, shows one blocking
 * dialog whose button runs the check again. checkConnection runs the callback at once when online;
 * otherwise showNoConnectionDialog builds the dialog. The static dialogShowing flag stops a second
 * dialog from opening until the dismiss listener or a successful retry clears it. getInstance
 * creates the shared object lazily, with no locking. Exceptions while checking or building the
 * dialog are swallowed, so a failure shows no dialog and checkConnection returns false.
 */
package ir.talrivio.rmp.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import callback.Callback;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.R;
import ir.noghteh.JustifiedTextView;

public class ConnectionChecker {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ConnectionChecker instance = null;
    /**
     * Static, so one open dialog blocks new ones from every activity, not just the one that opened
     * it.
     */
    private static boolean dialogShowing = false;

    public static ConnectionChecker getInstance() {
        if (instance == null) {
            instance = new ConnectionChecker();
        }
        return instance;
    }

    /**
     * Runs on every way the dialog closes; it runs the callback only when the caller asked for it
     * with isCallback.
     */
    private static void onDialogDismissed(boolean isCallback, Callback callback, DialogInterface dialogInterface) {
        dialogShowing = false;
        if (isCallback && callback != null)
            callback.call();
    }

    /**
     * Returns true only when a connected network exists, after the callback has already run on the
     * calling thread. Offline, it opens a dialog that cannot be cancelled, labelled with the
     * try-again text, whose dismissal does not run the callback.
     */
    public Boolean checkConnection(Activity activity, Callback callback) {
        boolean isConnected = false;
        try {
            if (isNetworkAvailable(activity)) {
                isConnected = true;
                if (callback != null)
                    callback.call();
            } else {
                showNoConnectionDialog(activity, callback, false, false);
            }
        } catch (Exception ignored) {}

        return isConnected;
    }

    /**
     * Uses the application context, so it can be called where no activity is at hand.
     */
    public Boolean isConnected() {
        return isNetworkAvailable(MyApplication.applicationContext);
    }

    public Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, so both the null check
        // and isConnected are needed for a true result.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void showNoConnectionDialog(Activity activity, Callback callback, boolean isCallback, boolean isCancel) {
        try {
            // While a dialog is up, further calls return at once. The flag is cleared when it
            // closes.
            if (!dialogShowing) {
                View dialogView = activity.getLayoutInflater().inflate(R.layout.view_connection_dialog, null);
                ViewGroup parent = (ViewGroup) dialogView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }

                Dialog dialog = new Dialog(activity);
                dialog.setContentView(dialogView);
                // A transparent window background lets the layout's own shape show instead of the
                // default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();
                // Set only after show returns, so if show throws the flag stays false and a later
                // call can try again.
                dialogShowing = true;
                final Button btnTryAgain = (Button) dialogView.findViewById(R.id.button_1_bu);
                JustifiedTextView title = (JustifiedTextView) dialogView.findViewById(R.id.alertTitle_tv);
                title.setText(activity.getString(R.string.no_internet_connection_msg));
                // isCancel picks both the button label and, below, whether back or an outside tap
                // may close the dialog.
                if (isCancel) {
                    btnTryAgain.setText(activity.getString(R.string.dismiss_dialog_btn));
                } else {
                    btnTryAgain.setText(activity.getString(R.string.try_again_btn));
                }
                dialog.setCancelable(isCancel);

                dialog.setOnDismissListener((dialogInterface) -> onDialogDismissed(isCallback, callback, dialogInterface));

                btnTryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On failure checkConnection calls showNoConnectionDialog again, which
                        // returns at once because the flag is still set, so the same dialog simply
                        // stays open.
                        boolean result = checkConnection(activity, callback);
                        if (result) {
                            dialogShowing = false;
                            dialog.dismiss();
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }
}
