package ir.talrivio.rmp.dto;

/**
 * A generic interface for context callback(or listener) pattern
 */
public interface ResultCallback<T> {
    /**
     * T fixes the value type each caller receives.
     */
    void onResult(T result);
}
