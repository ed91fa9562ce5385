/*
 * Receives the result of AuthManager.ensureAuthenticated for one submit and carries its number
 * onward. Success sends the add request with an AddCardCallback. Failure waits through
 * ApiClient.runAfterLogin, then runs handleError with a RetryCallback, which repeats the submit if
 * handling succeeds.
 */
package app.card;

import android.app.Activity;

import app.network.ApiClient;
import app.network.AuthCallback;

class VerifyCallback implements AuthCallback<String> {
    final SubmitClickListener submitListener;
    final String number;

    VerifyCallback(SubmitClickListener submitListener, String number) {
        this.submitListener = submitListener;
        this.number = number;
    }

    private Void retryWithDialog(ApiClient apiClient, String reference, Activity activity) {
        // Unlike AddCardRequest, no exception is passed on here, only the reference.
        apiClient.handleError(null, reference, new RetryCallback(this, activity));
        return null;
    }

    @Override
    public void onSuccess(String apiKey) {
        sendCardWithToken(apiKey);
    }

    @Override
    public void onError(Exception e, String reference) {
        ApiClient apiClient2 = new ApiClient();

        final String ref = reference;
        final Activity activity = submitListener.activity;
        apiClient2.runAfterLogin(() -> retryWithDialog(apiClient2, ref, activity));
    }

    public void sendCardWithToken(String token) {
        submitListener.cardDialogs.sendAddRequest(number, new AddCardCallback(this));
    }
}
