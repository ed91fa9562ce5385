package ir.talrivio.rmp;

/**
 * Five rising values from 2131623937 to 2131623943, with gaps of up to 2.
 */
public abstract class ResourceIdsTertiary {
    public static int idLowerA = 2131623937;
    public static int idLowerB = 2131623939;
    public static int idLowerC = 2131623941;
    public static int idLowerD = 2131623942;
    public static int idLowerE = 2131623943;
}
