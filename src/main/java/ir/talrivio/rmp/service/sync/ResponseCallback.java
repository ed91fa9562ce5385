package ir.talrivio.rmp.service.sync;

/**
 * RestApi calls these from its background threads, not the caller's thread. RestApi calls
 * onSuccess and onError; by default they hand on to onResponse and onFailure, so a caller
 * overrides whichever pair it uses.
 */
public interface ResponseCallback<T> {

    default void onSuccess(T response) {
        onResponse(response);
    }

    default void onResponse(T response) {
    }

    default void onError(Throwable errorString) {
        onFailure(errorString);
    }

    default void onFailure(Throwable error) {
    }
}
