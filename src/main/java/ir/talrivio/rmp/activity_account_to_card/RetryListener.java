/*
 * Callback used by error handling: on success it closes the progress dialog and runs
 * onClickGetAccountData again, repeating validation, authentication and the request with the
 * current field text; on error it closes the dialog and shows a request-error toast.
 */
package ir.talrivio.rmp.activity_account_to_card;

import android.widget.Toast;

import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.DialogHelper;

import app.network.AuthCallback;

class RetryListener implements AuthCallback {
    final AccountToCardActivity activity;

    RetryListener(AccountToCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        DialogHelper.dismissProgressDialog();
        // onClickGetAccountData never reads its View argument, so null is passed.
        activity.onClickGetAccountData(null);
    }

    @Override
    public void onError(Exception error, String requestTag) {
        DialogHelper.dismissProgressDialog();
        activity.hideProgress();
        DialogHelper.showToast(activity, activity.getString(R.string.request_error), Toast.LENGTH_LONG);
        activity.hideProgress();
    }
}
