/*
 * Three plain constants, BILL, TRANSFER and TAMIN, with no fields.
 */
package ir.talrivio.rmp.enums;

public enum TransactionType {
    BILL,
    TRANSFER,
    TAMIN
}
