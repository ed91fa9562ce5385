package d3;

/**
 * Result of a Volley request made outside ApiClient: the parsed reply, a request error, or a
 * failure before the request was queued.
 */
public interface ResponseCallback {
    void onSuccess(Object response);

    void onError(Exception error, String message);

    void onException(Throwable throwable);
}
