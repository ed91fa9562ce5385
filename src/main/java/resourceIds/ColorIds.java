/*
 * Four consecutive public static ints, each one above the previous; being non-final, they are read
 * at runtime.
 */
package resourceIds;

public abstract class ColorIds {
    public static int firstColorId = 2131099840;
    public static int secondColorId = 2131099841;
    public static int thirdColorId = 2131099842;
    public static int fourthColorId = 2131099843;
}
