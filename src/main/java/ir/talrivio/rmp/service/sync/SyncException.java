/*
 * Checked exception that carries only a message, handed to Exception's constructor.
 */
package ir.talrivio.rmp.service.sync;

public class SyncException extends Exception {

    public SyncException(String message) {
        super(message);
    }
}
