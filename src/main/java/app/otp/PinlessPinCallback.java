/*
 * Handles the reply to the encrypted card and PIN request from requestPinlessOtp. A SUCCESS builds
 * an Otp from the returned validity, regenerate time and pin for the held card number and caches
 * it. It then continues through notifyOtpReady with a toast and starts both countdowns. Other
 * replies go to ResultDialog. Transport errors show a failure toast and clear both inputs, with no
 * retry.
 */
package app.otp;

import android.widget.Toast;

import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.Otp;
import ir.talrivio.rmp.dto.OtpPinSendResponseModel;

import app.network.AuthCallback;
import app.network.ResultDialog;

class PinlessPinCallback implements AuthCallback<OtpPinSendResponseModel> {
    final OtpPinController controller;
    /**
     * The plain card number passed to requestPinlessOtp before encryption; it is stored in the
     * cached Otp.
     */
    final String pan;

    PinlessPinCallback(OtpPinController controller, String pan) {
        this.controller = controller;
        this.pan = pan;
    }

    public void onSuccess(OtpPinSendResponseModel payload) {
        handleResponse(payload);
    }

    public void onError(Exception ex, String requestTag) {
        DialogHelper.dismissProgressDialog();
        DialogHelper.showToast(controller.activity, controller.activity.getString(ResourceIds.requestFailed), Toast.LENGTH_LONG);
        controller.clearInputs();
    }

    public void handleResponse(OtpPinSendResponseModel model) {
        DialogHelper.dismissProgressDialog();
        ResultDialog resultDialog = new ResultDialog(controller.activity);
        model.setOperationType(controller.activity.getString(ResourceIds.otpOperationType));
        // A null operation result counts as failure instead of throwing.
        boolean success = model.getOperationResult() != null && model.getOperationResult().equals("SUCCESS");
        if (success) {
            Otp otp = new Otp(model.getValidity(), model.getRegenerate(), model.getPin(), pan, controller.enabledService);
            OtpCache.getInstance().storeOtp(otp);
            controller.notifyOtpReady(true, true);
            // The remaining time is read back from the new Otp, so the countdowns start from the
            // cached state.
            controller.startOtpTimers((int) otp.getRegenerate(), (int) otp.getRemainTimeRegenerate());
        } else {
            resultDialog.showGenericResult(model);
        }
    }
}
