/*
 * Callback run when AniManager finishes capturing a to-top button: moves the song to the front of
 * the play queue. On success it shows a TipTopDialog with tip 1 and turns the row title FFF603.
 * All context, list and view lookups go through the SongChildClickListener that created it.
 */
package com.norverex.kcnew.adapter;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.norverex.kcnew.R;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.utils.AniManager;
import com.norverex.kcnew.widget.dialog.TipTopDialog;

public class TopAnimListener implements AniManager.OnBitmapListener{

    private final SongChildClickListener childClickListener;
    /**
     * Position and window location are fixed when the button was pressed.
     */
    private final int position;
    private final int[] location;


    TopAnimListener(SongChildClickListener songChildClickListener, int position, int[] location)
    {
        this.childClickListener = songChildClickListener;
        this.position = position;
        this.location = location;
    }
    @Override
    public void onFinish(Bitmap bitmap) {
       // Uses the song at the stored position in the clicked page's list, plus the captured bitmap
       // and start location.
       Boolean result=SongQueueManager.insertAtQueueFront(childClickListener.songListAdapter.getAdapterContext(), bitmap, (SongInfo) childClickListener.songs.get(position), location);
        if(result)
        {

            // The dialog is created on the adapter's context with dialog_fragment_style, and shown
            // before the title is recoloured.
            TipTopDialog dialog = new TipTopDialog(childClickListener.songListAdapter.getAdapterContext(), R.style.dialog_fragment_style);
            dialog.showTip(1);
            dialog.show();
            //变颜色动画
            TextView textView = (TextView) childClickListener.songListAdapter.songAdapter.getViewByPosition(childClickListener.recyclerView, position,R.id.song);
            textView.setTextColor(childClickListener.songListAdapter.getAdapterContext().getResources().getColor(R.color.color_FFF603));
        }
    }
}
