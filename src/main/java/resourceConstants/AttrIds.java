/*
 * Holds one public static int; being non-final, it is read at runtime rather than inlined.
 */
package resourceConstants;

public abstract class AttrIds {
    public static int attrId = 2130969576;
}
