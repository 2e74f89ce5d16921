/*
 * RelativeLayout that, on touch down and again on up or cancel, sets the text colour of the
 * TextViews at positions 0, 1 and 3 of its first child. Both branches apply R.color.white. The
 * constructors make it clickable so it gets the whole gesture.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norverex.kcnew.R;

public class AlreadySongChangeTextViewGroup extends RelativeLayout {


    public AlreadySongChangeTextViewGroup(Context context) {
        super(context);
        setClickable(true);
    }

    public AlreadySongChangeTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public AlreadySongChangeTextViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Needs a LinearLayout as child 0 holding TextViews at indices 0, 1 and 3. Any other
        // layout makes the casts throw ClassCastException, or fails on a null child.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ((TextView)((LinearLayout)this.getChildAt(0)).getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)((LinearLayout)this.getChildAt(0)).getChildAt(3)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)((LinearLayout)this.getChildAt(0)).getChildAt(1)).setTextColor(getResources().getColor(R.color.white));

                break;
            // Runs on both up and cancel, so an interrupted press resets the colours the same way
            // as a finished one.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ((TextView)((LinearLayout)this.getChildAt(0)).getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)((LinearLayout)this.getChildAt(0)).getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                ((TextView)((LinearLayout)this.getChildAt(0)).getChildAt(3)).setTextColor(getResources().getColor(R.color.white));


                break;

        }
        return super.dispatchTouchEvent(event);
    }
}
