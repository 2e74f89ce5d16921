/*
 * Binds the outer list of the classify screen. Each row is a section with a title, an optional
 * "more" button and a nested RecyclerView of tiles driven by a fresh TabAdapter. Row 0 has no
 * header and, in layout modes 2 and 3, gets a special grid; other rows use the section's own
 * column count. Tile taps post EventMessage 1002 carrying a new SongNameFragment for the tapped
 * category. Taps on "more" go to the OnItemClickListeners set through setOnItemClickListener.
 */
package com.norverex.kcnew.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.annotation.CheckClick;
import com.norverex.kcnew.entity.ClassInfo;
import com.norverex.kcnew.ui.addSongSinger.v.SongNameFragment;
import com.norverex.kcnew.ui.classify_fragment.v.ClassifyFragment;

import java.util.ArrayList;
import java.util.List;

import event2.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class TabListAdapter extends BaseQuickAdapter<ClassInfo, BaseViewHolder> {

    //判断显示样式

    int width;
    /**
     * Same list reference as the adapter data; the click handlers look up sections here by
     * position.
     */
    List<ClassInfo> classList;
    /**
     * Rebuilt on every bind, so it refers only to the most recently bound row's adapter.
     */
    TabAdapter tabAdapter = null;
    /**
     * Separate from BaseQuickAdapter's own item listener; it receives the section position when
     * that section's "more" button is tapped.
     */
    private OnItemClickListeners itemClickListener;
    int layoutMode;

    public TabListAdapter(int layoutResId, @Nullable List<ClassInfo> data, int layoutMode, int width) {
        super(layoutResId, data);
        new ArrayList<>();
        classList=data;
        this.layoutMode = layoutMode;
        this.width = width;

    }

    @Override
    protected void convert(BaseViewHolder helper, final ClassInfo item) {

        RecyclerView view = helper.getView(R.id.rv);

        //标题
        helper.setText(R.id.name, item.getLbname());

        final int position = helper.getPosition();
        // The first section has no title or "more" button.
        if (position == 0) {

            helper.getView(R.id.name).setVisibility(View.GONE);
            helper.getView(R.id.mMore).setVisibility(View.GONE);

        } else {

            helper.setVisible(R.id.name,true);
            // The "more" button appears only when the section has a theme name.
            helper.setVisible(R.id.mMore, item.getThemeName()!= null);
            helper.getView(R.id.mMore).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // position here is the value captured when the row was bound.
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }

        int column = item.getColumn();
        tabAdapter = new TabAdapter(R.layout.item_tab, item.getData(), item, width, 30, layoutMode, position);
        view.setAdapter(tabAdapter);
        // The nested RecyclerView may be recycled from another row; removing old decorations keeps
        // spacing from stacking up on each rebind.
        while (view.getItemDecorationCount() > 0) {
            view.removeItemDecorationAt(0);
        }


        if (layoutMode == 2 && position == 0) {

            GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 4);
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    // Items 0 and 5 take two of the four spans, matching the half width TabAdapter
                    // gives them.
                    if (position == 0 || position == 5) {

                        return 2;
                    }
                    return 1;
                }
            });

            view.setLayoutManager(mGridLayoutManager);
            view.addItemDecoration(new ClassifyFragment.GridSpacingItemDecoration(3, 30, false));

        } else if (layoutMode == 3 && position == 0) {

            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
            view.setLayoutManager(staggeredGridLayoutManager);
            view.addItemDecoration(new ClassifyFragment.GridSpacingItemDecoration2(4, 30, false));

        } else {

            // The column count comes from the section, the same value TabAdapter uses to size each
            // tile.
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, column);
            view.setLayoutManager(mGridLayoutManager);
            view.addItemDecoration(new ClassifyFragment. GridSpacingItemDecoration(column, 30, false));

        }

        tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            @CheckClick(time = 200)
            public void onItemClick(BaseQuickAdapter adapter, View view, int position2) {

                // The row position is read at click time rather than captured, then picks the
                // section in classList and the tile inside it by position2.
                int parentIndex = helper.getPosition();

                LogUtils.log("tab", "position1: " + position2+",parentIndex: "+parentIndex);
                ClassInfo classInfo = classList.get(parentIndex).getData().get(position2);
                // Tile taps open the category sorted by "ClickRanking Desc"; the text-label child
                // click below opens it with an empty sort string.
                EventBus.getDefault().post(new EventMessage(1002,
                        SongNameFragment.Companion.newInstance(classInfo.getWhereStr(), classInfo.getLbname(), "ClickRanking Desc",classInfo.getUseTable())));



            }
        });

        tabAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            @CheckClick(time = 200)
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position2) {

                int parentIndex = helper.getPosition();

                LogUtils.log("tab", "position2: " + position2+",parentIndex: "+parentIndex);

                ClassInfo classInfo = classList.get(parentIndex).getData().get(position2);

                EventBus.getDefault().post(new EventMessage(1002,
                        SongNameFragment.Companion.newInstance(classInfo.getWhereStr(), classInfo.getLbname(), "",classInfo.getUseTable())));



            }
        });


    }

    /**
     * Overload taking OnItemClickListeners rather than BaseQuickAdapter's listener; only the
     * "more" buttons call it.
     */
    public void setOnItemClickListener(OnItemClickListeners itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListeners {

        void onItemClick(int position);
    }
}
