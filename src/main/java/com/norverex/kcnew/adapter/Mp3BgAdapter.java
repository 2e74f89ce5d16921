/*
 * Shows one image per path, loaded by Glide, with a check box marking whether that path is among
 * the selected backgrounds held as a comma-ended list.
 */
package com.norverex.kcnew.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norverex.kcnew.R;

import java.util.List;

public class Mp3BgAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {
    /**
     * For example, "a.jpg,b.jpg," checks the rows for "a.jpg" and "b.jpg" but not "a".
     */
    String selectedBg;

    public Mp3BgAdapter(int layoutResId, @Nullable List<String> data, String bg) {
        super(layoutResId, data);
        selectedBg = bg;
    }

    @Override
    protected void convert(BaseViewHolder helper, String path) {
        ImageView logo = helper.getView(R.id.ivMp3Bg);
        CheckBox cb = helper.getView(R.id.cbMp3Bg);
        Glide.with(mContext).load(path).into(logo);
        // A row is checked when its whole path is an entry of the comma-ended selectedBg.
        // A null selectedBg checks none.
        cb.setChecked(selectedBg != null && ("," + selectedBg).indexOf("," + path + ",")!=-1);

    }

    /**
     * Only rows bound after this call reflect the new selection.
     */
    public void setSelectedBg(String selectBg){
        selectedBg = selectBg;
    }
}
