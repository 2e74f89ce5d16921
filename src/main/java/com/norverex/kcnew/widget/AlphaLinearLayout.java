/*
 * LinearLayout that gives press feedback by setting alpha to 0.88 on ACTION_DOWN and back to 1.0
 * on ACTION_UP or ACTION_CANCEL. Each constructor makes it clickable so it consumes the down event
 * and keeps getting the rest of the gesture.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class AlphaLinearLayout extends LinearLayout {

    public AlphaLinearLayout(Context context) {
        super(context);
        setClickable(true);

    }

    public AlphaLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public AlphaLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The change comes before super dispatch, so it applies even when a child handles the
        // touch. MOVE and other actions leave alpha unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.88f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1.0f);
                break;

        }
        return super.dispatchTouchEvent(event);
    }
}
