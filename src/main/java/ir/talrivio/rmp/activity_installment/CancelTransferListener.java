/*
 * Confirm callback for the installment screen: on cancel it drops every queued request tagged
 * "transfer", clears the form through InstallmentActivity.resetForm and shows the
 * operation-cancelled toast.
 */
package ir.talrivio.rmp.activity_installment;

import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.DialogHelper;

import app.network.RequestQueueHolder;

class CancelTransferListener implements ConfirmCallback {
    final InstallmentActivity activity;

    CancelTransferListener(InstallmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // Only the transfer call is dropped here; the payee lookup uses the "payee" tag and has
        // its own cancel path in the activity.
        RequestQueueHolder
                .getInstance()
                .getRequestQueue()
                .cancelAll("transfer");
        activity.resetForm();
        DialogHelper.showShortToast(activity.getString(StringResources.operation_cancelled), activity);
    }
}
