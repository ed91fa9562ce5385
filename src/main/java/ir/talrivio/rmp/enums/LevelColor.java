/*
 * Three color constants, Red, Orenge and Green, with no fields.
 */
package ir.talrivio.rmp.enums;

public enum LevelColor {
    Red, Orenge, Green
}
