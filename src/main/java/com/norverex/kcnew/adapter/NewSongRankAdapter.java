/*
 * Renders a ranked song list. The first three rows show medal images, later rows show their rank
 * as text, and a song's name turns yellow when a song with the same musicdbpk is already in
 * SongQueueManager.queue. Taps on llSongRank are sent to the adapter's child-click listener.
 */
package com.norverex.kcnew.adapter;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.SongQueueManager;
import com.norverex.kcnew.entity.SongInfo;

import java.util.List;

public class NewSongRankAdapter extends BaseQuickAdapter<SongInfo, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder holder, SongInfo item) {
        int adapterPosition = holder.getAdapterPosition();
        int position = holder.getPosition();
        ImageView imageView = holder.getView(R.id.ivRankIndex);
        TextView textView = (TextView) holder.getView(R.id.tvRankIndex);
        // Positions 0 to 2 use images. Positions 3 to 8 show zero-padded text "04" to "09", and 9
        // onward show plain numbers starting at "10". INVISIBLE keeps the image's space in the
        // layout.
        if (position == 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackground(mContext.getResources().getDrawable(R.mipmap.first));
            textView.setVisibility(View.GONE);
        } else if (position == 1) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackground(mContext.getResources().getDrawable(R.mipmap.second));
            textView.setVisibility(View.GONE);
        } else if (position == 2) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackground(mContext.getResources().getDrawable(R.mipmap.third));
            textView.setVisibility(View.GONE);
        } else if (position < 9) {
            imageView.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("0" + (position + 1));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.px_36));
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            imageView.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText((position + 1+""));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.px_36));
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        // The name colour is reset to white before the scan because holders are reused. The scan
        // goes through the whole queue each bind and stops at the first matching musicdbpk.
        holder.setTextColor(R.id.tvSongName, mContext.getResources().getColor(R.color.white));
        for(int i=0;i<SongQueueManager.queue.size();i++){
            if (SongQueueManager.queue.get(i).getMusicdbpk() == item.getMusicdbpk()) {
                //修改了颜色
                holder.setTextColor(R.id.tvSongName, mContext.getResources().getColor(R.color.color_FCFF00));
                break;
            }
        }

        holder.setText(R.id.tvSongName,item.getSongname());
        holder.setText(R.id.tvSinger, item.getSinger());
        // Reports taps on the row container to whatever child-click listener the owner sets.
        holder.addOnClickListener(R.id.llSongRank);
    }

    public NewSongRankAdapter(int layoutResId, @Nullable List<SongInfo> data) {
        super(layoutResId, data);
    }
}
