/*
 * Binds singers to grid cells. Each cell shows the name, a pinyin line when an area id is
 * configured, and a picture that is either the local default or loaded from the server's play
 * endpoint using the stored token.
 */
package com.norverex.kcnew.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.utilcode.SpUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.ApiConfig;
import com.norverex.kcnew.entity.SingerInfo;
import com.norverex.kcnew.utils.KTVControlUtils;
import com.norverex.kcnew.utils.ImageLoader;

import java.util.List;

public class SearchSingerListAdapter extends BaseQuickAdapter<SingerInfo, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder holder, SingerInfo item) {
        String areaid = KTVControlUtils.getInstance().getLogInfo().getData().getParameters().getAreaid();
        // Pinyin is set only for a non-empty area id other than "0", with underscores turned into
        // spaces ("a_b_c" becomes "a b c") and null giving "". Otherwise the view is left as it
        // was.
        if(areaid!=null && !areaid.equals("") && !areaid.equals("0")) {
            holder.setText(R.id.tvSingerPinYin, item.getPinyinAll() != null ? item.getPinyinAll().replace("_", " ") : "");
        }
        // With no picture file name, the default singer_none drawable is loaded directly and no
        // network request is made.
        if(TextUtils.isEmpty(item.getPicFilename())){
            RequestOptions options = new RequestOptions();
            options.placeholder(-1);
            options.error(R.drawable.singer_none);
            Glide.with(mContext).load(R.drawable.singer_none).apply(options).into((ImageView) holder.getView(R.id.img));
        } else {
            // The URL carries the file name as singerfilename and the stored "token", and the file
            // name plus "singer/" are also passed to ImageLoader.
            ImageLoader.getInstance().loadImage(mContext, ApiConfig.baseUrl + "/play?songid=singer&singerfilename=" + item.getPicFilename() + "&token=" + SpUtils.getInstance().getString("token"), item.getPicFilename(), "singer/", (ImageView) holder.getView(R.id.img), -1, R.drawable.singer_none);
        }
        holder.setText(R.id.text, item.getSingername());
    }

    public SearchSingerListAdapter(int layoutResId, @Nullable List<SingerInfo> data) {
        super(layoutResId, data);
    }
}
