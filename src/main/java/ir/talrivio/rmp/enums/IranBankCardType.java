/*
 * Three plain constants with no fields; ALL_CARDS comes first, so its ordinal is 0.
 */
package ir.talrivio.rmp.enums;

public enum IranBankCardType {
    ALL_CARDS,
    SHETABI,
    REFAHI
}
