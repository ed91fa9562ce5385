package slider;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import ir.talrivio.rmp.R;

/**
 * The image slider at the top of the home screen (with its CircleIndicator). The images are the
 * app's own drawables; the bank's logo is the one the resources hold for it.
 */
public class TopImagesAdapter extends PagerAdapter {
    private static final int[] IMAGES = {R.drawable.bank_refah};
    private final Activity activity;

    public TopImagesAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(IMAGES[position]);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
