/*
 * Holds the server's reply when an Alipay order is placed. Every field is stored as sent, and
 * orderSignInfo is a string this class never builds or changes.
 */
package com.evrovo.yyb.pay;

import java.io.Serializable;

/**
 * 支付宝订单：订单信息和已签名的支付串
 */
public class BookPayItem implements Serializable {

    private String id;
    private String body;
    /**
     * A double, so amounts with a fractional part survive parsing.
     */
    private double totalFee;
    private String orderSignInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrderSignInfo() {
        return orderSignInfo;
    }

    public void setOrderSignInfo(String orderSignInfo) {
        this.orderSignInfo = orderSignInfo;
    }
}
