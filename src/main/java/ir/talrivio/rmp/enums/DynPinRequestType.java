/*
 * Lists seven request kinds as plain constants with no fields.
 */
package ir.talrivio.rmp.enums;

public enum DynPinRequestType {
    PAYMENT, FUND_TRANSFER, GET_BALANCE, MINI_STATEMENT, AUTHENTICATION, CARD_LESS_ADD, CARD_LESS_CANCEL
}
