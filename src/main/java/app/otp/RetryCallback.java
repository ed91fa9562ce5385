/*
 * Resubmits a payment after ApiClient.handleError reports success, choosing the path from the type
 * string that handleRequestError passed, "Pinless" or "Harimi". Any other type only closes the
 * dialog. Each resubmit passes false as the retry flag and an empty callback, so a second failure
 * is not retried. Errors show a failure toast.
 */
package app.otp;

import android.widget.Toast;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;

import app.network.AuthCallback;

class RetryCallback implements AuthCallback {
    final OtpPinController controller;
    final String type;
    final String amount;

    RetryCallback(OtpPinController controller, String type, String amount) {
        this.controller = controller;
        this.type = type;
        this.amount = amount;
    }

    public void onSuccess(Object payload) {
        DialogHelper.dismissProgressDialog();
        switch (type) {
            case "Pinless":
                // If a live cached code exists, this resubmit does nothing beyond the dialog
                // dismissal above.
                controller.submitPinlessPayment(false, () -> noOpPinless());
                return;
            case "Harimi":
                controller.submitHarimiPayment(false, amount, () -> noOpHarimi());
                return;
        }
    }

    public void onError(Exception ex, String requestTag) {
        DialogHelper.dismissProgressDialog();
        DialogHelper.showToast(controller.activity, controller.activity.getString(ResourceIds.requestFailed), Toast.LENGTH_LONG);
    }

    private static void noOpPinless() {
    }

    private static void noOpHarimi() {
    }
}
