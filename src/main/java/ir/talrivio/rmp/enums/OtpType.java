/*
 * Two plain constants, HARIMI and PINLESS, with no fields or methods.
 */
package ir.talrivio.rmp.enums;

public enum OtpType {
    HARIMI, PINLESS
}
