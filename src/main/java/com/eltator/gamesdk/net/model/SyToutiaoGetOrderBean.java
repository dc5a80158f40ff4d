/*
 * Gson target for order replies. onOrderReport sends orderid, and toString lists all three fields.
 */
package com.eltator.gamesdk.net.model;

/**
 * 渠道订单：error 为1表示下单成功
 */
public class SyToutiaoGetOrderBean {
    private int error;
    private String msg;
    private String orderid;

    public int getError() {
        return error;
    }

    public String getOrderid() {
        return orderid;
    }

    @Override
    public String toString() {
        // msg has no getter and appears only here.
        return "SyToutiaoGetOrderBean{error=" + error + ", msg=" + msg + ", orderid=" + orderid + "}";
    }
}
