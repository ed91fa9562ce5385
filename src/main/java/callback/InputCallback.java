package callback;

/**
 * Hands one value to the caller: a typed text, a picked item or card, or an error. The other
 * methods are the names the callers report through; each hands on to onInput.
 */
public interface InputCallback<T> {
    void onInput(T value);

    default void onValueChanged(T value) { onInput(value); }

    default void onError(T value) { onInput(value); }

    default void onItemClick(T value) { onInput(value); }

    default void onPanSelected(T value) { onInput(value); }

    default void onPanRemoved(T value) { onInput(value); }

    default void onPanUpdated(T value) { onInput(value); }
}
