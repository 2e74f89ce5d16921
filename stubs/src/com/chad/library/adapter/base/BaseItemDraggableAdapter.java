// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the draggable adapter.
// This app never turns dragging on, so it is the plain adapter under its own name.
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
