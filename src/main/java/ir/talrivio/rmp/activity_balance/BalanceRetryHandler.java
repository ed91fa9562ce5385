/*
 * Receives the outcome of ApiClient.handleError for a failed balance request. On success it closes
 * the progress dialog and restarts the whole validate-and-request flow, which opens a new dialog.
 * On error it closes the dialog, resets the expiry fields and shows a retry-failed toast.
 */
package ir.talrivio.rmp.activity_balance;

import android.widget.Toast;

import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.StringResources;

import app.network.AuthCallback;

class BalanceRetryHandler implements AuthCallback {
    final BalanceActivity balanceActivity;

    BalanceRetryHandler(BalanceActivity balanceActivity) {
        this.balanceActivity = balanceActivity;
    }

    @Override
    public void onSuccess(Object response) {
        DialogHelper.dismissProgressDialog();
        balanceActivity.validateAndRequestBalance();
    }

    @Override
    public void onError(Exception error, String message) {
        DialogHelper.dismissProgressDialog();
        balanceActivity.refreshExpiryFields();
        DialogHelper.showToast(balanceActivity, balanceActivity.getString(StringResources.retry_failed), Toast.LENGTH_LONG);
        balanceActivity.refreshExpiryFields();
    }
}
