/*
 * Runs when the user cancels the add-card progress dialog. It cancels every queued request tagged
 * "tag", which is the tag CardDialogs.sendAddRequest puts on the add request, then shows a
 * cancellation toast.
 */
package app.card;

import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.ResourceIds;

import app.network.RequestQueueHolder;

class CancelCallback implements ConfirmCallback {
    private final SubmitClickListener submitListener;

    CancelCallback(SubmitClickListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onCancel() {
        RequestQueueHolder.getInstance().getQueue().cancelAll("tag");
        DialogHelper.showShortToast(submitListener.activity.getString(ResourceIds.requestCancelledMessage), submitListener.activity);
    }
}
