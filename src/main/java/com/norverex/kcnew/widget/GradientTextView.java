/*
 * Draws the view's text itself, centered, with a vertical linear gradient running from startColor
 * at the top to endColor at the measured bottom. The colors come from the GradientTextView
 * styleable only in the two-argument constructor. setGradientColors changes them and triggers a
 * redraw. super.onDraw is not called, so the only drawing done in onDraw is this gradient text.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.norverex.kcnew.R;

public class GradientTextView extends ChangeTextViewSpace {

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }


    private int startColor, endColor;

    private void readAttributes(AttributeSet attributeSet) {
        final TypedArray a = getContext().obtainStyledAttributes(attributeSet,
                R.styleable.GradientTextView);
        // Attribute index 1 supplies the start color and index 0 the end color; both fall back to
        // white.
        startColor = a.getColor(1, getResources().getColor(R.color.white));
        endColor = a.getColor(0, getResources().getColor(R.color.white));
        a.recycle();
        paint = getPaint();

    }

    public void setGradientColors(int startColor, int endColor) {
        this.endColor = endColor;
        this.startColor = startColor;
        invalidate();
    }

    private Paint paint;
    private int textHeight = 0;

    private LinearGradient gradient;
    private final Rect textBounds = new Rect();

    /**
     * 以竖直渐变色居中绘制文字
     */
    @Override
    protected void onDraw(Canvas canvas) {

        textHeight = getMeasuredHeight();
        String content;

        if (getText() == null) {
            content = "";
        } else {
            content = getText().toString();
        }

        // Only the two-argument constructor sets paint, so other constructors get it lazily here.
        if (paint == null) {
            paint = getPaint();
        }
        paint.getTextBounds(content, 0, content.length(), textBounds);
        // The gradient spans the full measured height with REPEAT tiling and is rebuilt on every
        // draw.
        gradient = new LinearGradient(0, 0, 0, textHeight, startColor, endColor, Shader.TileMode.REPEAT);
        paint.setShader(gradient);

        // Horizontal centering uses half the width minus half the text width. The baseline sits
        // half the text-bounds height below the middle, so a height of 100 with bounds height 30
        // gives baseline 65.
        canvas.drawText(content, getMeasuredWidth() / 2 - textBounds.width() / 2,
                getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
    }
}
