/*
 * Blurs or unblurs a TextView's text by setting or clearing a BlurMaskFilter on its paint. Errors
 * are printed and swallowed.
 */
package ir.talrivio.rmp.Util;

import android.graphics.BlurMaskFilter;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

public abstract class TextBlurHelper {
    public static void applyBlur(TextView textView) {
        try {
            // The view is switched to a software layer so the mask filter is drawn by the software
            // renderer. removeBlur leaves this layer type in place.
            textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            float textSize = textView.getTextSize();
            float radius = textSize / 10f; // blur radius: a tenth of the text size
            BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
            TextPaint paint = textView.getPaint();
            paint.setMaskFilter(filter);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void removeBlur(TextView textView) {
        try {
            TextPaint paint = textView.getPaint();
            paint.setMaskFilter(null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
