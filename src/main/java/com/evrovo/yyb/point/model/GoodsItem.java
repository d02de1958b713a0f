/*
 * Holds one exchangeable goods entry and carries it between Android components as a Parcelable.
 * MallModel builds instances with JSON.parseArray, which fills them through the setters. setImage
 * is the only setter that transforms its input. writeToParcel and the Parcel constructor move the
 * seven fields in one shared order.
 */
package com.evrovo.yyb.point.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;

/**
 * 商品信息
 */
public class GoodsItem implements Parcelable {
    private String id;
    private int point;
    private String image;
    private String name;
    /**
     * Read together with dubbinghasBuy: MallGoodsAdapter shows an item as owned only when this is
     * non-empty and dubbinghasBuy is true.
     */
    private String dubbingId;
    private boolean dubbinghasBuy;
    private boolean isCanexchange = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        // Empty or null input is ignored, leaving the earlier value (null on a new object);
        // non-empty input is stored after AppUtils.toResUrl.
        if (!TextUtils.isEmpty(image)) {
            this.image = AppUtils.toResUrl(image);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDubbingId() {
        return dubbingId;
    }

    public void setDubbingId(String dubbingId) {
        this.dubbingId = dubbingId;
    }

    public boolean isDubbinghasBuy() {
        return dubbinghasBuy;
    }

    public void setDubbinghasBuy(boolean dubbinghasBuy) {
        this.dubbinghasBuy = dubbinghasBuy;
    }

    public boolean isCanexchange() {
        return isCanexchange;
    }

    public void setCanexchange(boolean canexchange) {
        isCanexchange = canexchange;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; Parcel keeps no field names,
        // so swapping two writes would misread every later field.
        dest.writeString(this.id);
        dest.writeInt(this.point);
        dest.writeString(this.image);
        dest.writeString(this.name);
        dest.writeString(this.dubbingId);
        // Booleans travel as one byte, 1 for true and 0 for false.
        dest.writeByte(this.dubbinghasBuy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCanexchange ? (byte) 1 : (byte) 0);
    }

    public GoodsItem() {
    }

    protected GoodsItem(Parcel in) {
        this.id = in.readString();
        this.point = in.readInt();
        // Assigns the field directly instead of calling setImage, so a URL already converted
        // before writing is not passed through toResUrl again.
        this.image = in.readString();
        this.name = in.readString();
        this.dubbingId = in.readString();
        this.dubbinghasBuy = in.readByte() != 0;
        this.isCanexchange = in.readByte() != 0;
    }

    public static final Parcelable.Creator<GoodsItem> CREATOR = new Parcelable.Creator<GoodsItem>() {
        @Override
        public GoodsItem createFromParcel(Parcel source) {
            return new GoodsItem(source);
        }

        @Override
        public GoodsItem[] newArray(int size) {
            return new GoodsItem[size];
        }
    };
}
