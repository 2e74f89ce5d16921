/*
 * Draws a Wi-Fi signal icon: a dot plus three nested arcs, all resting on the bottom edge at the
 * horizontal centre. Each shape is drawn in color_FFFFFF once level passes its threshold and in
 * color_80FFFFFF otherwise. onLayout sizes the four shapes from the view size, onDraw colours them
 * from level, and setProgress changes level and asks for a redraw.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.norverex.kcnew.R;

public class WifiLevelView extends View {

    private Paint paint;


    /**
     * The thresholds are 20, 40, 60 and 80 for the dot, inner, middle and outer arc. The default
     * 50 lights the dot and inner arc only. A level of exactly 20 leaves the dot in the dim
     * colour.
     */
    private int level = 50;

    private RectF dotBounds;
    private RectF innerArcBounds;
    private RectF middleArcBounds;
    private RectF outerArcBounds;


    public WifiLevelView(Context context) {
        super(context);
        initPaint();
    }

    public WifiLevelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WifiLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }


    /**
     * Uses the bounds set in onLayout, which runs before the first draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //画点
        if (level > 20) {
            paint.setColor(getContext().getResources().getColor(R.color.color_FFFFFF));
        } else {
            paint.setColor(getContext().getResources().getColor(R.color.color_80FFFFFF));
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawArc(dotBounds, 0, 360, true, paint);

        paint.setStyle(Paint.Style.STROKE);
        // Arcs use a stroke 5% of the view width, e.g. 4 px for an 80 px wide view.
        paint.setStrokeWidth(getWidth() * 0.05f);


        //画内圆弧
        if (level > 40) {
            paint.setColor(getContext().getResources().getColor(R.color.color_FFFFFF));
        } else {
            paint.setColor(getContext().getResources().getColor(R.color.color_80FFFFFF));
        }
        // A start of -170 and a sweep of 160 draw the top of the oval from just above its left
        // side to just above its right, leaving 10 degrees clear at each end.
        canvas.drawArc(innerArcBounds, -170, 160, false, paint);


        //画中圆弧
        if (level > 60) {
            paint.setColor(getContext().getResources().getColor(R.color.color_FFFFFF));
        } else {
            paint.setColor(getContext().getResources().getColor(R.color.color_80FFFFFF));
        }
        canvas.drawArc(middleArcBounds, -170, 160, false, paint);


        //画外圆弧
        if (level > 80) {
            paint.setColor(getContext().getResources().getColor(R.color.color_FFFFFF));
        } else {
            paint.setColor(getContext().getResources().getColor(R.color.color_80FFFFFF));
        }
        canvas.drawArc(outerArcBounds, -170, 160, false, paint);


    }


    /**
     * Each oval's bottom sits on the view's bottom edge, and its width and height are 20%, 40%,
     * 60% and 80% of the view's. For a 100x100 view the inner oval spans x 30 to 70 and y 60 to
     * 100.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //定义点的位置
        dotBounds = new RectF(getWidth() / 2 - getWidth() * 0.1f, getHeight() - getHeight() * 0.2f, getWidth() / 2 + getWidth() * 0.1f, getHeight());
        //定义内圆弧位置
        innerArcBounds = new RectF(getWidth() / 2 - getWidth() * 0.2f, getHeight() - getHeight() * 0.4f, getWidth() / 2 + getWidth() * 0.2f, getHeight());

        //定义中圆弧位置
        middleArcBounds = new RectF(getWidth() / 2 - getWidth() * 0.3f, getHeight() - getHeight() * 0.6f, getWidth() / 2 + getWidth() * 0.3f, getHeight());

        //定义外圆弧位置
        outerArcBounds = new RectF(getWidth() / 2 - getWidth() * 0.4f, getHeight() - getHeight() * 0.8f, getWidth() / 2 + getWidth() * 0.4f, getHeight());

    }


    /**
     * postInvalidate lets this be called off the UI thread. Any int is accepted: values above 80
     * light every shape, and 20 or below light none.
     */
    public void setProgress(int level) {
        this.level = level;
        postInvalidate();
    }
}
