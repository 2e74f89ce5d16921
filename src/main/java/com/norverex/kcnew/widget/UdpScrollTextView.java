package com.norverex.kcnew.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scrolling text line of the video window: a MarqueeTextView.
 */
public class UdpScrollTextView extends MarqueeTextView {

    public UdpScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
