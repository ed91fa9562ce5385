/*
 * Three plain constants; ALL_REFAHI_TYPE comes first, so its ordinal is 0.
 */
package ir.talrivio.rmp.enums;

public enum RefahBankCardType {
    ALL_REFAHI_TYPE,
    REFAH_REGULAR,
    VOUCHER_CARD_REFAHI
}
