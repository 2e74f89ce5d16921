/*
 * ViewPager whose own swiping stays off until setScrollble(true): while scrollable is false,
 * onTouchEvent consumes each event without paging. onInterceptTouchEvent stores the down point and
 * on a move intercepts only when vertical travel truncates to zero pixels, so vertical drags go on
 * to the child. For example, down at y 100 and a move to 100.6 gives 0 and is intercepted, while a
 * move to 101.2 gives 1 and is left to the child. A page-change listener toggles clickability.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class IntercepterViewpager extends ViewPager {

    private boolean scrollable = false;

    public IntercepterViewpager(Context context) {
        super(context);
        initPageListener();
    }

    private int downX;
    private int downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getY();
                return Math.abs((int) (moveY - downY)) <= 0;
        }
        return super.onInterceptTouchEvent( ev );
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true claims the gesture, so no page change starts while scrolling is off.
        if(!scrollable){
            return true;
        }else {
            return super.onTouchEvent(ev);
        }
    }

    public IntercepterViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPageListener();
    }

    private void initPageListener() {
        // Clicks are disabled while a page is scrolling and enabled again once the pager comes to rest on a page.
        this.addOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IntercepterViewpager.this.setClickable(positionOffsetPixels == 0);//禁止点击
            }

            // Selecting a page restores clicks at once, even before the scroll offset reaches
            // zero.
            public void onPageSelected(int position) {
                IntercepterViewpager.this.setClickable(true);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public boolean isScrollable() {
        return scrollable;
    }

    @Override
    protected void onPageScrolled(int i, float v, int i1) {
        super.onPageScrolled(i,v,i1);
    }


    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
