package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for at.grabner:circleprogress's CircleProgressView, which is not served: a ring with a
 * bar for value/max and the value in the centre. Only the members the app calls; t(value,
 * duration) and F() are the library's shrunk names for setting the value and for starting a new
 * count at the maximum. The value is set at once, without animation.
 */
public class CircleProgressView extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value;
    private float maxValue = 100;
    private float unitScale = 1;
    private boolean autoTextSize = true;
    private TextMode textMode = TextMode.TEXT;
    private Direction direction = Direction.CW;
    private AnimationStateChangedListener listener;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rimPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(25);
        barPaint.setStrokeWidth(25);
        fillPaint.setColor(0);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(35);
    }

    /** Sets the value (the library animates over duration ms). */
    public void t(float newValue, long duration) {
        // Sets the value at once and reports only IDLE to the listener; the library animates over
        // duration and reports each state it passes through.
        value = Math.max(0, Math.min(newValue, maxValue));
        invalidate();
        if (listener != null) listener.onAnimationStateChanged(AnimationState.IDLE);
    }

    /** Starts a new count: the ring is full. */
    public void F() {
        t(maxValue, 0);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    /**
     * Ignored; the library's seek mode lets a drag on the ring set the value.
     */
    public void setSeekModeEnabled(boolean enabled) {
    }

    /**
     * Uses the first colour only; the library spreads several colours as a gradient along the bar.
     */
    public void setBarColor(int... colors) {
        barPaint.setColor(colors[0]);
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
    }

    public void setFillCircleColor(int color) {
        fillPaint.setColor(color);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setInnerContourSize(float size) {
    }

    public void setOuterContourSize(float size) {
    }

    public void setAutoTextSize(boolean auto) {
        autoTextSize = auto;
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
    }

    public void setTextMode(TextMode mode) {
        textMode = mode;
    }

    public void setUnitScale(float scale) {
        unitScale = scale;
    }

    public void setBarWidth(int width) {
        barPaint.setStrokeWidth(width);
    }

    public void setRimWidth(int width) {
        rimPaint.setStrokeWidth(width);
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setOnAnimationStateChangedListener(AnimationStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = Math.max(rimPaint.getStrokeWidth(), barPaint.getStrokeWidth()) / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, fillPaint);
        canvas.drawOval(bounds, rimPaint);
        float sweep = maxValue > 0 ? 360f * value / maxValue : 0;
        canvas.drawArc(bounds, -90, direction == Direction.CW ? sweep : -sweep, false, barPaint);
        if (autoTextSize) textPaint.setTextSize(Math.min(getWidth(), getHeight()) / 3f);
        // TEXT mode draws nothing here; the library shows the text set on the view.
        String text = textMode == TextMode.PERCENT ? Math.round(maxValue > 0 ? 100 * value / maxValue : 0) + "%"
                : textMode == TextMode.VALUE ? String.valueOf(Math.round(value * unitScale)) : "";
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
