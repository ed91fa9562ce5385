package ir.talrivio.rmp;

/**
 * A single id, 2131820544, larger than every value in the other id classes.
 */
public abstract class ResourceIdsSingle {
    public static int idLowerA = 2131820544;
}
