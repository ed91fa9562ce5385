/*
 * Handles the reply to the first-stage status request and decides whether the block can proceed.
 * SUCCESS with an inactive card shows the inactive-card dialog, which ends the screen. SUCCESS
 * with an active card opens the confirmation dialog holding this reply as the account model. FAIL
 * with a non-empty code other than "0" shows the generic result, and any other reply shows
 * operation_failed. Unlike the second-stage handler it leaves the typed inputs in place, and
 * confirmBlockCard checks them again.
 */
package ir.talrivio.rmp.activity_block_card;

import android.text.TextUtils;

import app.network.AuthCallback;
import app.network.ResultDialog;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.AccountToCardResponseModel;

class BlockCardStatusHandler implements AuthCallback {
    final BlockCardActivity activity;

    BlockCardStatusHandler(BlockCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object obj) {
        handleResponse((AccountToCardResponseModel) obj);
    }

    @Override
    public void onError(Exception exception, String str) {
        // No model exists at this stage, so requestBlockOnSuccess is set to make a successful
        // retry rerun the first stage.
        this.activity.showError(exception, str, false, null, true);
    }

    public void handleResponse(AccountToCardResponseModel accountToCardResponseModel) {
        DialogHelper.dismissProgressDialog();
        ResultDialog resultDialog = new ResultDialog(this.activity);
        accountToCardResponseModel.setOperationType(this.activity.getString(ResourceIds.block_card));
        if ("SUCCESS".equals(accountToCardResponseModel.getOperationResult())) {
            if (!accountToCardResponseModel.getCardStatus()) {
                this.activity.showInactiveCardDialog(accountToCardResponseModel);
            } else {
                this.activity.showCardConfirmDialog(accountToCardResponseModel);
            }
        } else if ("FAIL".equals(accountToCardResponseModel.getOperationResult())
                && !TextUtils.isEmpty(accountToCardResponseModel.getCmCode())
                && !accountToCardResponseModel.getCmCode().equals("0")) {
            resultDialog.showGenericResult(accountToCardResponseModel);
        } else {
            DialogHelper.showShortToast(this.activity.getString(ResourceIds.operation_failed), this.activity);
        }
    }
}
