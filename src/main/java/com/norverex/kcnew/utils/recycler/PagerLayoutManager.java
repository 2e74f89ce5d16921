/*
 * Lays out a RecyclerView as pages and reports page events to an OnPagerListener. Construction
 * builds a ScrollPageHelper aligned to start or top. On attach, the helper is hooked to the
 * RecyclerView only when no fling listener is set, and a child attach listener is registered. The
 * scroll overrides remember the last nonzero delta, which the detach callback uses to tell whether
 * a released page went forward or back. When scrolling goes idle with a single visible child, that
 * child is reported as the selected page and flagged when it is the last item.
 */
package com.norverex.kcnew.utils.recycler;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class   PagerLayoutManager extends LinearLayoutManager {
    private static final int VERTICAL_ORIENTATION = RecyclerView.VERTICAL;
    private static final int HORIZONTAL_ORIENTATION = RecyclerView.HORIZONTAL;
    private final int orientation;
    private ScrollPageHelper pageHelper;
    /**
     * Holds the last nonzero scroll offset, where zero or positive means forward. It starts at
     * zero, so a release before any scroll counts as forward.
     */
    private int lastScrollDelta;
    private RecyclerView recyclerView;
    private final RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            // Fires only when the attached child is the only one present, as happens for the first
            // page.
            if (pagerListener != null && getChildCount() == 1) {//未开始
                pagerListener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            if (lastScrollDelta >= 0) {//向下滑动出列表
                if (pagerListener != null) {
                    pagerListener.onPageRelease(true, getPosition(view));
                }
            } else {//向上滑动出列表
                if (pagerListener != null) {
                    pagerListener.onPageRelease(false, getPosition(view));
                }
            }

        }
    };
    private OnPagerListener pagerListener;

    public PagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        this.orientation = orientation;
        initPageHelper();
    }
    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.orientation = orientation;
        initPageHelper();
    }

    private void initPageHelper() {
        // Any orientation other than horizontal falls back to top gravity.
        switch (orientation) {
            case HORIZONTAL_ORIENTATION:
                pageHelper = new ScrollPageHelper(GravityCompat.START, false);
                break;
            case VERTICAL_ORIENTATION:
                pageHelper = new ScrollPageHelper(Gravity.TOP, false);
                break;
            default:
                pageHelper = new ScrollPageHelper(Gravity.TOP, false);
                break;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // A null view is rejected before super runs, so no state changes.
        if (view == null) {
            throw new IllegalArgumentException("The attach RecycleView must not null!!");
        }
        super.onAttachedToWindow(view);
        this.recyclerView = view;
        if (pageHelper == null) {
            initPageHelper();
        }
        try {
            // The helper attaches only if nothing else listens for flings. An
            // IllegalStateException from attaching is printed and ignored, and the child listener
            // below is still registered.
            if (this.recyclerView.getOnFlingListener() == null) {
                pageHelper.attachToRecyclerView(this.recyclerView);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        this.recyclerView.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // recyclerView is set only in onAttachedToWindow, so this check covers a detach that had
        // no prior attach.
        if (recyclerView != null) {
            recyclerView.removeOnChildAttachStateChangeListener(childAttachListener);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        int selectedPosition;
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE: //停止滑动
                final View viewIdle = pageHelper.findSnapView(this);
                // With no snap view, position 0 is assumed. A selection is reported only when
                // exactly one child is laid out, so nothing is reported while two pages share the
                // screen. With 5 items and a snap at position 4, isBottom is true.
                selectedPosition = viewIdle != null ? getPosition(viewIdle) : 0;
                int count = getChildCount();
                if (pagerListener != null && count == 1) {
                    pagerListener.onPageSelected(selectedPosition, selectedPosition == getItemCount() - 1);
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING: //拖动
                final View viewDrag = pageHelper.findSnapView(this);
                if (viewDrag != null) {
                    selectedPosition = getPosition(viewDrag);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING://正在滑动
                final View viewSettling = pageHelper.findSnapView(this);
                if (viewSettling != null) {
                    selectedPosition = getPosition(viewSettling);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Empty layouts and zero deltas return 0 without calling super, so lastScrollDelta keeps
        // the previous direction.
        if (getChildCount() == 0 || dy == 0) return 0;
        this.lastScrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dx == 0) return 0;
        this.lastScrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    /**
     * 设置监听器
     *
     * @param pagerListener OnPagerListener
     */
    public void setPagerListener(OnPagerListener pagerListener) {
        this.pagerListener = pagerListener;
    }
}
