/*
 * Receives the suspend request's outcome, carrying the retryable flag of the submission that
 * produced it. Transport errors go back to the activity's handleRequestError. Parsed responses
 * close the progress dialog, refresh the card fields and are turned into a result dialog, a single
 * retry or a toast.
 */
package ir.talrivio.rmp.activity_suspend_pin2;

import android.text.TextUtils;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.BaseResponseModel_CM;

import text.StringUtils;

import app.network.AuthCallback;
import app.network.ResultDialog;

class SuspendResponseCallback implements AuthCallback {
    final SuspendPin2Activity activity;
    final boolean retryable;

    SuspendResponseCallback(SuspendPin2Activity activity, boolean retryable) {
        this.activity = activity;
        this.retryable = retryable;
    }

    @Override
    public void onError(Exception error, String message) {
        this.activity.handleRequestError(error, message, this.retryable);
    }


    public void onSuccess(Object result) {
        this.handleResponse((BaseResponseModel_CM) result);
    }

    /**
     * Cases are checked in order. SUCCESS shows the success result. FAIL with a non-empty code
     * other than "0" shows the generic result, as does FAIL with an empty code but an error
     * message. Anything else, such as FAIL with code "0" and no message, is resubmitted once when
     * retryable, and otherwise ends in an operation-failed toast.
     */
    public void handleResponse(BaseResponseModel_CM response) {
        DialogHelper.dismissProgressDialog();
        activity.refreshCardFields();
        ResultDialog resultDialog = new ResultDialog(activity);
        // The operation type is set before any branch so that either result dialog can show it.
        response.setOperationType(activity.getString(ResourceIds.suspend_pin2_operation));
        if ("SUCCESS".equals(response.getOperationResult())) {
            resultDialog.showCmResultNumber(response, ResourceIds.suspend_pin2_success);
        } else if ("FAIL".equals(response.getOperationResult()) && !TextUtils.isEmpty(response.getCmCode()) && !response.getCmCode().equals("0")) {
            resultDialog.showGenericResult(response);
        } else if ("FAIL".equals(response.getOperationResult()) && StringUtils.isEmpty(response.getCmCode()) && !StringUtils.isEmpty(response.getErrorMessage())) {
            resultDialog.showGenericResult(response);
        } else if (retryable) {
            activity.submitSuspendRequest(false);
        } else {
            DialogHelper.showShortToast(activity.getString(ResourceIds.operation_failed), activity);
        }

    }
}
