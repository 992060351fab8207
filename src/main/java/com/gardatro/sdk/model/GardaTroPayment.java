/*
 * One channel from the server's list, held as plain fields. The list adapters read the name for
 * the label, the child channel for the icon lookup and the rebate for the discount label.
 */
package com.gardatro.sdk.model;

/**
 * One pay channel of the server's list.
 */
public class GardaTroPayment {
    private String name;
    private String payChannel;
    private String childChannel;
    private boolean status;
    /**
     * A percentage shown only when it is between 1 and 99, e.g. 85 as 8.5 on the switch page.
     */
    private int rebate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getChildChannel() {
        return childChannel;
    }

    public void setChildChannel(String childChannel) {
        this.childChannel = childChannel;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getRebate() {
        return rebate;
    }

    public void setRebate(int rebate) {
        this.rebate = rebate;
    }
}
