/*
 * Mirrors a goods-list response: a code, a type and a description at the top level, and a list of
 * ListBean entries that each describe one product with shop and goods ids, title, image paths, a
 * qrcode string, price and group title. No constructor is declared, so fields start null or 0
 * until setters run, and values stay as the text they were given with no parsing.
 */
package com.norverex.kcnew.entity;

import java.util.List;

public class GoodsInfo {

    /**
     * code : 200
     * type : goods
     * description : 查询所有商品
     */

    private int code;
    private String type;
    private String description;
    /**
     * Null until setList runs; getList returns the stored list itself, so any change a caller
     * makes to it is shared with this object.
     */
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so it can be created without a GoodsInfo as new GoodsInfo.ListBean().
     */
    public static class ListBean {
        /**
         * shopId : 00010023
         * goodsId : b6190ebc-6b1b-4c74-bd96-b2ad64544a31
         * title : 全自动夹娃娃机   4头
         * goodsImg : upload/shopImg/b6190ebc-6b1b-4c74-bd96-b2ad64544a31.jpg,
         * goodsImgArr : upload/shopImg/b6190ebc-6b1b-4c74-bd96-b2ad64544a31.jpg
         * price : 39000
         * groupTitle : 夹娃娃机
         */

        private String shopId;
        /**
         * The goods id is a text id, not a number, so it is compared as a string.
         */
        private String goodsId;
        private String title;
        /**
         * In the sample goodsImg ends with a trailing comma while goodsImgArr holds the same path
         * without it; both are stored exactly as given and nothing here splits them.
         */
        private String goodsImg;
        /**
         * This key is not in the sample above, so a response without it leaves qrcode null.
         */
        private String qrcode;
        private String goodsImgArr;
        /**
         * Text with no decimal point in the sample ("39000"); Integer.parseInt gives 39000, and
         * this class fixes no currency unit for it.
         */
        private String price;
        private String groupTitle;

        public String getShopId() {
            return shopId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getTitle() {
            return title;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getGoodsImgArr() {
            return goodsImgArr;
        }

        public String getPrice() {
            return price;
        }

        public String getGroupTitle() {
            return groupTitle;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setGoodsImg(String goodsImg) {
            this.goodsImg = goodsImg;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public void setGoodsImgArr(String goodsImgArr) {
            this.goodsImgArr = goodsImgArr;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setGroupTitle(String groupTitle) {
            this.groupTitle = groupTitle;
        }
    }
}
