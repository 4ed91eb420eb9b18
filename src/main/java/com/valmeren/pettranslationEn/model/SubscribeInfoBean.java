/*
 * Holds a resource id and three strings for one purchasable item. All four fields are set only in
 * the constructor and are exposed through getters, with no setters, so an instance does not change
 * after creation.
 */
package com.valmeren.pettranslationEn.model;

public class SubscribeInfoBean {
    private int resId;
    private String goodId;
    private String goodDes;
    private String goodsName;

    public SubscribeInfoBean(int resId, String goodId, String goodDes, String goodsName) {
        this.resId = resId;
        this.goodId = goodId;
        this.goodDes = goodDes;
        this.goodsName = goodsName;
    }

    public int getResId() {
        return resId;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getGoodDes() {
        return goodDes;
    }

    public String getGoodsName() {
        return goodsName;
    }


}
