package ir.talrivio.rmp.enums;

/**
 * Four plain constants with no fields; ordinals follow declaration order, MTN first.
 */
public enum Operator {
    MTN, MCI, RIGHTEL, TALYA
}
