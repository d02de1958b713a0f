/*
 * Serializable holder of the delivery details saved when a product is exchanged: the receiver, a
 * phone number, the street address and a note. Province, city and district are each stored both as
 * a code and as a name. Getters and setters only store and return the strings, so nothing here
 * checks that a code matches its name.
 */
package com.evrovo.yyb.point.model;

import java.io.Serializable;

/**
 * 兑换商品时保存的收货信息
 */
public class ShippingInfo implements Serializable {

    /**
     * Every field starts null until its setter is called.
     */
    private String receiver;
    private String phone;
    private String address;
    private String note;
    /**
     * Each region level is kept twice, as a code and as a display name, and setting one does not
     * change the other, so callers must set both together.
     */
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String districtCode;
    private String districtName;

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
