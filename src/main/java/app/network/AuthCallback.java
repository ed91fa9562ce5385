/*
 * Listener receiving either a success result or an error with message.
 */
package app.network;

public interface AuthCallback<T> {
    void onSuccess(T result);

    void onError(Exception e, String message);
}
