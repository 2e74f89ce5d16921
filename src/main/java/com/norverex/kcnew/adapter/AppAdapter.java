/*
 * Binds each MyAppInfo to a row by setting its icon drawable on appIcon and its name on appName,
 * so the layout passed in must contain both views.
 */
package com.norverex.kcnew.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norverex.kcnew.R;
import com.norverex.kcnew.entity.MyAppInfo;

import java.util.List;

public class AppAdapter extends BaseQuickAdapter<MyAppInfo, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder holder, MyAppInfo item) {
        holder.setImageDrawable(R.id.appIcon, item.getIcon());
        holder.setText(R.id.appName, item.getName());
    }

    public AppAdapter(int layoutResId, @Nullable List<MyAppInfo> data) {
        super(layoutResId, data);
    }
}
