/*
 * Shows try-sing songs as pages: each outer item is a list of SongInfo, and convert builds a
 * two-column grid SongAdapter for it inside the row's RecyclerView. Every convert call attaches a
 * fresh ItemClickAnimListener and ItemChildClickListener that share this adapter, the page's song
 * list and its RecyclerView. These listeners reach the context through getContext. The tryMode
 * flag is passed unchanged to each inner SongAdapter.
 */
package com.norverex.kcnew.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norverex.kcnew.R;
import com.norverex.kcnew.app.PcApplication;
import com.norverex.kcnew.entity.SongInfo;
import com.norverex.kcnew.ui.addSongSinger.v.SongNameFragment;
import com.norverex.kcnew.ui.classify_fragment.v.ClassifyFragment;

import java.util.List;

/**
 * 试唱专用adapter
 */
public class TrySongAdapter extends BaseQuickAdapter<List<SongInfo>, BaseViewHolder> {

    private final SongNameFragment.SongListItemDecoration nameDecoration;
    private final ClassifyFragment.GridSpacingItemDecoration gridDecoration;
    private boolean tryMode = false;
    /**
     * Replaced by the SongAdapter built in each convert call; the listeners read it to find the
     * title view of a tapped row.
     */
    SongAdapter songAdapter = null;

    public TrySongAdapter(int layoutResId, @Nullable List<List<SongInfo>> data, boolean tryMode) {
        super(layoutResId, data);
        this.tryMode = tryMode;
        nameDecoration = new SongNameFragment.SongListItemDecoration(PcApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_23), PcApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_23));
        // Spacing for a two-column grid using px_20, shared by every page's RecyclerView.
        gridDecoration = new ClassifyFragment.GridSpacingItemDecoration(2, PcApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.px_20), false);
    }

    @Override
    protected void convert(BaseViewHolder helper, List<SongInfo> item) {
        RecyclerView mRecyclerView;
        mRecyclerView = (RecyclerView) helper.getView(R.id.rv);

        songAdapter = new SongAdapter(R.layout.item_song, item, tryMode, mRecyclerView, false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.setAdapter(songAdapter);
        // Removing before adding keeps a recycled RecyclerView from holding the same decoration
        // twice, which would add its offsets twice.
        mRecyclerView.removeItemDecoration(gridDecoration);
        mRecyclerView.addItemDecoration(gridDecoration);

        songAdapter.setOnItemClickListener(new ItemClickAnimListener(this, item, mRecyclerView));
        //子项
        songAdapter.setOnItemChildClickListener(new ItemChildClickListener(this, item, mRecyclerView));
    }

    // lets the listener classes of this package reach the protected adapter context
    Context getContext() {
        return mContext;
    }
}
