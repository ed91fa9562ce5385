/*
 * Handles the recovery step that ApiClient.handleError runs after a failed change-PIN call.
 * Success restarts the whole submit flow, including validation and authentication, while failure
 * ends it with a long toast.
 */
package ir.talrivio.rmp.activity_change_pin;

import android.widget.Toast;

import app.network.AuthCallback;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;

class ChangePinRetryListener implements AuthCallback {

    final ChangePinTwoActivity activity;

    ChangePinRetryListener(ChangePinTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        DialogHelper.dismissProgressDialog();
        activity.onClkChangePin2(null);
    }

    @Override
    public void onError(Exception error, String message) {
        DialogHelper.dismissProgressDialog();
        activity.clearPinFields();
        DialogHelper.showToast(activity,
                activity.getString(ResourceIds.retryFailedError), Toast.LENGTH_LONG);
        activity.clearPinFields();

    }
}
