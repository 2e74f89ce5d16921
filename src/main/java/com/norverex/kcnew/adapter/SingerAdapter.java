/*
 * Binds singer entries to grid cells of picture plus name, and replays the list with a horizontal
 * slide. convert shows the bundled singer_none drawable when the entry has no picture file name.
 * Otherwise it builds a server URL from ApiConfig.baseUrl, the file name and the stored token, and
 * hands it to ImageLoader. animateSlide refreshes all rows first and then moves the whole
 * RecyclerView in from one side.
 */
package com.norverex.kcnew.adapter;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.utilcode.LogUtils;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.ApiConfig;
import com.norverex.kcnew.entity.SingerInfo;
import com.norverex.kcnew.utils.ImageLoader;
import com.norverex.kcnew.widget.XRecyclerView;

import java.util.List;

public class SingerAdapter extends BaseQuickAdapter<SingerInfo, BaseViewHolder>
{
    public SingerAdapter(int layoutResId, @Nullable List<SingerInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingerInfo item) {
        String PicFile = item.getPicFilename();
        String singerName = item.getSingername();
        ImageView singerImg = helper.getView(R.id.img);
        LogUtils.i("gexing",PicFile,singerName);
        // An empty or null file name skips the network entirely and loads the placeholder through
        // Glide.
        if (TextUtils.isEmpty(PicFile)) {
            Glide.with(mContext).load(R.drawable.singer_none).into(singerImg);
        } else
        {
            // The logged URL leaves out the token that the real request appends.
            LogUtils.i("singer_url", ApiConfig.baseUrl+"/play?songid=singer&singerfilename="+PicFile);
            // The token is read from SpUtils at every bind, so a renewed token is used for rows
            // bound after the change. The file name and a "singer/" argument go to ImageLoader
            // alongside the URL, and singer_none is passed again as its last argument.
            ImageLoader.getInstance().loadImage(mContext,ApiConfig.baseUrl+"/play?songid=singer&singerfilename="+PicFile+"&token="+ SpUtils.getInstance().getString("token"),PicFile,"singer/",singerImg,-1,R.drawable.singer_none);
        }
        helper.setText(R.id.text, singerName);
    }
    // 刷新数据并播放滑入动画
    public void animateSlide(XRecyclerView recyclerView,int type) {
        // Data is refreshed before the animator starts, so the new rows slide in rather than the
        // old ones.
        notifyDataSetChanged();
        // translationX runs from minus the width to 0 for type 0 and from plus the width for type
        // 1. Any other type behaves like 0. For a 1000 px wide list, type 1 animates 1000 to 0.
        // The width is read now, so a list not yet laid out (width 0) does not move.
        if (type == 0) {
            // 从左侧滑入动画
            ObjectAnimator anim = ObjectAnimator.ofFloat(recyclerView, "translationX", -recyclerView.getWidth(), 0);
            anim.start();
        } else if (type == 1) {
            // 从右侧滑入动画
            ObjectAnimator anim = ObjectAnimator.ofFloat(recyclerView, "translationX", recyclerView.getWidth(), 0);
            anim.start();
        }
        else
        {
            // 从左侧滑入动画
            ObjectAnimator anim = ObjectAnimator.ofFloat(recyclerView, "translationX", -recyclerView.getWidth(), 0);
            anim.start();
        }
    }

}
