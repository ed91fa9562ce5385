/*
 * Follows ApiClient.handleError after a failed add request. On success it closes the progress
 * dialog and resends the add request with the same number and callback. On error it passes the
 * failure to that callback, then closes the progress dialog.
 */
package app.card;

import ir.talrivio.rmp.Util.DialogHelper;

import app.network.AuthCallback;

class ResultCallback2 implements AuthCallback {

    final String cardNumber;
    final AuthCallback callback;

    ResultCallback2(AddCardRequest addCardRequest, String cardNumber, AuthCallback callback) {
        this.request = addCardRequest;
        this.cardNumber = cardNumber;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        DialogHelper.dismissProgressDialog();
        // The resend goes through sendAddRequest, so another failure gets the same handling
        // through a new AddCardRequest.
        request.cardDialogs.sendAddRequest(cardNumber, callback);
    }

    @Override
    public void onError(Exception ex, String errorCode) {
        callback.onError(ex, errorCode);
        DialogHelper.dismissProgressDialog();
    }

    final AddCardRequest request;
}
