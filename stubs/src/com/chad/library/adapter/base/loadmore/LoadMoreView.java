// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the load-more footer, a
// layout whose loading, failed and end views a subclass names.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    /** 0 when the layout has no end view. */
    protected abstract int getLoadEndViewId();

    /** Whether the end view stays out once the list has ended (this app never ends a list). */
    public boolean isLoadEndGone() {
        return false;
    }

    /** Shows the loading view while a page is requested; the failed and end views stay hidden. */
    public void convert(BaseViewHolder holder, boolean loading) {
        show(holder, getLoadingViewId(), loading);
        show(holder, getLoadFailViewId(), false);
        show(holder, getLoadEndViewId(), false);
    }

    private static void show(BaseViewHolder holder, int viewId, boolean visible) {
        View view = viewId == 0 ? null : holder.getView(viewId);
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
