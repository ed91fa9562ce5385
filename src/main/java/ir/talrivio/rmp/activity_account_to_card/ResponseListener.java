/*
 * Receives the account-by-card reply for AccountToCardActivity: a result goes to handleResponse,
 * which closes the progress dialog and chooses how to show it, and an error goes back to the
 * activity's handleRequestError so it can be retried.
 */
package ir.talrivio.rmp.activity_account_to_card;

import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.AccountToCardResponseModel;
import ir.talrivio.rmp.dto.BaseResponseModel_CM;

import app.network.AuthCallback;
import app.network.ResultDialog;

class ResponseListener implements AuthCallback {
    final AccountToCardActivity activity;

    ResponseListener(AccountToCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        BaseResponseModel_CM responseModel = (BaseResponseModel_CM) result;
        this.handleResponse(responseModel);
    }

    @Override
    public void onError(Exception error, String requestTag) {
        activity.handleRequestError(error, requestTag);
    }

    public void handleResponse(BaseResponseModel_CM result) {
        DialogHelper.dismissProgressDialog();
        activity.hideProgress();
        ResultDialog dialog = new ResultDialog(activity);
        result.setOperationType(activity.getString(R.string.account_to_card));
        // SUCCESS is cast to AccountToCardResponseModel and shown in the account dialog; FAIL with
        // any code other than "0" opens the generic result dialog; FAIL with code "0", or any
        // other result, shows only the failed-operation toast.
        if ("SUCCESS".equals(result.getOperationResult())) {
            activity.showAccountCard((AccountToCardResponseModel) result);
        } else if ("FAIL".equals(result.getOperationResult()) && !result.getCmCode().equals("0")) {
            dialog.showGenericResult(result);
        } else {
            DialogHelper.showShortToast(activity.getString(R.string.operation_failed), activity);
        }
    }
}
