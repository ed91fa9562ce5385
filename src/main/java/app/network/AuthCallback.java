package app.network;

/**
 * Result of an asynchronous auth step or request.
 */
public interface AuthCallback {
    void onSuccess(Object result);

    void onError(Exception e, String message);
}
