/*
 * Dispatches taps on the buttons inside a song row by view id: collect adds the song to the
 * collection, the cloud button deletes a local copy, the more button posts the song on EventBus,
 * and to_top captures the row and continues in ToTopAnimListener. The song is looked up by
 * position in the list this listener was built with, which is the same list the row's SongAdapter
 * shows. Ids outside the four cases are ignored.
 */
package com.norverex.kcnew.adapter;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.annotation.CheckClick;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.utils.AniManager;

import java.util.List;

import event2.EventMessage;

import org.greenrobot.eventbus.EventBus;

/*item的子项点击*/

class ItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    final TrySongAdapter tryAdapter;
    final List item;
    final RecyclerView mRecyclerView;

    ItemChildClickListener(TrySongAdapter tryAdapter, List item, RecyclerView mRecyclerView) {
        this.tryAdapter = tryAdapter;
        this.item = item;
        this.mRecyclerView = mRecyclerView;
    }

    @CheckClick(time = 200)
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        SongInfo mSL3;
        switch (view.getId()) {
            case R.id.collect:
                mSL3 = (SongInfo) item.get(position);
                SongQueueManager.addToCollection(tryAdapter.getContext(), mSL3);
                break;
            case R.id.btnSongCloud:
                //如果文件存在，删除
                String file = ((SongInfo) item.get(position)).getFilename();
                String data = SpUtils.getInstance().getString("key_local_name", "");
                // Deletes only when the stored name string contains the file name wrapped in
                // single quotes and followed by a comma, so a name that is only part of another
                // entry does not match.
                if (data.indexOf("'" + file + "'," + "") != -1) {
                    SongQueueManager.deleteLocalSong(file, data, tryAdapter.getContext());
                }
                break;

            case R.id.btnMore:
                String name = ((SongInfo) item.get(position)).getSongname();
                int musicdbpk = ((SongInfo) item.get(position)).getMusicdbpk();
                LogUtils.log("tag", "name " + name);
                LogUtils.log("tag", "musicdbpk " + musicdbpk);
                // Sends the row's whole SongInfo under code 1055; the two log lines above only
                // trace its name and key.
                EventBus.getDefault().post(new EventMessage<>(1055, item.get(position)));

                break;
            case R.id.to_top:
                //试唱加入队列，添加到队列头部
                //列表加入射击动画
                int[] location = new int[2];
                view.getLocationInWindow(location);

                //截取点击item的位图
                AniManager.captureView((Activity) tryAdapter.getContext(), view, new ToTopAnimListener(this, position, location));

                break;
        }
    }
}
