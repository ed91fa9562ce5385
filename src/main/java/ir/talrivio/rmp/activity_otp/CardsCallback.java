/*
 * Handles the reply to the OTP card-list request made by OtpActivity.loadCards. On success it
 * refills the activity's shared card list and refreshes the adapter. A non-success result is shown
 * in a ResultDialog. A transport error is either handed to OtpActivity.handleError for one retry
 * or ends in an error toast, depending on handleErrors.
 */
package ir.talrivio.rmp.activity_otp;

import android.widget.Toast;

import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.OtpCardsResponseModel;

import app.network.AuthCallback;
import app.network.ResultDialog;

class CardsCallback implements AuthCallback {
    final OtpActivity activity;
    /**
     * True lets an error go through the retry path. RetryCallback reloads with false, so a second
     * failure stops with a toast instead of looping.
     */
    final boolean handleErrors;

    CardsCallback(OtpActivity thisActivity, boolean handleErrors) {
        this.activity = thisActivity;
        this.handleErrors = handleErrors;
    }

    @Override
    public void onSuccess(Object data) {
        handleCards((OtpCardsResponseModel) data);
    }

    @Override
    public void onError(Exception e, String code) {
        if (handleErrors) {
            activity.handleError(e, code, "getOtpCards");
        } else {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showToast(activity, activity.getString(R.string.error_in_service), Toast.LENGTH_LONG);
            activity.resetState();
        }
    }

    public void handleCards(OtpCardsResponseModel responseModel) {
        DialogHelper.dismissProgressDialog();
        ResultDialog dialog = new ResultDialog(activity);
        responseModel.setOperationType(activity.getString(R.string.category_otp));
        // Only an exact "SUCCESS" counts as success; a null result falls to the else branch.
        if (responseModel.getOperationResult() != null && responseModel.getOperationResult().equals("SUCCESS")) {
            // The list is cleared and refilled in place because the adapter was built over this
            // same instance in OtpActivity.onCreate.
            activity.cards.clear();
            activity.cards.addAll(responseModel.getCardsList());
            activity.adapter.setItems(activity.cards);
            activity.adapter.notifyDataSetChanged();
        } else {
            responseModel.setCmCode("");
            dialog.showGenericResult(responseModel);
        }
    }
}
