/*
 * Handles the outcome of ApiClient.handleError for the IBAN screen: on success it closes the
 * progress dialog and resubmits through onClkGetShaba with a null view, and on failure it closes
 * the dialog and shows a retry-failed toast.
 */
package ir.talrivio.rmp.activity_shaba;

import app.network.AuthCallback;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.Util.DialogHelper;

// Repeats the IBAN request once the error has been handled successfully.
class RetryCallback implements AuthCallback {
    final ShabaActivity shabaActivity;

    RetryCallback(ShabaActivity shabaActivity) {
        this.shabaActivity = shabaActivity;
    }

    @Override
    public void onSuccess(Object token) {
        DialogHelper.dismissProgressDialog();
        shabaActivity.onClkGetShaba(null);
    }

    @Override
    public void onError(Exception error, String source) {
        DialogHelper.dismissProgressDialog();
        DialogHelper.showToast(this.shabaActivity, this.shabaActivity.getString(StringResources.retryFailed), 1);
    }
}
