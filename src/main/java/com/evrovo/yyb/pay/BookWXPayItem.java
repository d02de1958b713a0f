/*
 * Holds the server's reply when a WeChat Pay order is placed. Some fields describe the order, and
 * the rest have names matching the parameters of a WeChat Pay app payment request. Every field is
 * stored as sent, and none is computed or checked here. The sign covers the other payment fields,
 * so changing any of them after parsing would no longer match it.
 */
package com.evrovo.yyb.pay;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * 微信支付订单：订单信息和调起微信支付的参数。
 * totalFee 以分为单位；JSON 的 "package" 是关键字，存在 mPackage 中。
 */
public class BookWXPayItem implements Serializable {

    private String id;
    private String body;
    private String createDate;
    private String outTradeNo;
    private String puserId;
    private String subject;
    private double totalFee;
    /**
     * appid, partnerid, prepayid, mPackage, noncestr, timestamp and sign are all kept as strings,
     * the timestamp too, because the payment request takes them as strings.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The annotation is what ties this field to the JSON key. Without it fastjson would not find
     * the key and would leave mPackage null.
     */
    @JSONField(name = "package")
    private String mPackage;
    private String noncestr;
    private String timestamp;
    private String sign;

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPuserId() {
        return puserId;
    }

    public void setPuserId(String puserId) {
        this.puserId = puserId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    /**
     * The accessors keep the field's own name after get and set, so they are getmPackage and
     * setmPackage.
     */
    public String getmPackage() {
        return mPackage;
    }

    public void setmPackage(String mPackage) {
        this.mPackage = mPackage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
