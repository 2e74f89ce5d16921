package com.norverex.kcnew.adapter;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.utils.AniManager;

/**
 点歌动画结束后加入已点歌曲队列，成功则改变歌名颜色
 */
public class SongClickAnimListener implements AniManager.OnBitmapListener {
    /**
     * Position and window location are fixed at click time and used after the asynchronous capture
     * completes.
     */
    private final int position;
    private final int[] location;

    SongClickAnimListener(SongItemClickListener SongItemClickListener, int position, int[] location) {
        this.itemClickListener=SongItemClickListener;
        this.position=position;
        this.location=location;
    }

    /**
     * Gives access to the page list, RecyclerView and outer adapter without copying them.
     */
    private final SongItemClickListener itemClickListener;
    @Override
    public void onFinish(Bitmap bitmap) {
        LogUtils.d("AniManager","\u6d4b\u8bd5\u65f6\u95f43");
        // The song is looked up at the stored position in the clicked page's list. The captured
        // bitmap and start location are passed for the queue's own animation.
        Boolean result= SongQueueManager.addToQueue(itemClickListener.songListAdapter.getAdapterContext(), bitmap, (SongInfo) itemClickListener.songs.get(position), location);
        if(result)
        {
            //变颜色动画
            TextView textView = (TextView) itemClickListener.songListAdapter.songAdapter.getViewByPosition(itemClickListener.recyclerView, position,R.id.song);
            textView.setTextColor(itemClickListener.songListAdapter.getAdapterContext().getResources().getColor(R.color.color_FFF603));
        }
    }
}
