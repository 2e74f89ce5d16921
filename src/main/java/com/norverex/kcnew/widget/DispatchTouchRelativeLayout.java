/*
 * Posts an EventMessage with code 1008 on the default EventBus whenever a touch event is
 * dispatched to this RelativeLayout. Normal dispatch to its children follows unchanged.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import event2.EventMessage;
import org.greenrobot.eventbus.EventBus;

public class DispatchTouchRelativeLayout extends  RelativeLayout {

    public DispatchTouchRelativeLayout(Context context) {
        super(context);
    }

    public DispatchTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DispatchTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The post fires before child dispatch and for every action of a gesture, whether or not
        // any child goes on to handle it.
        EventBus.getDefault().post(new EventMessage<>(1008));
        return super.dispatchTouchEvent(ev);

    }
}
