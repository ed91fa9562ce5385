/*
 * Holds one mutable static integer id, named as a theme attribute.
 */
package ir.talrivio.rmp;

public abstract class AttrRes {
	public static int themeAttr = 0x7F01000C;
}
