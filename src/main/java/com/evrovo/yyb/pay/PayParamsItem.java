/*
 * Collects what an order request needs. The key names which id the value holds, so one class
 * serves every kind of purchase and the caller must set key and value together.
 */
package com.evrovo.yyb.pay;

/**
 * 下单参数：用户 id 和一对 key/value（bookId、dubbingId 或 trainId）
 */
public class PayParamsItem {

    private String puserId;
    private String key;
    private String value;

    public String getPuserId() {
        return puserId;
    }

    public void setPuserId(String puserId) {
        this.puserId = puserId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
