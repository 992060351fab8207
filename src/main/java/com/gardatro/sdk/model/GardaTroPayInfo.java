/*
 * Order data a host puts in the Intent that starts the pay screen. It is Serializable so it can
 * travel as an extra, and it holds the amount, goods name, count and description as plain fields
 * with getters and setters.
 */
package com.gardatro.sdk.model;

import java.io.Serializable;

/**
 * The order a host hands to GardaTroPayActivity (extra "info"); money is in cents.
 */
public class GardaTroPayInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form stable between builds while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * In cents, so 600 means 6.00.
     */
    private int money;
    private String goodsName;
    private int count;
    private String desc;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
