/*
 * RelativeLayout that shrinks to 90% on touch down and returns to full size on up or cancel,
 * giving press feedback to its whole content.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ScaleContainer extends RelativeLayout {

    public ScaleContainer(Context context) {
        super(context);
        initView();
    }

    public ScaleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScaleContainer(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ScaleContainer(Context context, AttributeSet attrs,
                          int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView(){
        // Being clickable makes it consume the down event, so the matching up or cancel reaches it
        // and restores the scale.
        setClickable(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction is not masked, so secondary-finger events carry pointer-index bits, match no
        // case and leave the scale as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(0.9f);
                setScaleY(0.9f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //当缩小时扩大到原来的尺寸
                setScaleX(1f);
                setScaleY(1f);
                break;
        }
        // The scale changes before normal dispatch, so children still receive every event.
        return super.dispatchTouchEvent(event);
    }
}
