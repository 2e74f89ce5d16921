/*
 * Shows songs page by page: each outer item is one list of SongInfo bound into its own inner
 * RecyclerView. convert builds a fresh two-column SongAdapter for the page and passes it the
 * entertainment and collect flags. It attaches SongItemClickListener and SongChildClickListener,
 * both sharing that page list and RecyclerView. The listeners reach back here for the context, the
 * live isCollect flag and the last bound inner adapter.
 */
package com.norverex.kcnew.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.utilcode.LogUtils;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.ui.addSongSinger.v.SongNameFragment;
import com.norverex.kcnew.ui.classify_fragment.v.ClassifyFragment;

import java.util.List;

public class SongListAdapter extends BaseQuickAdapter<List<SongInfo>, BaseViewHolder>
{
    private boolean isEntertainment = false;
    /**
     * Reassigned on each bind; the animation listeners use it to look up title views.
     */
    SongAdapter  songAdapter = null;
    /**
     * Read by SongChildClickListener at click time and copied into each SongAdapter at bind time.
     */
    boolean isCollect=false;
    public SongListAdapter(int layoutResId, @Nullable List<List<SongInfo>> data,boolean isEntertainment,boolean isCollect) {
        super(layoutResId, data);
        this.isEntertainment = isEntertainment;
        this.isCollect = isCollect;
        LogUtils.d("\u6536\u85cf", "isCollect: "+isCollect);
    }
    private final SongNameFragment.SongListItemDecoration songItemDecoration = new SongNameFragment.SongListItemDecoration(
            PcApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_23),
            PcApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_23)
    );
    /**
     * Shared by all pages for a two-column grid with px_20 spacing.
     */
    private final ClassifyFragment.GridSpacingItemDecoration gridItemDecoration = new ClassifyFragment.GridSpacingItemDecoration(2,
            PcApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_20), false);
    @Override
    protected void convert(BaseViewHolder helper, List<SongInfo> item) {
        RecyclerView recyclerView = helper.getView(R.id.rv);
        // A new SongAdapter per bind also re-reads the SpUtils settings its constructor loads, so
        // a rebound page picks up changed settings.
        songAdapter = new SongAdapter(R.layout.item_song,item,isEntertainment,recyclerView,isCollect);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setAdapter(songAdapter);
        // Removing first means a recycled RecyclerView carries one copy of the spacing, not one
        // per bind.
        recyclerView.removeItemDecoration(gridItemDecoration); // 移除之前的实例
        recyclerView.addItemDecoration(gridItemDecoration);

        // 设置item点击事件
        songAdapter.setOnItemClickListener(new SongItemClickListener(this,item,recyclerView));

        // Both listeners get this page's list and RecyclerView, so inner positions resolve to the
        // right song.
        songAdapter.setOnItemChildClickListener(new SongChildClickListener(this,item,recyclerView));
    }

    /**
     * Icons of already bound pages keep the old state until they are rebound, while the collect
     * action uses the new value at once.
     */
    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    // 供同包的监听器获取上下文
    Context getAdapterContext() {
        // Returns the base adapter's context, which the listeners cast to Activity or use for
        // resources.
        return mContext;
    }

}
