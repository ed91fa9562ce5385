/*
 * Holds the styleable arrays and their indices as public static fields, each set when the class
 * loads from the material library's generated R class. An index is valid only against its own
 * array: the textView* indices go with textView and the textAppearance* indices with
 * textAppearance. Each Fallback entry is the app-namespace lineHeight that sits beside the
 * android: one.
 */
package styles;

/**
 * Styleable arrays and indices read by LineHeightTextView, aliases of the material library's
 * MaterialTextView and MaterialTextAppearance styleables.
 */
public abstract class StyleableIds {
    public static int[] textView = com.google.android.material.R.styleable.MaterialTextView;
    public static int textViewLineHeight = com.google.android.material.R.styleable.MaterialTextView_android_lineHeight;
    public static int textViewLineHeightFallback = com.google.android.material.R.styleable.MaterialTextView_lineHeight;
    public static int textViewTextAppearance = com.google.android.material.R.styleable.MaterialTextView_android_textAppearance;
    public static int[] textAppearance = com.google.android.material.R.styleable.MaterialTextAppearance;
    public static int textAppearanceLineHeight = com.google.android.material.R.styleable.MaterialTextAppearance_android_lineHeight;
    public static int textAppearanceLineHeightFallback = com.google.android.material.R.styleable.MaterialTextAppearance_lineHeight;
}
