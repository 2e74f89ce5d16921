/*
 * Handles the buttons inside each song cell of a SongListAdapter page. The collect button adds or
 * removes the song depending on the outer adapter's current isCollect. The to-top button checks
 * the box state, captures the button through AniManager and leaves the queue insert to
 * TopAnimListener. The more button posts EventMessage 1055 with the song. The cloud button deletes
 * the song only if it appears in the stored local list. songs is the same page list the inner
 * adapter shows, so the click position indexes it directly.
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
import com.norverex.kcnew.app.AppConstants;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.utils.AniManager;
import com.norverex.kcnew.utils.KTVControlUtils;

import java.util.List;

import event2.EventMessage;

import org.greenrobot.eventbus.EventBus;

class SongChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    //song_list_adapter
    final SongListAdapter songListAdapter;
    /**
     * Raw list of SongInfo; every use casts the element.
     */
    final List songs;
    final RecyclerView recyclerView;

    SongChildClickListener(SongListAdapter songListAdapter, List str, RecyclerView recyclerView) {
        this.songListAdapter = songListAdapter;
        this.songs = str;
        this.recyclerView=recyclerView;
    }
    @CheckClick(time = 200)
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position22) {
        switch (view.getId()) {
            // Reads isCollect live from the outer adapter, so the action follows setCollect at
            // once, even before the page is rebound.
            case R.id.collect:
                //收藏按钮
                if(songListAdapter.isCollect)
                {
                    SongQueueManager.removeFromCollection(songListAdapter.getAdapterContext(), (SongInfo) songs.get(position22));
                }
                else{
                    SongQueueManager.addToCollection(songListAdapter.getAdapterContext(),(SongInfo) songs.get(position22));
                }
                break;

            case R.id.to_top:
                // Before initialization, a boxstate of "0" posts 1040 and stops, and any value
                // other than "2" posts 1051 and stops; only "2" proceeds to the animation.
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
                // The button's window coordinates are captured now and passed on to the queue
                // insert after the animation.
                int[] location = new int[2];
                view.getLocationInWindow(location);
                // Requires the adapter's context to be an Activity, as the cast would otherwise
                // throw.
                AniManager.captureView((Activity)songListAdapter.getAdapterContext(),view, new TopAnimListener(this,position22,location));
                System.out.println(" xxxx003");
                break;

            // Name and key are only logged; event 1055 carries the whole SongInfo object.
            case R.id.btnMore:
                String name = ((SongInfo)songs.get(position22)).getSongname();
                int musicdbpk = ((SongInfo)songs.get(position22)).getMusicdbpk();
                LogUtils.d("tag","name " + name);
                LogUtils.d("tag","musicdbpk " + musicdbpk);
                //多版本按钮，通过事件发送所选歌曲
                EventBus.getDefault().post(new EventMessage(1055, songs.get(position22)));
                break;

            // The local list is read fresh here rather than from SongAdapter's copy. A filename
            // not found in the 'name', format does nothing. Ids not listed in the switch are
            // ignored.
            case R.id.btnSongCloud:
                //本地歌曲列表
                String tempLocalName = SpUtils.getInstance().getString("key_local_name", "");
                String filename = ((SongInfo)songs.get(position22)).getFilename();
                    if (tempLocalName.indexOf("\'" + filename + "\',") != -1) {
                        //歌曲仓库删除
                        SongQueueManager.deleteLocalSong(filename, tempLocalName, songListAdapter.getAdapterContext());
                    }

        }
    }
}
