/*
 * Holds one public static int; being non-final, it is read at runtime rather than inlined.
 */
package resourceIds;

public abstract class StringIds {
    public static int stringId = 2131951906;
}
