/*
 * Binds category tiles inside one section of the classify grid. It sizes each image's width from
 * the total width, the spacing and the parent section's layout, then loads the picture from
 * ApiConfig.baseUrl. TabListAdapter creates one instance per section and passes that section's
 * position as parentPosition.
 */
package com.norverex.kcnew.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norverex.kcnew.R;
import com.norverex.kcnew.control.ApiConfig;
import com.norverex.kcnew.entity.ClassInfo;
import com.norverex.kcnew.utils.ImageLoader;

import java.util.List;

public class TabAdapter extends BaseQuickAdapter<ClassInfo, BaseViewHolder> {

    /**
     * Fixed at construction: available width in pixels, gap between tiles, the owning section
     * (read for its column count), the layout mode and the section's index in the outer list.
     */
    int totalWidth;
    int spacing;
    ClassInfo classInfo;
    int layoutMode;
    int parentPosition;


    public TabAdapter(int layoutResId, @Nullable List<ClassInfo> data, ClassInfo classInfo, int width, int spacing, int layoutMode, int parentPosition) {
        super(layoutResId, data);
        this.classInfo = classInfo;
        this.totalWidth = width;
        this.spacing = spacing;
        this.layoutMode = layoutMode;
        this.parentPosition = parentPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassInfo item) {

        int width;

        if (layoutMode == 2 && parentPosition == 0) {

            int postion = helper.getPosition();
            // In layout mode 2 the first section spreads items 0 and 5 across two of four spans,
            // so they take half the width: with totalWidth 1000 and spacing 30 they get (1000 -
            // 30) / 2 = 485, the rest (1000 - 90) / 4 = 227.
            if (postion == 0 || postion == 5) {

                width = (totalWidth - spacing) / 2;

            } else {

                width = (totalWidth - spacing * 3) / 4;

            }

        } else if (layoutMode == 3 && parentPosition == 0) {

            width = (totalWidth - spacing * 3) / 4;

        } else {

            // Other sections divide by the section's column count: 3 columns give (1000 - 60) / 3
            // = 313.
            int column = classInfo.getColumn();
            width = (totalWidth - spacing * (column - 1)) / column;

        }

        if (layoutMode == 2 && parentPosition == 0) {

            // Only the first section in mode 2 shows the text label; everywhere else it is hidden.
            TextView view = helper.getView(R.id.text);
            view.setVisibility(View.VISIBLE);
            view.setText(item.getLbname());

        } else {

            TextView view2 = helper.getView(R.id.text);
            view2.setVisibility(View.GONE);
        }

        ImageView view = helper.getView(R.id.img);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);

        ImageLoader.getInstance().loadImage(mContext, ApiConfig.baseUrl + "/" + item.getPicFile1(), item.getPicFile1(), "classify/", view, -1, R.drawable.singer_none);
        // The text label is a child-click target; TabListAdapter's child listener opens the
        // category with an empty sort string.
        helper.addOnClickListener(R.id.text);
    }


}
