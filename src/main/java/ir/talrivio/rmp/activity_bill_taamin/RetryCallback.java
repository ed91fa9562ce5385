package ir.talrivio.rmp.activity_bill_taamin;

import app.network.AuthCallback;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;

/**
 * Passed to ApiClient.handleError. Success repeats the whole validate-and-confirm flow, while
 * failure clears the card fields.
 */
class RetryCallback implements AuthCallback {
    final BillTaaminActivity activity;

    RetryCallback(BillTaaminActivity activity) {
        this.activity = activity;
    }

    /**
     * Dismisses the progress dialog and runs the validate-and-pay flow again.
     *
     * @param response the result of the handled error (unused)
     */
    @Override
    public void onSuccess(Object response) {
        DialogHelper.dismissProgressDialog();
        // This rebuilds the request and shows the confirm dialog again rather than resending
        // directly.
        activity.validateAndPay();
    }

    /**
     * Dismisses the progress dialog, shows a failure toast, and resets all
     * card-related input fields.
     *
     * @param error     the exception that caused the failure
     * @param errorCode a code identifying the specific error
     */
    @Override
    public void onError(Exception error, String errorCode) {
        DialogHelper.dismissProgressDialog();
        DialogHelper.showToast(activity, activity.getString(ResourceIds.requestFailedMessage), 1);
        activity.resetCardFields();
    }
}
