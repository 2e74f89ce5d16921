/*
 * RelativeLayout that drops to half opacity while a touch is down and goes back to full opacity
 * when the gesture ends or is cancelled. Each constructor calls init, which makes the view
 * clickable so it consumes ACTION_DOWN and keeps getting the rest of the gesture.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class AlphaContainer extends RelativeLayout {


    public AlphaContainer(Context context) {
        super(context);
        init();
    }

    public AlphaContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AlphaContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AlphaContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        setClickable(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Alpha is set before super dispatches the event, so the feedback shows even when a child
        // handles the touch. Other actions, such as MOVE, leave alpha as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.5f);
                setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1.0f);
                setAlpha(1.0f);
                break;

        }
        return super.dispatchTouchEvent(event);
    }
}
