/*
 * Supplies the list adapter's load-more footer from view_loadmore, with the loading and
 * load-failed views.
 */
package com.norverex.kcnew.widget;

import com.norverex.kcnew.R;

public final class LoadMoreView extends com.chad.library.adapter.base.loadmore.LoadMoreView {
    @Override
    public boolean isLoadEndGone() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_loadmore;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_faild;
    }

    /**
     * Zero means there is no load-end view, which fits isLoadEndGone returning true.
     */
    @Override
    protected int getLoadEndViewId() {
        return 0;
    }
}
