/*
 * Handles the reply to the activation request, which UnblockCardActivity sends after the user
 * confirms the inactive-card dialog. It keeps the account model from the first reply for two uses.
 * The success message can name that account, and a failed call can be retried as activation for
 * the same account.
 */
package ir.talrivio.rmp.activity_block_card;

import android.text.TextUtils;

import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.dto.AccountToCardResponseModel;
import ir.talrivio.rmp.dto.BlockCardResponseModel;

import app.network.AuthCallback;
import app.network.ResultDialog;

class BlockCardResponseListener implements AuthCallback {
    final UnblockCardActivity activity;
    final AccountToCardResponseModel accountModel;

    BlockCardResponseListener(UnblockCardActivity activity, AccountToCardResponseModel accountModel) {
        this.activity = activity;
        this.accountModel = accountModel;
    }

    @Override
    public void onSuccess(Object result) {
        handleBlockResponse((BlockCardResponseModel) result);
    }

    @Override
    public void onError(Exception e, String errorMessage) {
        // The retry is set to activation, and the stored account model lets RetryActionListener
        // pass it back to requestOtpThenActivate.
        activity.handleFailure(e, errorMessage, true, accountModel, false);
    }

    public void handleBlockResponse(BlockCardResponseModel cmResponse) {
        DialogHelper.dismissProgressDialog();
        // The form is reset before any outcome is shown, so the inputs are cleared whatever the
        // server answered.
        activity.refreshCardInfo();

        ResultDialog resultDialog = new ResultDialog(activity);
        cmResponse.setOperationType(activity.getString(ResourceIds.unblockCardTitle));

        // This uses the same three-way split as AccountToCardListener. The success text is a fixed
        // message filled with the account number from the first reply, not from this response.
        if ("SUCCESS".equals(cmResponse.getOperationResult())) {
            String message = String.format("کارت متصل به حساب %s با موفقیت فعال گردید.",
                    accountModel.getAccountNumber());
            resultDialog.showCmResultText(cmResponse, message);
        } else if ("FAIL".equals(cmResponse.getOperationResult())
                && !TextUtils.isEmpty(cmResponse.getCmCode())
                && !cmResponse.getCmCode().equals("0")) {
            resultDialog.showGenericResult(cmResponse);
        } else {
            DialogHelper.showShortToast(activity.getString(ResourceIds.operationFailedMessage), activity);
        }
    }
}
