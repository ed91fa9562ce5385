/*
 * Names seven bill kinds, NONE among them, with no fields.
 */
package ir.talrivio.rmp.enums;

public enum BillType {

    NONE, Water, Electricity, Gas, Telephone, CellPhone, RAHVAR
}
