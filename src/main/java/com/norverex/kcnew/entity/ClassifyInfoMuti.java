/*
 * Wraps a ClassifyInfo together with an item-type number through the MultiItemEntity interface, so
 * a multi-type list can pick how to show each entry by its level; both fields are final and set
 * once in the constructor.
 */
package com.norverex.kcnew.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ClassifyInfoMuti implements MultiItemEntity {
    public static final int FIRST_TYPE = 1;//一级目录
    public static final int SECOND_TYPE = 2;//二级目录
    public static final int THRID_TYPE = 3;//三级目录
    public static final int FOUR_TYPE = 4;//直接分首字
    private final int itemType;
    private final ClassifyInfo data;
    /**
     * itemType is not checked against the four constants above, so any int is stored as given.
     */
    public ClassifyInfoMuti(int itemType, ClassifyInfo data) {
        this.itemType = itemType;
        this.data = data;
    }
    @Override
    public int getItemType() {
        return itemType;
    }
    public ClassifyInfo getData() {
        return data;
    }
}
