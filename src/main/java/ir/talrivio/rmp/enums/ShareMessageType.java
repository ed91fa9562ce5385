/*
 * Eleven plain constants with no fields, None first and CardLess last.
 */
package ir.talrivio.rmp.enums;

public enum ShareMessageType {
    None,
    Transaction,
    Fetrie, Charity, Installment, MobileTopUp, POLICE, TAAMIN, Error, Bills, CardLess
}
