/*
 * Holds one public static int; being non-final, it is read at runtime rather than inlined.
 */
package resourceIds;

public abstract class LayoutIds {
    public static int layoutId = 2130968737;
}
