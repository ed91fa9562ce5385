/*
 * Handles the reply to the encrypted pin request sent by OtpActivity.sendPin. A SUCCESS result
 * becomes an Otp (validity, regenerate, pin, the activity's current cardNumber) stored in
 * OtpCache, and then the OTP dialog opens. Other results are shown in a ResultDialog. Transport
 * errors either go to the activity's retry path or end in a toast.
 */
package ir.talrivio.rmp.activity_otp;

import android.widget.Toast;

import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.dto.Otp;
import ir.talrivio.rmp.dto.OtpPinSendResponseModel;
import ir.talrivio.rmp.enums.OtpEnabledService;

import app.network.AuthCallback;
import app.network.ResultDialog;

class PinSendCallback implements AuthCallback {
    final OtpActivity activity;
    /**
     * true sends errors to handleError for one retry; RetryCallback resends with false.
     */
    final boolean handleErrors;

    PinSendCallback(OtpActivity thisActivity, boolean handleErrors) {
        this.activity = thisActivity;
        this.handleErrors = handleErrors;
    }

    @Override
    public void onSuccess(Object data) {
        handlePinSent((OtpPinSendResponseModel) data);
    }

    @Override
    public void onError(Exception e, String code) {
        if (handleErrors) {
            activity.handleError(e, code, "sendPinToServer");
        } else {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showToast(activity, activity.getString(R.string.error_in_service), Toast.LENGTH_LONG);
            activity.resetState();
        }
    }

    public void handlePinSent(OtpPinSendResponseModel responseModel) {
        DialogHelper.dismissProgressDialog();
        ResultDialog dialog = new ResultDialog(activity);
        responseModel.setOperationType(activity.getString(R.string.category_otp));
        // A null result is treated as failure.
        if (responseModel.getOperationResult() != null && responseModel.getOperationResult().equals("SUCCESS")) {
            // Uses the card selected at send time, so cardNumber must not change while the request
            // is pending.
            Otp model = new Otp(
                    responseModel.getValidity(),
                    responseModel.getRegenerate(),
                    responseModel.getPin(),
                    activity.cardNumber,
                    OtpEnabledService.Otp);
            // Must precede showOtpDialog, which reads remaining time, OTP and validity from this
            // cache entry.
            OtpCache.getInstance().storeOtp(model);
            activity.showOtpDialog();
        } else {
            dialog.showGenericResult(responseModel);
        }
    }
}
