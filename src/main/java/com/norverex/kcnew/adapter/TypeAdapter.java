/*
 * Lists type names as text rows and gives the row whose position equals selectedPosition the
 * type_check_bg background, clearing the background on every other row.
 */
package com.norverex.kcnew.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norverex.kcnew.R;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    List<String> items = new ArrayList<>();
    /**
     * Starts at 0, so the first row is highlighted until another position is set.
     */
    int selectedPosition = 0;

    public TypeAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        items = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        final TextView text = helper.getView(R.id.text);
        text.setText(item);
        if (helper.getPosition() == selectedPosition) {
            text.setBackground(mContext.getResources().getDrawable(R.mipmap.type_check_bg));
        } else {
            text.setBackground(null);
        }

    }

    /**
     * Only stores the position; rows show the new highlight once they are bound again.
     */
    public void setSelectedPosition(int mPosition) {
        selectedPosition = mPosition;
    }
}
