/*
 * Shows singers page by page: each outer item is one list of SingerInfo, bound into its own inner
 * RecyclerView. convert builds a fresh SingerAdapter in a four-column grid for that page and
 * applies one shared spacing decoration. A tap on a singer posts EventMessage 1002 carrying a new
 * SingerSongFragment built from that singer's id and name. The receiver of the event decides what
 * to do with the fragment.
 */
package com.norverex.kcnew.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norverex.kcnew.R;
import com.norverex.kcnew.annotation.CheckClick;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.entity.SingerInfo;
import com.norverex.kcnew.ui.addSongSinger.v.SingerFragment;
import com.norverex.kcnew.ui.singer_song.v.SingerSongFragment;

import java.util.List;

import event2.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class SingerListAdapter extends BaseQuickAdapter<List<SingerInfo>, BaseViewHolder>
{
    /**
     * One decoration instance is shared by every page, built for 4 columns with px_60 and px_30
     * spacing.
     */
    private final SingerFragment.GridSpacingItemDecoration spacingDecoration;
    /**
     * Overwritten on each bind, so it refers only to the adapter of the page bound most recently.
     */
    SingerAdapter  singerAdapter = null;
    public SingerListAdapter(int layoutResId, @Nullable List<List<SingerInfo>> data) {
        super(layoutResId, data);
        spacingDecoration = new SingerFragment.GridSpacingItemDecoration(4, PcApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_60), PcApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_30), false);
    }

    @Override
    protected void convert(BaseViewHolder helper, List<SingerInfo> item) {
        RecyclerView recyclerView = helper.getView(R.id.rv);
        // A new adapter and layout manager are created on every bind, including rebinding of a
        // recycled holder.
        singerAdapter = new SingerAdapter(R.layout.item_singer, item);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(singerAdapter);
        // Removing before adding keeps exactly one copy on a recycled RecyclerView, so spacing is
        // not applied twice.
        recyclerView.removeItemDecoration(spacingDecoration); // 移除之前的实例
        recyclerView.addItemDecoration(spacingDecoration);

        singerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @CheckClick
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The inner position i indexes the page list captured by this bind, the same list
                // the inner adapter displays.
                EventBus.getDefault().post(new EventMessage<>(1002, SingerSongFragment.Companion.newInstance(item.get(i).getId(),item.get(i).getSingername())));
            }
        });
    }
}
