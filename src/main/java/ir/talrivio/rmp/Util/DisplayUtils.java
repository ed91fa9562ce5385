package ir.talrivio.rmp.Util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    /** Density-independent pixels to pixels on this screen, unrounded. */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
