package callback;

/**
 * An action with no argument that a dialog or helper runs later (a button press, a retry, a
 * dismiss).
 */
public interface Callback {
    void call();
}
