package com.norverex.kcnew.utils.recycler;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pages one item at a time like PagerSnapHelper, but lines the item up with the list's start
 * (START/TOP) or end (END/BOTTOM) edge instead of its centre. Unless snapLastItem is set, a list
 * whose last item is fully shown is not moved, so its end is not pulled back from the edge.
 */
public class ScrollPageHelper extends PagerSnapHelper {
    private final boolean alignEnd;
    private final boolean snapLastItem;

    public ScrollPageHelper(int gravity, boolean snapLastItem) {
        this.alignEnd = gravity == GravityCompat.END || gravity == Gravity.END || gravity == Gravity.BOTTOM;
        this.snapLastItem = snapLastItem;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager lm, @NonNull View target) {
        int[] out = new int[2];
        if (lm.canScrollHorizontally()) {
            out[0] = distance(target, OrientationHelper.createHorizontalHelper(lm));
        }
        if (lm.canScrollVertically()) {
            out[1] = distance(target, OrientationHelper.createVerticalHelper(lm));
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        if (lm == null || lm.getChildCount() == 0) {
            return null;
        }
        OrientationHelper helper = lm.canScrollHorizontally()
                ? OrientationHelper.createHorizontalHelper(lm) : OrientationHelper.createVerticalHelper(lm);
        View closest = null;
        int best = Integer.MAX_VALUE;
        boolean lastShown = false;
        for (int i = 0; i < lm.getChildCount(); i++) {
            View child = lm.getChildAt(i);
            int d = Math.abs(distance(child, helper));
            if (d < best) {
                best = d;
                closest = child;
            }
            if (lm.getPosition(child) == lm.getItemCount() - 1) {
                lastShown = helper.getDecoratedStart(child) >= helper.getStartAfterPadding()
                        && helper.getDecoratedEnd(child) <= helper.getEndAfterPadding();
            }
        }
        return lastShown && !snapLastItem && best != 0 ? null : closest;
    }

    private int distance(View view, OrientationHelper helper) {
        return alignEnd ? helper.getDecoratedEnd(view) - helper.getEndAfterPadding()
                : helper.getDecoratedStart(view) - helper.getStartAfterPadding();
    }
}
