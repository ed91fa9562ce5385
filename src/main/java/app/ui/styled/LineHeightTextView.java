/*
 * Text view that takes its line height from a text appearance style as well as from its own
 * attributes. On construction it wraps the context in a Material theme overlay, then, unless a
 * theme boolean turns the feature off or the view's own attributes already give a line height, it
 * reads the textAppearance resource and applies the first line height found there.
 * setTextAppearance applies the appearance's line height whenever the feature is enabled.
 */
package app.ui.styled;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import styles.AttrIds;
import styles.StyleableIds;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class LineHeightTextView extends AppCompatTextView
{
    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // The overlay wrap happens inside the super call, before any attribute is read, so both
        // the super constructor and initLineHeight see the overlaid theme.
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
        initLineHeight(attrs, defStyleAttr, 0);
    }
    
    public LineHeightTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.textViewStyle);
    }
    
    private void initLineHeight(AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        Context context = getContext();
        if (!isLineHeightEnabled(context))
            return;
        
        Resources.Theme theme = context.getTheme();
        // A line height set directly on the view wins: when one is found, the text appearance's
        // value is not applied.
        if (hasLineHeightAttr(context, theme, attrs, defStyleAttr, defStyleRes))
            return;
        
        // -1 means no textAppearance resource was given, so nothing is applied.
        int lineHeightStyle = resolveLineHeightAttr(theme, attrs, defStyleAttr, defStyleRes);
        if (lineHeightStyle != -1)
            applyLineHeight(theme, lineHeightStyle);
    }
    
    @Override
    public void setTextAppearance(Context context, int resId)
    {
        // Super runs first so the appearance's other attributes are applied before the line height
        // from the same resource is set.
        super.setTextAppearance(context, resId);
        if (isLineHeightEnabled(context))
            applyLineHeight(context.getTheme(), resId);
    }
    
    private void applyLineHeight(Resources.Theme theme, int textAppearanceResId)
    {
        TypedArray ta = theme.obtainStyledAttributes(textAppearanceResId, StyleableIds.textAppearance);
        int lineHeight = resolveFirstLineHeight(
                getContext(),
                ta,
                StyleableIds.textAppearanceLineHeight,
                StyleableIds.textAppearanceLineHeightFallback
        );
        ta.recycle();
        
        // A negative result means neither attribute was present, so the current line height stays.
        if (lineHeight >= 0)
            setLineHeight(lineHeight);
    }
    
    private static int resolveLineHeightAttr(Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        TypedArray ta = theme.obtainStyledAttributes(attrs, StyleableIds.textView, defStyleAttr, defStyleRes);
        int resId = ta.getResourceId(StyleableIds.textViewTextAppearance, -1);
        ta.recycle();
        return resId;
    }
    
    // Returns the first non-negative dimension found among the given attributes, otherwise -1.
    private static int resolveFirstLineHeight(Context context, TypedArray ta, int... attrIds)
    {
        // E.g. with the primary attribute absent it yields -1 and moves on; a fallback of 20px
        // then returns 20; with neither present the result stays -1.
        int lineHeight = -1;
        for (int attrId : attrIds)
        {
            lineHeight = MaterialResources.getDimensionPixelSize(context, ta, attrId, -1);
            if (lineHeight >= 0)
                return lineHeight;
        }
        return lineHeight;
    }
    
    private static boolean hasLineHeightAttr(Context context, Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        TypedArray ta = theme.obtainStyledAttributes(attrs, StyleableIds.textView, defStyleAttr, defStyleRes);
        boolean hasLineHeight = resolveFirstLineHeight(
                context,
                ta,
                StyleableIds.textViewLineHeight,
                StyleableIds.textViewLineHeightFallback
        ) != -1;
        ta.recycle();
        return hasLineHeight;
    }
    
    private static boolean isLineHeightEnabled(Context context)
    {
        // Defaults to true when the theme does not define the attribute, so the behaviour is on
        // unless a theme turns it off.
        return MaterialAttributes.resolveBoolean(context, AttrIds.lineHeightEnabled, true);
    }
}
