/*
 * Handles the server reply to the first unblock request that UnblockCardActivity sends. A
 * successful reply either reports that the card is already active or opens the activation dialog.
 * A transport error goes to the activity's retry path, set up to resubmit this same request.
 */
package ir.talrivio.rmp.activity_block_card;

import android.text.TextUtils;

import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.AccountToCardResponseModel;
import ir.talrivio.rmp.ResourceIds;

import app.network.AuthCallback;
import app.network.ResultDialog;

class AccountToCardListener implements AuthCallback {
    final UnblockCardActivity activity;

    AccountToCardListener(UnblockCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        handleAccountResponse((AccountToCardResponseModel) result);
    }

    @Override
    public void onError(Exception e, String errorMessage) {
        // The retry is set to resubmit the first request (submitOnRetry true) rather than to
        // activate, so no account model is passed.
        activity.handleFailure(e, errorMessage, false, null, true);
    }

    public void handleAccountResponse(AccountToCardResponseModel accountResponse) {
        DialogHelper.dismissProgressDialog();

        ResultDialog resultDialog = new ResultDialog(activity);
        accountResponse.setOperationType(activity.getString(ResourceIds.unblockCardTitle));

        // The order of checks matters. SUCCESS is taken first. FAIL with a non-empty code other
        // than "0", such as "12", shows the server's own result. FAIL with code "0" or an empty
        // code, or any other status, falls through to the generic failure toast.
        if ("SUCCESS".equals(accountResponse.getOperationResult())) {
            if (accountResponse.getCardStatus()) {
                activity.showActiveCardMessage(accountResponse);
            } else {
                activity.showInactiveCardDialog(accountResponse);
            }
        } else if ("FAIL".equals(accountResponse.getOperationResult())
                && !TextUtils.isEmpty(accountResponse.getCmCode())
                && !accountResponse.getCmCode().equals("0")) {
            resultDialog.showGenericResult(accountResponse);
        } else {
            DialogHelper.showShortToast(activity.getString(ResourceIds.operationFailedMessage), activity);
        }
    }
}
