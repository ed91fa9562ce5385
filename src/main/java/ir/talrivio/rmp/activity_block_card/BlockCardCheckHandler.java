/*
 * Callback given to ApiClient.handleError after a failed block call; the flags captured in
 * showError choose what happens next. On success it closes the progress dialog and reruns
 * confirmBlockCard with the stored model when confirmCard is set, otherwise
 * requestBlockWithConfirm when requestBlockOnSuccess is set, otherwise nothing, so confirmCard
 * takes precedence. On error it closes the dialog, resets the inputs through refreshCardInfo and
 * shows request_failed.
 */
package ir.talrivio.rmp.activity_block_card;

import app.network.AuthCallback;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.AccountToCardResponseModel;

class BlockCardCheckHandler implements AuthCallback {
    final BlockCardActivity activity;
    final boolean confirmCard;
    final AccountToCardResponseModel model;
    final boolean requestBlockOnSuccess;

    BlockCardCheckHandler(BlockCardActivity activity, boolean z, AccountToCardResponseModel accountToCardResponseModel, boolean z2) {
        this.activity = activity;
        this.confirmCard = z;
        this.model = accountToCardResponseModel;
        this.requestBlockOnSuccess = z2;
    }

    @Override
    public void onSuccess(Object obj) {
        DialogHelper.dismissProgressDialog();
        if (this.confirmCard) {
            this.activity.confirmBlockCard(this.model);
        } else if (this.requestBlockOnSuccess) {
            this.activity.requestBlockWithConfirm();
        }
    }

    @Override
    public void onError(Exception exception, String str) {
        DialogHelper.dismissProgressDialog();
        this.activity.refreshCardInfo();
        DialogHelper.showToast(this.activity, this.activity.getString(ResourceIds.request_failed), 1);
        this.activity.refreshCardInfo();
    }
}
