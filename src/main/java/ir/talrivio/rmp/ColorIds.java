package ir.talrivio.rmp;

/**
 * Colour resource ids used by the Taamin bill screen, aliases of R.color.
 */
public abstract class ColorIds {
    public static int amountErrorColor = R.color.amountErrorColor;
    public static int amountNormalColor = R.color.amountNormalColor;
}
