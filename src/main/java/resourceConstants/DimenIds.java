/*
 * Three consecutive public static ints; being non-final, they are read at runtime rather than
 * inlined.
 */
package resourceConstants;

public abstract class DimenIds {
    public static int firstDimenId = 2131165338;
    public static int secondDimenId = 2131165339;
    public static int thirdDimenId = 2131165340;
}
