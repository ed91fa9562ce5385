package ir.talrivio.rmp.service.sync;

/**
 * RestApi calls these from its background threads, not the caller's thread.
 */
public interface ResponseCallback {

    void onSuccess(Object response);
    void onError(Throwable errorString);
}
