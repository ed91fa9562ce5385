/*
 * Follows ApiClient.handleError after the authentication step in VerifyCallback fails. Success
 * repeats the whole submit; failure closes the progress dialog and shows the request-failed toast.
 */
package app.card;

import android.app.Activity;

import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.ResourceIds;

import app.network.AuthCallback;

class RetryCallback implements AuthCallback {
    private final VerifyCallback verifyCallback;
    private final Activity activity;

    RetryCallback(VerifyCallback verifyCallback, Activity activity) {
        this.verifyCallback = verifyCallback;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // onClick does not use its view, so null is accepted; the rerun repeats the network, form
        // and duplicate checks and opens a new progress dialog.
        verifyCallback.submitListener.onClick(null);
    }

    @Override
    public void onError(Exception ex, String errorCode) {
        DialogHelper.dismissProgressDialog();
        DialogHelper.showShortToast(activity.getString(ResourceIds.requestFailedMessage), activity);
    }
}
