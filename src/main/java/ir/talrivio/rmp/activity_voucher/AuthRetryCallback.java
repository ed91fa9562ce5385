/*
 * Receives the outcome that ApiClient.handleError reports after a failed top-up. Success closes
 * the progress dialog and calls submitVoucher again, so every check repeats. On an error it shows
 * the exception's message for code "100" and a generic server-error text otherwise, then closes
 * the dialog and resets the form.
 */
package ir.talrivio.rmp.activity_voucher;

import android.widget.Toast;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;
import app.network.AuthCallback;
import text.StringUtils;

class AuthRetryCallback implements AuthCallback {
    final VoucherActivity activity;

    AuthRetryCallback(VoucherActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onSuccess(Object response) {
        DialogHelper.dismissProgressDialog();
        activity.submitVoucher();
    }

    @Override
    public void onError(Exception error, String message) {
        if (StringUtils.isEqual(message, "100")) {
            DialogHelper.showToast(activity, error.getMessage(), Toast.LENGTH_LONG);
        } else {
            DialogHelper.showToast(activity, activity.getString(ResourceIds.serverError), Toast.LENGTH_LONG);
        }
        DialogHelper.dismissProgressDialog();
        activity.resetForm();
    }
}
