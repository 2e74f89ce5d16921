/*
 * Finishes a to_top tap from ItemChildClickListener: after AniManager returns the row bitmap, it
 * flags the song and calls SongQueueManager.insertAtQueueFront with the bitmap and window
 * location. Only when that call returns true does it show a TipTopDialog with tip 1 and recolour
 * the row's title, as BitmapFinishListener does for a plain add.
 */
package com.norverex.kcnew.adapter;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.norverex.kcnew.R;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.utils.AniManager;
import com.norverex.kcnew.widget.dialog.TipTopDialog;

//截图完成-加入射击动画
class ToTopAnimListener implements AniManager.OnBitmapListener {
    final ItemChildClickListener itemListener;
    final int position;
    final int[] location;

    ToTopAnimListener(ItemChildClickListener itemListener, int position, int[] location) {
        this.itemListener = itemListener;
        this.position = position;
        this.location = location;
    }

    @Override
    public void onFinish(final Bitmap bitmap) {
        SongInfo mSL3;
        mSL3 = (SongInfo) itemListener.item.get(position);
        mSL3.setIsshichang(1);
        //加入队列

        if (SongQueueManager.insertAtQueueFront(itemListener.tryAdapter.getContext(), bitmap, mSL3, location)) {
            // A new dialog is built from the adapter context with the dialog_fragment_style theme
            // each time an insert succeeds.
            TipTopDialog mTipTopDialog = new TipTopDialog(itemListener.tryAdapter.getContext(), R.style.dialog_fragment_style);
            mTipTopDialog.showTip(1);
            mTipTopDialog.show();
            //完成
            TextView textView = (TextView) itemListener.tryAdapter.songAdapter.getViewByPosition(itemListener.mRecyclerView, position, R.id.song);
            textView.setTextColor(itemListener.tryAdapter.getContext().getResources().getColor(R.color.color_FFF603));
        }
    }
}
