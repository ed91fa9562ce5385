/*
 * Wraps the caller's callback around the add-card network request. Success passes straight through
 * to that callback. On failure it first waits through ApiClient.runAfterLogin, then lets
 * ApiClient.handleError deal with the error, giving it a ResultCallback2 that resends the same
 * number with the same callback if handling succeeds.
 */
package app.card;

import com.android.volley.VolleyError;

import ir.talrivio.rmp.dto.AddCardDto;

import app.network.ApiClient;
import app.network.AuthCallback;

class AddCardRequest implements AuthCallback<AddCardDto> {
    private final AuthCallback callback;
    final CardDialogs cardDialogs;
    private final String cardNumber;

    AddCardRequest(CardDialogs cardDialogs, AuthCallback callback, String cardNumber) {
        this.cardDialogs = cardDialogs;
        this.callback = callback;
        this.cardNumber = cardNumber;
    }

    private Void retryWithDialog(ApiClient healthRequester, Exception errorObj, String reference, String number, AuthCallback recheckCallback) {
        healthRequester.handleError((VolleyError) errorObj, reference, new ResultCallback2(this, number, recheckCallback));
        return null;
    }

    @Override
    public void onSuccess(AddCardDto cardDto) {
        forwardResult(cardDto);
    }

    @Override
    public void onError(Exception errorObj, String reference) {
        // The values are copied into finals so the lambda, which runAfterLogin invokes later, can
        // capture them.
        ApiClient healthRequester = new ApiClient();
        final Exception err = errorObj;
        final String ref = reference;
        final String number = cardNumber;
        final AuthCallback recheckCallback = callback;
        healthRequester.runAfterLogin(() -> retryWithDialog(healthRequester, err, ref, number, recheckCallback));
    }

    public void forwardResult(AddCardDto cardDto) {
        callback.onSuccess(cardDto);
    }
}
