package com.norverex.kcnew.utils;

public class PageUtils {

    /**
     * Pages needed for count items at pageSize a page: 17 items at 8 a page take 3 pages.
     */
    public static int getPageCount(int count, int pageSize) {
        return (count + pageSize - 1) / pageSize;
    }
}
