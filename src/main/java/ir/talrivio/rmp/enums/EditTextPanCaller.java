/*
 * Three plain constants, TrxHistory, Transfer and Installment, with no fields.
 */
package ir.talrivio.rmp.enums;

public enum EditTextPanCaller {
    TrxHistory,
    Transfer,
    Installment
}
