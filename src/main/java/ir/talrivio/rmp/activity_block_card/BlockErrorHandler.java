/*
 * Receives the outcome of the error-report call made by the block-card screen. Success closes the
 * progress dialog and retries the whole request; failure closes it and shows a long request-failed
 * toast.
 */
package ir.talrivio.rmp.activity_block_card;

import android.widget.Toast;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;
import app.network.AuthCallback;

class BlockErrorHandler implements AuthCallback {
    final ViewBlockCardStatusActivity activity;

    BlockErrorHandler(ViewBlockCardStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        DialogHelper.dismissProgressDialog();
        // Starts again from requestConfirmation: a new progress dialog, a fresh key and a new
        // block request.
        activity.requestConfirmation();
    }

    @Override
    public void onError(Exception error, String errorMessage) {
        DialogHelper.dismissProgressDialog();
        activity.hideProgress();
        DialogHelper.showToast(activity, activity.getString(ResourceIds.requestFailed), Toast.LENGTH_LONG);
        activity.hideProgress();
    }
}
