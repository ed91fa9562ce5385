/*
 * Receives the result of the IBAN request: on success it closes the progress dialog and chooses
 * how to present the response, and on error it passes the failure to ShabaActivity.handleError.
 */
package ir.talrivio.rmp.activity_shaba;

import android.text.TextUtils;

import app.network.AuthCallback;
import app.network.ResultDialog;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.ShabaResponseModel;

class ShabaResponseCallback implements AuthCallback {
    final ShabaActivity shabaActivity;

    ShabaResponseCallback(ShabaActivity shabaActivity) {
        this.shabaActivity = shabaActivity;
    }

    @Override
    public void onSuccess(Object body) {
        handleResponse((ShabaResponseModel) body);
    }

    @Override
    public void onError(Exception error, String source) {
        this.shabaActivity.handleError(error, source);
    }

    public void handleResponse(ShabaResponseModel shabaResponseModel) {
        DialogHelper.dismissProgressDialog();
        ResultDialog dialog = new ResultDialog(this.shabaActivity);
        // The screen title is set as the operation type before either result dialog reads the
        // model.
        shabaResponseModel.setOperationType(this.shabaActivity.getString(StringResources.shabaTitle));
        // SUCCESS shows the IBAN dialog, and FAIL with a non-empty cmCode other than "0" shows the
        // generic dialog. Any other result, including a null one or FAIL with an empty or "0"
        // cmCode, only shows an operation-failed toast.
        if (("SUCCESS").equals(shabaResponseModel.getOperationResult())) {
            dialog.showShabaResult(shabaResponseModel);
        } else if (("FAIL").equals(shabaResponseModel.getOperationResult())
                && !TextUtils.isEmpty(shabaResponseModel.getCmCode())
                && !(shabaResponseModel.getCmCode()).equals("0")) {
            dialog.showGenericResult(shabaResponseModel);
        } else {
            DialogHelper.showShortToast(this.shabaActivity.getString(StringResources.operationFailed), this.shabaActivity);
        }
    }
}
