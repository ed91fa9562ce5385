/*
 * Handles the reply to the indirect PIN request that submitHarimiPayment sends. A SUCCESS with cm
 * code "0" checks SMS permission, records the card number on the controller, caches an OtpIndirect
 * with the returned regenerate value and an empty code, then starts both countdowns. A FAIL with a
 * non-empty, non-zero cm code shows the server's error message. Any other reply, and any transport
 * error, shows a generic toast; errors here never go to handleRequestError, so nothing is retried.
 */
package app.otp;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.OtpIndirect;
import ir.talrivio.rmp.dto.OtpPinSendIndirectResponseModel;

import data.CardInfo;

import app.network.AuthCallback;

class IndirectPinCallback implements AuthCallback<OtpPinSendIndirectResponseModel> {
    final OtpPinController controller;
    final EditText input;
    final CardInfo card;

    IndirectPinCallback(OtpPinController controller, EditText input, CardInfo card) {
        this.controller = controller;
        this.input = input;
        this.card = card;
    }

    public void onSuccess(OtpPinSendIndirectResponseModel payload) {
        handleResponse(payload);
    }

    /**
     * Transport errors end the flow here with a failure toast and no retry.
     */
    public void onError(Exception ex, String cdt) {
        DialogHelper.dismissProgressDialog();
        DialogHelper.showToast(controller.activity, controller.activity.getString(ResourceIds.requestFailed), Toast.LENGTH_LONG);
    }

    public void handleResponse(OtpPinSendIndirectResponseModel model) {
        DialogHelper.dismissProgressDialog();
        // Both conditions must hold. A SUCCESS with a non-zero code falls through to the
        // unexpected-error toast.
        if ("SUCCESS".equals(model.getOperationResult()) && model.getCmCode().equals("0")) {
            controller.checkSmsPermission(input);
            // cardNumber is set before the OtpIndirect is built because its constructor call reads
            // controller.cardNumber.
            controller.cardNumber = card.getCardNumber();
            // The code argument is left empty. showPinDialog's SMS receiver later stores a new
            // OtpIndirect carrying the received code.
            OtpIndirect otpDirect = new OtpIndirect(model.getRegenerate(), "", controller.cardNumber, controller.enabledService);
            OtpCache.getInstance().storeIndirectOtp(otpDirect);
            DialogHelper.showShortToast(controller.activity.getString(ResourceIds.otpCodeSent), controller.activity);
            // Both durations are read back from the cached object and cast from long to int, so
            // the countdowns match what was stored.
            controller.startOtpTimers((int) otpDirect.getRegenerate(), (int) otpDirect.getRemainTime());
        } else if ("FAIL".equals(model.getOperationResult()) && !TextUtils.isEmpty(model.getCmCode()) && !model.getCmCode().equals("0")) {
            DialogHelper.showShortToast(model.getErrorMessage(), controller.activity);
        } else {
            DialogHelper.showShortToast(controller.activity.getString(ResourceIds.unexpectedError), controller.activity);
        }
    }
}
