/*
 * Finishes a plain row tap in the try-sing grid: once AniManager hands back a bitmap of the tapped
 * row, the song at that position is flagged and passed with the bitmap and window location to
 * SongQueueManager.addToQueue. A successful add recolours the row's title. ItemClickAnimListener
 * creates one of these per tap and supplies the shared song list, adapter and RecyclerView.
 */
package com.norverex.kcnew.adapter;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.utils.AniManager;

//截图完成-加入射击动画
class BitmapFinishListener implements AniManager.OnBitmapListener {
    final ItemClickAnimListener itemListener;
    final int position;
    /**
     * Window x and y of the tapped row, filled by getLocationInWindow before the capture starts.
     */
    final int[] location;

    BitmapFinishListener(ItemClickAnimListener itemListener, int position, int[] location) {
        this.itemListener = itemListener;
        this.position = position;
        this.location = location;
    }

    @Override
    public void onFinish(Bitmap bitmap) {
        LogUtils.log("AniManager", "测试时间3");
        SongInfo mSL4;
        mSL4 = (SongInfo) itemListener.item.get(position);
        mSL4.setIsshichang(1);
        //加入队列

        Boolean ret = SongQueueManager.addToQueue(itemListener.tryAdapter.getContext(), bitmap, mSL4, location);
        if (ret) {
            //完成
            TextView textView = (TextView) itemListener.tryAdapter.songAdapter.getViewByPosition(itemListener.mRecyclerView, position, R.id.song);
            textView.setTextColor(itemListener.tryAdapter.getContext().getResources().getColor(R.color.color_FFF603));
        }
    }
}
