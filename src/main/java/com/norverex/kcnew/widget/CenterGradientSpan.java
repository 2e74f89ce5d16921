/*
 * Draws text with a vertical colour gradient, from startColor at the ascent to endColor at the
 * descent. It reports the plain text's width and font metrics, so the span takes the same space as
 * unstyled text.
 */
package com.norverex.kcnew.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class CenterGradientSpan extends ReplacementSpan {
    private final int startColor;
    private final int endColor;

    private int textWidth;

    public CenterGradientSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The gradient runs from the line's ascent to its descent around the baseline y, e.g. ascent -30
        // and descent 8 give 38 px, and repeats beyond that.
        Shader shader = new LinearGradient(
                0, y + paint.ascent(),
                0, y + paint.descent(),
                startColor, endColor, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        canvas.drawText(text, start, end, x, y, paint);
    }

    /**
     * The width is the measured text width truncated to int, e.g. 120.4 px gives 120. Copying the
     * paint's metrics into fm keeps the line height unchanged; a null fm is skipped.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        textWidth = (int) paint.measureText(text, start, end);
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        if (fm != null) {
            fm.top = metricsInt.top;
            fm.ascent = metricsInt.ascent;
            fm.descent = metricsInt.descent;
            fm.bottom = metricsInt.bottom;
        }
        return textWidth;
    }
}
