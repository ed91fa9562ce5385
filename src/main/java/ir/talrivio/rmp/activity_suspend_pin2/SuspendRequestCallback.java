/*
 * Handles the result of ApiClient.handleError after a failed suspend request. On error it closes
 * the progress dialog, resets the card fields and shows a failure toast. On success it restarts
 * the whole flow through suspendCard, which fetches a new key.
 */
package ir.talrivio.rmp.activity_suspend_pin2;

import android.widget.Toast;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;

import app.network.AuthCallback;

class SuspendRequestCallback implements AuthCallback {
    final SuspendPin2Activity activity;

    SuspendRequestCallback(SuspendPin2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Exception error, String message) {
        DialogHelper.dismissProgressDialog();
        this.activity.refreshCardFields();
        DialogHelper.showToast(this.activity, this.activity.getString(ResourceIds.request_failed), Toast.LENGTH_LONG);
        this.activity.refreshCardFields();
    }


    /**
     * The progress dialog is dismissed first because suspendCard opens a new one.
     */
    public void onSuccess(Object result) {
        DialogHelper.dismissProgressDialog();
        this.activity.suspendCard();
    }
}
