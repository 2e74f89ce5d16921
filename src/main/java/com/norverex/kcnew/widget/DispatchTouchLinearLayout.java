/*
 * Posts an EventMessage with code 1008 on the default EventBus for each touch event reaching this
 * LinearLayout. It then dispatches the event normally to its children.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import event2.EventMessage;
import org.greenrobot.eventbus.EventBus;

public class DispatchTouchLinearLayout extends LinearLayout {
    public DispatchTouchLinearLayout(Context context) {
        super(context);
    }

    public DispatchTouchLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchTouchLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The post happens for every action, including down, each move and up, so subscribers
        // receive many messages per gesture.
        EventBus.getDefault().post(new EventMessage<>(1008));
        return super.dispatchTouchEvent(ev);

    }
}
