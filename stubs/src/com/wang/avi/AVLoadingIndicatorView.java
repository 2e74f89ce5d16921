// Stand-in for AVLoadingIndicatorView (com.wang.avi), which no registry serves: a loading spinner
// of eight dots fading round a circle (the "BallSpinFadeLoader" style, the one this app asks for).
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** Names the spinner style; the fading-dots circle is the only one drawn here. */
    public void setIndicator(String indicatorName) {
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float dot = radius / 5;
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * i / 4;
            paint.setAlpha(255 * ((i + 8 - step) % 8 + 1) / 8);
            canvas.drawCircle(getWidth() / 2f + (float) ((radius - dot) * Math.cos(angle)),
                    getHeight() / 2f + (float) ((radius - dot) * Math.sin(angle)), dot, paint);
        }
        step = (step + 1) % 8;
        if (getVisibility() == VISIBLE) postInvalidateDelayed(100);
    }
}
