/*
 * Handles the reply to the last-transaction request. It closes the progress dialog, labels the
 * response with the screen title, and shows either the transaction list or a generic result.
 * Errors are passed back to the activity's handleFailure for retry handling.
 */
package ir.talrivio.rmp.activity_last_trx;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.LastTrxResponseModel;

import app.network.AuthCallback;
import app.network.ResultDialog;

// ── Result handling ───────────────────────────────────────────────────────

class ResultListener implements AuthCallback {
    final LastTrxActivity activity;

    ResultListener(LastTrxActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSuccess(Object data) {
        handleResponse((LastTrxResponseModel) data);
    }

    @Override
    public void onError(Exception exception, String str) {
        // Sends errors down the same retry path used for authentication failures.
        this.activity.handleFailure(exception, str);
    }

    public void handleResponse(LastTrxResponseModel responseModel) {
        DialogHelper.dismissProgressDialog();
        ResultDialog resultDialog = new ResultDialog(activity);
        responseModel.setOperationType(activity.getString(ResourceIds.titleLastTrx));
        // Only an operation result exactly equal to "SUCCESS" shows the list; a null or any other
        // result gets the generic dialog.
        if (responseModel.getOperationResult() != null && responseModel.getOperationResult().equals("SUCCESS")) {
            resultDialog.showLastTransactions(responseModel);
        } else {
            resultDialog.showGenericResult(responseModel);
        }
    }
}
