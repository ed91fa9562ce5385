/*
 * Checked exception whose getMessage returns the message string given to its constructor.
 */
package fingerprint;

public class FingerprintException extends Exception {
    private String message;

    public FingerprintException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
