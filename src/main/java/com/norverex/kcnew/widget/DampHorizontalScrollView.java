/*
 * HorizontalScrollView whose first child moves sideways with the finger at a third of the
 * distance, then animates back and is laid out again at its recorded bounds on lift or cancel.
 * onFinishInflate stores that child, and onTouchEvent passes each event to onDragEvent before the
 * normal scroll handling. A view created without inflation has no stored child, so no drag
 * happens.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class DampHorizontalScrollView extends HorizontalScrollView {
    private View content;
    private float touchX;
    private int baseOffset;
    private int offsetY;
    /**
     * Bounds of the child before the current drag. An empty rect means no shift is in progress,
     * and hasOffset reads it that way.
     */
    private final android.graphics.Rect originalBounds = new Rect();
    /**
     * False on the first MOVE after a reset, so that move only records touchX instead of using the
     * stale value.
     */
    private boolean hasMoved = false;
    private boolean dragEnabled = false;

    public DampHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts a 200 ms translate animation, then immediately lays the child out at its recorded
     * bounds. Clears the bounds, hasMoved and touchX so the next drag starts fresh. It must only
     * run while bounds are recorded.
     */
    public void resetPosition() {
        new TranslateAnimation(0, 0, offsetY + 200, baseOffset + 200).setDuration(200);

        Animation resetAnimation = new TranslateAnimation(
                content.getLeft(),
                originalBounds.left,
                0,
                0
        );
        resetAnimation.setDuration(200);
        content.startAnimation(resetAnimation);
        content.layout(
                originalBounds.left,
                originalBounds.top,
                originalBounds.right,
                originalBounds.bottom
        );
        originalBounds.setEmpty();
        hasMoved = false;
        touchX = 0;
    }


    public void onDragEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragEnabled = false;

                if (hasOffset()) {
                    resetPosition();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal change since the last MOVE: going from x = 100 to x = 130 gives 30,
                // which shifts the child by 10px.
                int movementDiff = (int) (event.getX() - touchX);
                if (!hasMoved) {
                    movementDiff = 0;
                }
                // Once dragEnabled is set, it stays true until UP or CANCEL clears it.
                enableDragAtTop();
                if (dragEnabled) {
                    // Recorded once per drag, so the reset returns to where the child was before
                    // the first shift.
                    if (originalBounds.isEmpty()) {
                        originalBounds.set(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
                    }
                    // Content follows the finger at a third of the distance
                    content.layout(
                            content.getLeft() + (int) (movementDiff / 3),
                            content.getTop(),
                            content.getRight() + (int) (movementDiff / 3),
                            content.getBottom()
                    );
                    offsetY += movementDiff / 6;
                }
                hasMoved = true;
                touchX = event.getX();
                break;
        }
    }

    /**
     * Allows dragging only while the view's vertical scroll position is 0.
     */
    public void enableDragAtTop() {
        if (getScrollY() == 0) {
            dragEnabled = true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    /**
     * Drag handling runs first and the superclass still scrolls; the return value is the
     * superclass's.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content != null) {
            onDragEvent(ev);
        }
        return super.onTouchEvent(ev);
    }


    /**
     * True while a drag has shifted the child and not yet been reset.
     */
    public boolean hasOffset() {
        return !originalBounds.isEmpty();
    }


    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }
}
