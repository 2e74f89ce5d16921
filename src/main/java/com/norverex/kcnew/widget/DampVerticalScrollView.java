/*
 * Shifts the first child with the finger when the user drags while the view is scrolled to the
 * top, then animates it back when the finger lifts. onFinishInflate picks up the first child, and
 * onTouchEvent hands every event to handleTouch before the normal ScrollView handling. On a move,
 * the child's bounds are recorded once into originalBounds and the child is offset by a third of
 * each finger delta. On release, canRebound checks whether bounds were recorded, and if so
 * resetPosition lays the child back out at them and clears them.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * <p>
 * 带阻尼回弹效果的ScrollView,滚动到顶部后拖动时第一个子布局随手指偏移,抬起后动画归位.
 * </p>
 *
 */
public class DampVerticalScrollView extends ScrollView {

    // 控件的初始位置: original
    private final Rect originalBounds = new Rect();

    // 控件的偏移量
    private int restOffset;

    // 控件可见的子items的容器
    private View contentView;


    // 是否正在拖动
    private boolean isDragging = false;
    // 上一次触摸的Y
    private float touchStartY;

    // 滑动位移量
    private int dragOffsetY;

    // 是否位于顶部
    private boolean isAtTop = false;



    /**
     * 恢复控件的原始位置，带有动画
     */
    public void resetPosition() {
        TranslateAnimation rest = new TranslateAnimation(0, 0, dragOffsetY+200,
                restOffset+200);
        rest.setDuration(200);


        // The 200 ms translate runs while the child is laid back out at the bounds recorded on the
        // first offset move.
        TranslateAnimation anim = new TranslateAnimation(0,
                0,
                contentView.getTop(),
                originalBounds.top);
        anim.setDuration(200);
        contentView.startAnimation(anim);
        contentView.layout(originalBounds.left, originalBounds.top,
                originalBounds.right, originalBounds.bottom);
        // Clearing the bounds makes canRebound false and lets the next drag at the top record
        // fresh bounds.
        originalBounds.setEmpty();
        isDragging = false;
        touchStartY = 0;

    }


    /**
     * 处理拖动: 移动时偏移子布局, 抬起时归位
     */
    public void handleTouch(MotionEvent ev) {

        // ACTION_DOWN is not handled, so touchStartY still holds the previous gesture's last Y, or
        // 0 after a reset; isDragging being false is what zeroes the first move.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_UP:
                isAtTop=false;


                if (canRebound())   //手指抬起，若已偏移则归位
                    resetPosition();
                isDragging = false;


                break;

            case MotionEvent.ACTION_MOVE:

                float restY = touchStartY;

                float yMOVEPosition = ev.getY();

                // For example, a finger going from 300 to 330 gives offsetY 30, which moves the
                // child 10 px and adds 5 to dragOffsetY. Because of integer division, moves under
                // 3 px do not shift it.
                int offsetY = (int) (yMOVEPosition - restY);

                if (!isDragging)   // 第一次移动不产生偏移
                    offsetY = 0;

                // checkAtTop only ever sets the flag true, so it stays true until ACTION_UP even
                // if the view scrolls away.
                checkAtTop();

                if (isAtTop) {  //如果在最顶部，头布局露出了

                    // Bounds are captured only once per drag so that the reset returns the child
                    // to where it sat before the drag.
                    if (originalBounds.isEmpty()) {
                        originalBounds.set(contentView.getLeft(),
                                contentView.getTop(), contentView.getRight(),
                                contentView.getBottom());
                    }

                    contentView.layout(contentView.getLeft(),
                            contentView.getTop() + offsetY / 3,
                            contentView.getRight(),
                            contentView.getBottom() + offsetY / 3);
                    dragOffsetY += offsetY / 6;
                }

                isDragging= true;
                touchStartY = yMOVEPosition;

                break;

        }
    }



    /**
     * 判断是否滚动到顶部.
     */
    public void checkAtTop() {
        if(getScrollY() == 0)
            isAtTop = true;
    }



    public DampVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() { //重写方法加载 ScrollView 的第一个子布局.

        super.onFinishInflate();

        int scrollViewChildCount = getChildCount();

        if (scrollViewChildCount > 0) {
            // With no children contentView stays null, and onTouchEvent then skips all drag
            // handling.
            contentView = getChildAt(0);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (contentView != null) {// 第一个子布局不为空时处理拖动
            handleTouch(ev);
        }

        // Events are still passed on so that ordinary scrolling keeps working alongside the
        // offset.
        return super.onTouchEvent(ev);
    }



    // 当前是否偏离原位, 需要归位
    public boolean canRebound() {
        return !originalBounds.isEmpty();
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);

    }
}
