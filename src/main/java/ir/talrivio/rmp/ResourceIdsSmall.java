package ir.talrivio.rmp;

/**
 * Fifteen rising, non-consecutive values from 2131361797 to 2131361854. The names repeat those in
 * the other id classes but carry different values.
 */
public abstract class ResourceIdsSmall {
    public static int idLowerA = 2131361797;
    public static int idLowerB = 2131361798;
    public static int idLowerC = 2131361804;
    public static int idLowerD = 2131361841;
    public static int idLowerE = 2131361842;
    public static int idLowerF = 2131361843;
    public static int idLowerG = 2131361844;
    public static int idLowerH = 2131361845;
    public static int idLowerI = 2131361846;
    public static int idLowerJ = 2131361847;
    public static int idLowerK = 2131361850;
    public static int idLowerL = 2131361851;
    public static int idLowerM = 2131361852;
    public static int idLowerN = 2131361853;
    public static int idLowerO = 2131361854;
}
