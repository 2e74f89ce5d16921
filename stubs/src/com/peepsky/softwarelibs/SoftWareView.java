// Stand-in for the handwriting pad of com.peepsky.softwarelibs (its recogniser is not rebuilt): it
// draws the strokes written on it and offers, one per character, the candidate words that the app
// hands it with refreshAdapter; tapping one reports it to the listener. It recognises nothing.
package com.peepsky.softwarelibs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SoftWareView extends LinearLayout {
    public interface OnSoftWareSelected {
        void onSoftWareSelected(String text);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path strokes = new Path();
    private final LinearLayout candidates;
    private OnSoftWareSelected listener;
    private boolean written;

    public SoftWareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setDrawTxtColor(Color.WHITE, 6);
        candidates = new LinearLayout(context);
        HorizontalScrollView row = new HorizontalScrollView(context);
        row.addView(candidates);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDrawTxtColor(int color, int width) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setOnSoftWareSelected(OnSoftWareSelected listener) {
        this.listener = listener;
    }

    public void refreshAdapter(String words) {
        candidates.removeAllViews();
        if (words == null) return;
        for (int i = 0; i < words.length(); i = words.offsetByCodePoints(i, 1)) {
            final String word = new String(Character.toChars(words.codePointAt(i)));
            TextView view = new TextView(getContext());
            view.setText(word);
            view.setTextColor(paint.getColor());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            view.setPadding(16, 8, 16, 8);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onSoftWareSelected(word);
                }
            });
            candidates.addView(view);
        }
    }

    public void clearHandwriting() {
        strokes.reset();
        written = false;
        invalidate();
    }

    public boolean getIsWrite() {
        return written;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            strokes.moveTo(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            strokes.lineTo(event.getX(), event.getY());
            written = true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(strokes, paint);
    }
}
