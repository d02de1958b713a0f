/*
 * Describes one VIP right: description, picture address, title, a numeric title colour code and
 * ossPicUrl. setPicUrl runs a non-empty address through AppUtils.toResUrl and ignores empty ones,
 * so getPicUrl returns the rewritten form. The class is Parcelable, and writeToParcel and the
 * Parcel constructor use the same field order.
 */
package com.evrovo.yyb.me.vip.model.item;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

/**
 * VIP权益实体
 * <p>
 */
public class VipRightItem implements Parcelable{
    /**
     * 描述
     */
    private String descr;
    /**
     * 图片地址
     */
    private String picUrl;
    /**
     * 标题
     */
    private String title;
    /**
     * 颜色值
     */
    private int titleColor;

    /**
     * Oss的图片地址
     */
    private String ossPicUrl;

    public VipRightItem() {
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {

        // A null or empty argument leaves the current picUrl unchanged, so this setter cannot
        // clear it. The Parcel constructor assigns the field directly, so an already converted
        // address is not converted twice.
        if (!TextUtils.isEmpty(picUrl)) {
            this.picUrl = AppUtils.toResUrl(picUrl);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOssPicUrl() {
        return ossPicUrl;
    }

    public void setOssPicUrl(String ossPicUrl) {
        this.ossPicUrl = ossPicUrl;
    }

    /**
     * VipRightAdapter reads this code to pick a colour. Because an int defaults to 0, an item
     * whose data sets no colour gets code 0, which the adapter maps to red.
     */
    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // titleColor is written as an int between title and ossPicUrl. The Parcel constructor must
        // read it back with readInt at the same position.
        dest.writeString(this.descr);
        dest.writeString(this.picUrl);
        dest.writeString(this.title);
        dest.writeInt(this.titleColor);
        dest.writeString(this.ossPicUrl);
    }

    protected VipRightItem(Parcel in) {
        this.descr = in.readString();
        this.picUrl = in.readString();
        this.title = in.readString();
        this.titleColor = in.readInt();
        this.ossPicUrl = in.readString();
    }

    public static final Parcelable.Creator<VipRightItem> CREATOR = new Parcelable.Creator<VipRightItem>() {
        @Override
        public VipRightItem createFromParcel(Parcel source) {
            return new VipRightItem(source);
        }

        @Override
        public VipRightItem[] newArray(int size) {
            return new VipRightItem[size];
        }
    };
}
