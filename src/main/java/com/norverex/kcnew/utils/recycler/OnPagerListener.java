package com.norverex.kcnew.utils.recycler;

/**
 * Page events reported by PagerLayoutManager as items attach, detach and scrolling stops.
 */
public interface OnPagerListener {
    /**
     * 初始化完成（如果有数据的话调用）
     */
    void onInitComplete();

    /**
     * 释放（销毁）的时候调用
     * <p>
     * isNext 是否是下一页 true 向下滑动到下一页；false,向下滑动到前一页
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中的时候调用 是否滑动到了底部
     */
    void onPageSelected(int position, boolean isBottom);
}
