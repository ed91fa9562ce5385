/*
 * Turns the change-PIN service reply into UI feedback for ChangePinTwoActivity and carries whether
 * one automatic resend is still allowed. A successful callback is cast to the reply model and
 * sorted by its result and error fields. The outcome is a result dialog, a generic dialog, a
 * single resend or a failure toast. Transport errors go straight to the activity's failure handler
 * with the same flag.
 */
package ir.talrivio.rmp.activity_change_pin;

import android.text.TextUtils;

import app.network.AuthCallback;
import app.network.ResultDialog;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.BaseResponseModel_CM;
import text.StringUtils;

class ChangePinResponseListener implements AuthCallback {

    final ChangePinTwoActivity activity;
    final boolean retry;

    ChangePinResponseListener(
            ChangePinTwoActivity activity,
            boolean isRetry) {
        this.activity = activity;
        this.retry = isRetry;
    }


    @Override
    public void onSuccess(Object result) {
        onResponse((BaseResponseModel_CM) result);
    }

    @Override
    public void onError(Exception error, String message) {
        activity.onChangePinFailed(error, message, retry);
    }

    public void onResponse(BaseResponseModel_CM res) {

        // Progress is dismissed before any branch, so every outcome leaves the screen idle.
        DialogHelper.dismissProgressDialog();
        activity.clearPinFields();

        ResultDialog dlg = new ResultDialog(activity);

        res.setOperationType(activity.getString(ResourceIds.changePin2Operation));

        if ("SUCCESS".equals(res.getOperationResult())) {
            String cm = "";
            if (!TextUtils.isEmpty(res.getCmUUID())) {
                // Only the last six characters of the reference are shown, so a 36-character value
                // yields characters 30 to 35.
                cm = res.getCmUUID().substring(res.getCmUUID().length() - 6);
            }
            dlg.showCmResult(res, activity.getString(ResourceIds.resultTitle), activity.getString(ResourceIds.resultMessage), cm);

        } else if ("FAIL".equals(res.getOperationResult()) && !TextUtils.isEmpty(res.getCmCode()) && !res.getCmCode().equals("0")) {
            dlg.showGenericResult(res);

        } else if ("FAIL".equals(res.getOperationResult()) && StringUtils.isEmpty(res.getCmCode()) && !StringUtils.isEmpty(res.getErrorMessage())
        ) {
            dlg.showGenericResult(res);

        } else {
            // This branch is reached for any other result, including FAIL with code "0" and FAIL
            // with neither a code nor a message. With retry true the request is sent again with
            // false, so a second fall-through shows the toast instead of looping.
            if (retry) {
                activity.sendChangePinRequest(false);
            } else {
                DialogHelper.dismissProgressDialog();
                DialogHelper.showShortToast(activity.getString(ResourceIds.operationFailedError),
                        activity);
            }
        }
    }
}
