package ir.talrivio.rmp;

/**
 * Colour resource ids used by the card status screen, aliases of R.color.
 */
public abstract class ResourceColors {
    public static int cardStatusActive = R.color.cardStatusActive;
    public static int cardStatusInactive = R.color.cardStatusInactive;
}
