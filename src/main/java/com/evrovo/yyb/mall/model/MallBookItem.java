/*
 * Holds one book of the book mall, filled through its setters after parsing and passed between
 * screens as a Parcelable. Only the image setter changes its input. The price stays a string, so
 * it is shown as sent and is never calculated with here.
 */
package com.evrovo.yyb.mall.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.evrovo.yyb.AppUtils;

/**
 * 书城图书：封面、书名、说明、价格（元）和淘宝商品 id
 */
public class MallBookItem implements Parcelable {

    private String id;
    private String title;
    private String image;
    private String remarks;
    private String priceYuan;
    private String tbId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    /**
     * With a null or empty argument the field keeps what it had, which for a new item is null.
     */
    public void setImage(String image) {
        // 空值不覆盖原图；其他值转成资源地址。
        if (!TextUtils.isEmpty(image)) {
            this.image = AppUtils.toResUrl(image);
        }
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPriceYuan() {
        return priceYuan;
    }

    public void setPriceYuan(String priceYuan) {
        this.priceYuan = priceYuan;
    }

    public String getTbId() {
        return tbId;
    }

    public void setTbId(String tbId) {
        this.tbId = tbId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written as a string in this order; a new field must be added at the same
        // place in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.remarks);
        dest.writeString(this.priceYuan);
        dest.writeString(this.tbId);
    }

    public MallBookItem() {
    }

    /**
     * Reads the image straight into the field and not through setImage, so an address already
     * converted before parceling is not passed through AppUtils.toResUrl a second time.
     */
    protected MallBookItem(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.remarks = in.readString();
        this.priceYuan = in.readString();
        this.tbId = in.readString();
    }

    public static final Creator<MallBookItem> CREATOR = new Creator<MallBookItem>() {
        @Override
        public MallBookItem createFromParcel(Parcel source) {
            return new MallBookItem(source);
        }

        @Override
        public MallBookItem[] newArray(int size) {
            return new MallBookItem[size];
        }
    };
}
