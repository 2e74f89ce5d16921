/*
 * Reports page turns and near-end scrolling of a paged RecyclerView to an OnPageChangeListener.
 * onScrolled asks the MyPageSnapHelper for the snapped view and, when its adapter position differs
 * from the last one seen, calls onLeft for negative dx or onRight for positive dx.
 * onScrollStateChanged calls onLoadMore when the last visible item is close to the end of the
 * list. Both casts require the RecyclerView to use a LinearLayoutManager.
 */
package com.norverex.kcnew.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.utilcode.LogUtils;

/**
 * 实现RecyclerView滚动监听回调
 */

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {

    private final OnPageChangeListener listener;
    private final MyPageSnapHelper snapHelper;
    /**
     * Starts at -1 so the first onScrolled always counts as a page change, since positions are 0
     * or above.
     */
    private int lastPosition = -1;
    Context context;

    public RecyclerViewPageChangeListenerHelper(MyPageSnapHelper snapHelper, OnPageChangeListener listener) {
        this.snapHelper = snapHelper;
        this.listener = listener;
    }

    public RecyclerViewPageChangeListenerHelper(Context context, MyPageSnapHelper snapHelper, OnPageChangeListener listener) {
        this.snapHelper = snapHelper;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = this.snapHelper.findSnapView(layoutManager);
        int position = 0;
        if (view != null) {
            position = layoutManager.getPosition(view);
        }
        int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int itemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount();
        LogUtils.log("list_more", lastVisiblePosition, itemCount);
        // Fires when fewer than nine items remain past the last visible one: with 30 items,
        // last-visible 22 triggers and 21 does not. It fires on every state change that meets
        // this, so onLoadMore can be called repeatedly.
        if(lastVisiblePosition>itemCount-9) {
            if (listener != null) {
                listener.onLoadMore();

            }
        }
    }
    int scrollDx;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollDx=dx;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = this.snapHelper.findSnapView(layoutManager);
        // Stays 0 when the snap helper finds no view.
        int position = 0;
        if (view != null) {
            position = layoutManager.getPosition(view);
        }
        if (listener != null && lastPosition != position) {
            if(dx < 0 ){
                listener.onLeft();
                dx = 0;
            }
            if(dx > 0) {
                listener.onRight();
            }
            // Updated even when dx is 0, so a page change seen with no horizontal movement raises
            // no callback.
            lastPosition = position;
        }
//        当手指左滑,dx的数值为正数。
//        当手指右滑,dx的数值为负数。
//        同理, dy正数向下滑动,负数向上滑动。
//        当然,dx或dy的绝对值越大间接证明滑动的幅度或者速度越大。
    }

    public interface OnPageChangeListener {

        void onRight();

        void onLeft();
        void onLoadMore();
        void onLoadUp();
    }

}
