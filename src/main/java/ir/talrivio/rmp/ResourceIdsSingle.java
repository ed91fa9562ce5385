package ir.talrivio.rmp;

/**
 * A single id, 2131820544, larger than every value in the other id classes.
 */
public abstract class ResourceIdsSingle {
    public static int idLowerA = 2131820544;

    // Resource names the code reads; each is an alias of R.raw.
    public static int aboutHtml = R.raw.about_html;
}
