/*
 * Receives the outcome of ApiClient.handleError after a failed unblock or activation step. When
 * that recovery succeeds, it restarts the flow that failed, chosen by two flags. When it fails, it
 * resets the form and shows a long retry-failed toast.
 */
package ir.talrivio.rmp.activity_block_card;

import android.content.Context;
import android.widget.Toast;

import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.AccountToCardResponseModel;
import ir.talrivio.rmp.ResourceIds;

import app.network.AuthCallback;

class RetryActionListener implements AuthCallback {
    final UnblockCardActivity activity;
    final boolean activateOnRetry;
    final boolean submitOnRetry;
    final AccountToCardResponseModel accountModel;

    RetryActionListener(UnblockCardActivity activity, boolean activateOnRetry,
                        AccountToCardResponseModel accountModel, boolean submitOnRetry) {
        this.activity = activity;
        this.activateOnRetry = activateOnRetry;
        this.accountModel = accountModel;
        this.submitOnRetry = submitOnRetry;
    }

    @Override
    public void onSuccess(Object result) {
        DialogHelper.dismissProgressDialog();

        // activateOnRetry is checked first, so if both flags were true only activation would
        // rerun. If both are false, nothing restarts beyond closing the progress dialog.
        if (activateOnRetry) {
            activity.requestOtpThenActivate(accountModel);
        } else if (submitOnRetry) {
            activity.requestOtpThenSubmit();
        }
    }

    @Override
    public void onError(Exception e, String errorMessage) {
        DialogHelper.dismissProgressDialog();
        activity.refreshCardInfo();
        Context context = activity;
        DialogHelper.showToast(context, context.getString(ResourceIds.retryFailedMessage), Toast.LENGTH_LONG);
        activity.refreshCardInfo();
    }
}
