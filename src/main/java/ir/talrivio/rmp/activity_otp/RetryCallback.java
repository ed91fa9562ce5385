/*
 * Continuation given to ApiClient.handleError for a failed request. On success it replays the
 * request named by requestTag with retry turned off, so a second failure ends with a toast. On
 * error it shows the service-error toast.
 */
package ir.talrivio.rmp.activity_otp;

import android.widget.Toast;

import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.DialogHelper;

import app.network.AuthCallback;

class RetryCallback implements AuthCallback {
    final OtpActivity activity;
    final String requestTag;

    RetryCallback(OtpActivity thisActivity, String requestTag) {
        this.activity = thisActivity;
        this.requestTag = requestTag;
    }

    private Object retrySendPin() {
        activity.sendPin(false);
        return null;
    }

    private Object dismissPinDialog() {
        activity.pinDialog.dismiss();
        return null;
    }

    @Override
    public void onSuccess(Object data) {
        DialogHelper.dismissProgressDialog();
        // Only "getOtpCards" and "sendPinToServer" are replayed; any other tag just closes the
        // progress dialog.
        if (requestTag.equals("getOtpCards")) {
            activity.loadCards(false);
        } else if (requestTag.equals("sendPinToServer")) {
            // Goes through runRequest again so the primary key is refreshed before sendPin
            // encrypts; if authentication fails, the pin dialog is closed instead.
            activity.runRequest("sendPinToServer", () -> retrySendPin(), () -> dismissPinDialog());
        }
    }

    @Override
    public void onError(Exception e, String code) {
        DialogHelper.dismissProgressDialog();
        DialogHelper.showToast(activity, activity.getString(R.string.error_in_service), Toast.LENGTH_LONG);
        activity.resetState();
    }
}
