/*
 * Two plain constants, STARTED and STOPPED, with no fields.
 */
package ir.talrivio.rmp.enums;

public enum TimerStatus {
    STARTED,
    STOPPED
}
