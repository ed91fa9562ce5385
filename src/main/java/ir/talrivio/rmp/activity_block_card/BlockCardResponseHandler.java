/*
 * Handles the reply to the second-stage block call. Each reply first closes the progress dialog,
 * resets the inputs and is tagged with the block_card operation name. SUCCESS shows a result
 * dialog whose text names the account from the confirmed model. FAIL with a non-empty code other
 * than "0" shows the generic result. Anything else, including FAIL with an empty or "0" code,
 * shows operation_failed.
 */
package ir.talrivio.rmp.activity_block_card;

import android.text.TextUtils;

import app.network.AuthCallback;
import app.network.ResultDialog;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.AccountToCardResponseModel;
import ir.talrivio.rmp.dto.BlockCardResponseModel;

class BlockCardResponseHandler implements AuthCallback {
    final BlockCardActivity activity;
    final AccountToCardResponseModel model;

    BlockCardResponseHandler(BlockCardActivity activity, AccountToCardResponseModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onSuccess(Object obj) {
        // The reply object must be a BlockCardResponseModel, or the cast throws.
        handleResponse((BlockCardResponseModel) obj);
    }

    @Override
    public void onError(Exception exception, String str) {
        // Errors keep the confirmed model and set confirmCard, so a successful retry returns to
        // confirmBlockCard.
        this.activity.showError(exception, str, true, this.model, false);
    }

    public void handleResponse(BlockCardResponseModel blockCardResponseModel) {
        DialogHelper.dismissProgressDialog();
        this.activity.refreshCardInfo();
        ResultDialog resultDialog = new ResultDialog(this.activity);
        blockCardResponseModel.setOperationType(this.activity.getString(ResourceIds.block_card));
        if ("SUCCESS".equals(blockCardResponseModel.getOperationResult())) {
            resultDialog.showCmResultText(blockCardResponseModel,
                    String.format("کارت متصل به حساب %s با موفقیت مسدود گردید.", this.model.getAccountNumber()));
        } else if ("FAIL".equals(blockCardResponseModel.getOperationResult())
                && !TextUtils.isEmpty(blockCardResponseModel.getCmCode())
                && !blockCardResponseModel.getCmCode().equals("0")) {
            resultDialog.showGenericResult(blockCardResponseModel);
        } else {
            DialogHelper.showShortToast(this.activity.getString(ResourceIds.operation_failed), this.activity);
        }
    }
}
