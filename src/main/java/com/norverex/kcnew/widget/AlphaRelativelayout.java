/*
 * RelativeLayout that sets alpha to 0.88 while pressed and back to 1.0 on ACTION_UP or
 * ACTION_CANCEL. Each constructor makes it clickable so it keeps getting events after ACTION_DOWN.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class AlphaRelativelayout extends RelativeLayout {
    public AlphaRelativelayout(Context context) {
        super(context);
        setClickable(true);

    }

    public AlphaRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public AlphaRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before super dispatch, so children that handle the touch still trigger the
        // feedback. Other actions keep the current alpha.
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
