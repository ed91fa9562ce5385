/*
 * Reacts to the outcome of ApiClient.handleError. On success it closes the progress dialog and
 * reruns the full submission. On failure it closes the dialog, shows a toast and resets the form.
 */
package ir.talrivio.rmp.activity_last_trx;

import android.widget.Toast;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;

import app.network.AuthCallback;

class RetryListener implements AuthCallback {
    final LastTrxActivity activity;

    RetryListener(LastTrxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object object) {
        DialogHelper.dismissProgressDialog();
        // Resubmitting repeats every validation and fetches a fresh key before sending again.
        this.activity.submitRequest();
    }

    @Override
    public void onError(Exception exception, String str) {
        DialogHelper.dismissProgressDialog();
        DialogHelper.showToast(this.activity, this.activity.getString(ResourceIds.msgRequestFailed), Toast.LENGTH_LONG);
        this.activity.updateExpiryFields();
    }
}
