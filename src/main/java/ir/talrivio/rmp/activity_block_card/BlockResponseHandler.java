/*
 * Turns the block-card service response into what the user sees. A SUCCESS result opens the
 * activity's status dialog, and a FAIL carrying a non-zero code opens the generic result dialog.
 * Anything else shows a short operation-failed toast. Transport errors go back to the activity's
 * error-reporting path.
 */
package ir.talrivio.rmp.activity_block_card;

import android.text.TextUtils;

import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.AccountToCardResponseModel;
import app.network.AuthCallback;
import app.network.ResultDialog;

class BlockResponseHandler implements AuthCallback {
    final ViewBlockCardStatusActivity activity;

    BlockResponseHandler(ViewBlockCardStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // The cast expects the client to deliver an AccountToCardResponseModel; any other type
        // throws ClassCastException.
        handleResponse((AccountToCardResponseModel) result);
    }

    @Override
    public void onError(Exception error, String errorMessage) {
        activity.showError(error, errorMessage);
    }

    public void handleResponse(AccountToCardResponseModel responseModel) {
        DialogHelper.dismissProgressDialog();
        activity.hideProgress();

        ResultDialog resultDialog = new ResultDialog(activity);
        // The screen title is set as the operation type before the model is handed to either
        // dialog.
        responseModel.setOperationType(activity.getString(ResourceIds.viewBlockCardStatusTitle));

        // A FAIL with an empty cmCode or a cmCode of "0" skips the result dialog and falls through
        // to the toast, as does any other result value.
        if ("SUCCESS".equals(responseModel.getOperationResult())) {
            activity.showBlockDialog(responseModel);
        } else if ("FAIL".equals(responseModel.getOperationResult()) &&
                !TextUtils.isEmpty(responseModel.getCmCode()) &&
                !responseModel.getCmCode().equals("0")) {
            resultDialog.showGenericResult(responseModel);
        } else {
            DialogHelper.showShortToast(activity.getString(ResourceIds.operationFailed), activity);
        }
    }
}
