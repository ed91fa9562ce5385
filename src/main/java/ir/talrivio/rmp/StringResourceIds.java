package ir.talrivio.rmp;

/**
 * String resource ids used by the history screen, aliases of R.string.
 */
public abstract class StringResourceIds {
    public static int cardLastTransaction = R.string.cardLastTransaction;
    public static int strSelectCard = R.string.strSelectCard;
    public static int strWrongPasswordLen = R.string.strWrongPasswordLen;
}
