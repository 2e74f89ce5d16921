/*
 * Draws a row of bars with random heights on every draw, filled with a gradient between two colors
 * taken from the view's styled attributes. The constructors read the attributes through
 * initAttributes. Then onSizeChanged works out each bar's width and height from the view size and
 * builds the shader that onDraw fills with. While animating is true, each onDraw schedules the
 * next one after intervalMs, so the bars keep changing. After stopAnimation, one more random frame
 * is drawn and the loop ends.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norverex.kcnew.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MyAF extends View {

    private int startColor;
    private Paint paint;
    private int endColor;//着色的颜色start和end
    private int barCount;//柱的默认个数
    /**
     * Comes from the view height in onSizeChanged, not from attributes.
     */
    private int barMaxHeight;//柱的最大高度
    private int barWidth;
    private int barGap;
    private int intervalMs;
    private boolean animating = true;
    private boolean roundCaps;


    /**
     * Divides as float and rounds to two decimals. Locale.ROOT keeps a dot as the separator so
     * parseDouble can read the text back; for example, 1 and 3 give 0.33.
     */
    public static double computeRatio(int numerator, int denominator) {
        return Double.parseDouble(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format((float) numerator / denominator));
    }

    public MyAF(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MyAF(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MyAF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public void initAttributes(Context context, AttributeSet attrs) {
        // indices refer to the attributes of R.styleable.MyAF
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyAF);
        paint = new Paint();
        // The gradient shader set in onSizeChanged takes over from this plain color when drawing;
        // index 4 also supplies startColor.
        paint.setColor(a.getColor(4, ContextCompat.getColor(context, R.color.black)));
        startColor = a.getColor(4, ContextCompat.getColor(context, R.color.black));
        endColor = a.getColor(1, ContextCompat.getColor(context, R.color.black));
        barCount = a.getInt(0, 10);
        intervalMs = a.getInt(3, 300);
        // The default of 5 is in pixels, not dp.
        barGap = a.getDimensionPixelSize(2, 5);
        roundCaps = a.getBoolean(5, false);
        a.recycle();

    }


    public void startAnimation() {
        animating = true;
        invalidate();
    }

    public void stopAnimation() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the stopped state one frame of random bars is drawn and no redraw is scheduled, so
        // the bars freeze.
        if (!animating) {
            for (int i = 0; i < barCount; i++) {
                double ratio;
                ratio = computeRatio(i + 1, barCount);
                ratio = Math.random();
                // Math.random can return 0, which would put the bar top at y 0 and draw a
                // full-height bar; 0.1 limits it to 90 percent of the height.
                if (ratio == 0) {
                    ratio = 0.1;
                }
                // Each bar runs from its random top down to the bottom edge; a ratio of 0.25 with
                // a height of 200 gives a top of 50 and a bar 150 tall.
                canvas.drawRect(barWidth * i + barGap, (float) (barMaxHeight * ratio), barWidth * (i + 1), barMaxHeight, paint);
            }
            return;
        }
        for (int i = 0; i < barCount; i++) {
            double ratio;
            ratio = Math.random();
            canvas.drawRect(barWidth * i + barGap, (float) (barMaxHeight * ratio), barWidth * (i + 1), barMaxHeight, paint);
        }
        // Rescheduling from inside onDraw is what keeps the animation going, so startAnimation
        // needs only one invalidate to restart it.
        postInvalidateDelayed(intervalMs);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = getWidth();
        barMaxHeight = getHeight();
        // Width 305, gap 5 and 10 bars give 30 px slots, and each bar is 25 px wide after its
        // leading gap. A barCount of 0 makes this integer division throw.
        barWidth = (width - barGap) / barCount;
        // The gradient runs diagonally across the first slot's width and the full height, and
        // CLAMP holds the edge colors beyond it.
        Shader mShader = new LinearGradient(0, 0, barWidth, barMaxHeight,
                startColor, endColor, Shader.TileMode.CLAMP);
        paint.setShader(mShader);
        if (roundCaps) {
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
    }


}
