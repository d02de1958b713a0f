/*
 * Serializable record of one points exchange: when it happened, the product's name and the points
 * it cost. Each field is stored and returned as set through plain getters and setters.
 */
package com.evrovo.yyb.point.model;

import java.io.Serializable;

/**
 * 积分兑换记录
 */
public class ProductLogItem implements Serializable {

    private String createDate;
    private String productName;
    /**
     * Points spent on the product, held as an int with no range check.
     */
    private int productPoint;

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductPoint() {
        return productPoint;
    }

    public void setProductPoint(int productPoint) {
        this.productPoint = productPoint;
    }
}
