package ir.talrivio.rmp;

/**
 * Colour resource ids used by the installment screen, aliases of R.color.
 */
public abstract class ColorResources {
    public static int text_error = R.color.text_error;
    public static int text_normal = R.color.text_normal;
}
