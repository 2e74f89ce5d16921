/*
 * Handles a tap on a song row. It first checks the box state when the app is not yet initialized,
 * then records the row's window position. It then asks AniManager to capture the row with a
 * SongClickAnimListener, which adds the song to the queue when capture finishes. The three fields
 * are package-visible because SongClickAnimListener reads them.
 */
package com.norverex.kcnew.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.annotation.CheckClick;
import com.norverex.kcnew.annotation.CheckLogin;
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.utils.AniManager;
import com.norverex.kcnew.utils.KTVControlUtils;

import java.util.List;

import event2.EventMessage;

import org.greenrobot.eventbus.EventBus;

// 单独创建一个监听器类来处理点击事件
class SongItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Source of the context and of the inner adapter used to find the row view later.
     */
    final SongListAdapter songListAdapter;
    /**
     * The page list shown by the clicked inner adapter; positions index it directly.
     */
    final List songs;
    final RecyclerView recyclerView;

    SongItemClickListener(SongListAdapter songListAdapter, List str, RecyclerView recyclerView) {
        this.songListAdapter = songListAdapter;
        this.songs = str;
        this.recyclerView = recyclerView;
    }

    @CheckClick(time = 200)
    @CheckLogin
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position11) {


        // Same gating as the to-top button: only boxstate "2" continues before initialization; "0"
        // posts 1040 and other values post 1051.
        if (!AppConstants.initialized) {
            String boxState = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getBoxstate();
            if (boxState.equals("0")) {
                EventMessage message = new EventMessage(1040);
                EventBus.getDefault().post(message);
                return;
            } else if (!boxState.equals("2")) {
                EventMessage message = new EventMessage(1051);
                EventBus.getDefault().post(message);
                return;
            }
        }
        LogUtils.d("AniManager","\u6d4b\u8bd5\u65f6\u95f41");
        int[] location = new int[2];
        // Coordinates are taken in window space, which is what the queue animation receives.
        view.getLocationInWindow(location);
        LogUtils.d("AniManager","\u6d4b\u8bd5\u65f6\u95f42");
        // The context is cast to Activity, so this adapter must be hosted in one.
        AniManager.captureView((Activity)songListAdapter.getAdapterContext(),view, new SongClickAnimListener(this,position11,location));
    }
}
