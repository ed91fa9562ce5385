package ir.noghteh;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for ir.noghteh's JustifiedTextView, which no served artifact holds: a TextView that
 * justifies its lines (on API 26 and later) with only the members the app calls beyond TextView's
 * own.
 */
public class JustifiedTextView extends TextView {

    public JustifiedTextView(Context context) {
        this(context, null);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 26) setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }

    /** Extra space between lines, in pixels. */
    public void setLineSpacing(int extra) {
        setLineSpacing(extra, 1f);
    }

    /** The side the last line and short lines keep to. */
    public void setAlignment(Paint.Align align) {
        setGravity(align == Paint.Align.RIGHT ? Gravity.RIGHT : align == Paint.Align.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
    }

    public void setTypeFace(Typeface typeface) {
        setTypeface(typeface);
    }
}
