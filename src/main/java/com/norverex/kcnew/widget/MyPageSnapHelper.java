package com.norverex.kcnew.widget;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Stops a paged song list on a whole page: each item of those lists is one page, and a fling
 * moves at most one page.
 */
public class MyPageSnapHelper extends PagerSnapHelper {
}
