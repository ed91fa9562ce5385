package styles;

/**
 * Theme attribute ids read by LineHeightTextView, aliases of the material library's attributes.
 */
public abstract class AttrIds {
    public static int lineHeightEnabled = com.google.android.material.R.attr.textAppearanceLineHeightEnabled;
}
