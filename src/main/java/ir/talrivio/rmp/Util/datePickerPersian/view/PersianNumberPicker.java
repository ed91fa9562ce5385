/*
 * A NumberPicker that gives its TextView children the shared font from PersianFontHolder as each
 * one is added, so the picker's inner text shows in that font without restyling it later.
 */
package ir.talrivio.rmp.Util.datePickerPersian.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import ir.talrivio.rmp.Util.datePickerPersian.PersianFontHolder;

public class PersianNumberPicker extends NumberPicker {

    private Typeface typeface;

    public PersianNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads PersianFontHolder.fontTypeface on each call rather than caching it, so a child added
     * later gets whatever font is set then; children that are not TextViews, or a null font, leave
     * the child unchanged.
     */
    private void applyTypeface(View view) {
        if (view instanceof TextView) {
            Typeface fontTypeface = PersianFontHolder.fontTypeface;
            if (fontTypeface != null) {
                ((TextView) view).setTypeface(fontTypeface);
            }
        }
    }

    @Override
    public void addView(View child) {
        // The superclass attaches the child first and the font is applied after; each overload
        // overridden here follows this same order.
        super.addView(child);
        applyTypeface(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        applyTypeface(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyTypeface(child);
    }

    public void setTypeFace(Typeface typeFace) {
        this.typeface = typeFace;
        super.invalidate();
    }
}
