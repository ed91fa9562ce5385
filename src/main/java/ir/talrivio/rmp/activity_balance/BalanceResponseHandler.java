/*
 * Handles a balance response: it closes the progress dialog, resets the expiry fields and labels
 * the response with the balance title, then shows the balance, a generic failure toast or the
 * server's failure details. Errors go back to BalanceActivity.handleRequestError.
 */
package ir.talrivio.rmp.activity_balance;

import android.text.TextUtils;

import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.BalanceResponseModel;
import ir.talrivio.rmp.StringResources;

import text.StringUtils;

import app.network.AuthCallback;
import app.network.ResultDialog;

class BalanceResponseHandler implements AuthCallback {
    final BalanceActivity balanceActivity;

    BalanceResponseHandler(BalanceActivity balanceActivity) {
        this.balanceActivity = balanceActivity;
    }

    @Override
    public void onSuccess(Object response) {
        handleResponse((BalanceResponseModel) response);
    }

    @Override
    public void onError(Exception error, String message) {
        balanceActivity.handleRequestError(error, message);
    }

    public void handleResponse(BalanceResponseModel balanceResponse) {
        DialogHelper.dismissProgressDialog();
        balanceActivity.refreshExpiryFields();
        ResultDialog resultDialog = new ResultDialog(balanceActivity);
        balanceResponse.setOperationType(balanceActivity.getString(StringResources.balance_title));
        if ("SUCCESS".equals(balanceResponse.getOperationResult())) {
            resultDialog.showBalance(balanceResponse);
        } else if (!"FAIL".equals(balanceResponse.getOperationResult()) || TextUtils.isEmpty(balanceResponse.getCmCode()) || balanceResponse.getCmCode().equals("0")) {
            DialogHelper.showShortToast(balanceActivity.getString(StringResources.operation_failed), balanceActivity);
        } else {
            // Only this exact code and subcode pair replaces the server message with the local
            // limit-exceeded text.
            if (StringUtils.isEqual(balanceResponse.getCmCode(), "3000") && StringUtils.isEqual(balanceResponse.getSubCode(), "3000,NUMBER_OF_TRANSFERS_EXCEEDS_LIMIT")) {
                balanceResponse.setErrorMessage(balanceActivity.getString(StringResources.transfers_limit_exceeded));
            }
            resultDialog.showGenericResult(balanceResponse);
        }
    }
}
