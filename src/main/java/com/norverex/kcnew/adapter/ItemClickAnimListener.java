/*
 * Handles a tap on a whole song row: it records where the row sits in the window, then asks
 * AniManager to capture the row as a bitmap and continues in BitmapFinishListener, which queues
 * the song. The adapter context is cast to Activity, so the grid must be hosted in an Activity
 * context.
 */
package com.norverex.kcnew.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.annotation.CheckClick;
import com.norverex.kcnew.utils.AniManager;

import java.util.List;

class ItemClickAnimListener implements BaseQuickAdapter.OnItemClickListener {
    final TrySongAdapter tryAdapter;
    final List item;
    final RecyclerView mRecyclerView;

    ItemClickAnimListener(TrySongAdapter tryAdapter, List item, RecyclerView mRecyclerView) {
        this.tryAdapter = tryAdapter;
        this.item = item;
        this.mRecyclerView = mRecyclerView;
    }

    @CheckClick(time = 200)
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        //列表加入射击动画
        LogUtils.log("AniManager", "测试时间1");
        int[] location = new int[2];
        view.getLocationInWindow(location);

        //截取点击item的位图

        LogUtils.log("AniManager", "测试时间2");
        AniManager.captureView((Activity) tryAdapter.getContext(), view, new BitmapFinishListener(this, position, location));
    }

}
