/*
 * Saves a bitmap as a PNG in the app cache, and renders a View into a bitmap of a requested or
 * measured size through the view's drawing cache.
 */
package ir.talrivio.rmp.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Writes images/image.png under the cache dir and overwrites it on each call; mkdirs is
     * harmless when the folder exists. PNG is lossless, so the 99 quality value has no effect, and
     * an IOException is only printed.
     */
    public static void saveImage(Context context, Bitmap bitmap) {
        // Create an imageDir folder
        File imageDir = null;
        try {
            imageDir = new File(context.getCacheDir()
                    , "images");
            imageDir.mkdirs();

            FileOutputStream out = new FileOutputStream(imageDir + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 99, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Positive width and height force an exact measure and layout. Otherwise a view without a size
     * is measured unconstrained, and if the size is still not positive, a copy of the raw drawing
     * cache is returned. For example, a laid-out 200 by 100 view passed width 0 skips measuring,
     * width stays 0, and the cache copy comes back. The cache flag is restored on every path.
     */
    public Bitmap captureView(View view, int width, int height) {
        boolean cacheOn = view.isDrawingCacheEnabled();
        if (!cacheOn)
            view.setDrawingCacheEnabled(true);

        Bitmap bitmapBuffer;
        if (width > 0 && height > 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            view.measure(spec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight();
            }
            if (width <= 0 || height <= 0) {
                // No usable size: return a copy of the current drawing cache
                bitmapBuffer = view.getDrawingCache();
                if (null != bitmapBuffer)
                    bitmapBuffer = Bitmap.createBitmap(bitmapBuffer);

                if (!cacheOn)
                    view.setDrawingCacheEnabled(false);
                return bitmapBuffer;
            }
            view.layout(0, 0, width, height);
        }
        bitmapBuffer = view.getDrawingCache();
        Bitmap dstBitmap = ThumbnailUtils.extractThumbnail(bitmapBuffer, width, height);
        // A thumbnail that is the cache bitmap itself is copied, so the result does not share the
        // cache's bitmap.
        if (dstBitmap != null && dstBitmap == bitmapBuffer)
            dstBitmap = Bitmap.createBitmap(dstBitmap);
        if (!cacheOn)
            view.setDrawingCacheEnabled(false);
        return dstBitmap;
    }


}
