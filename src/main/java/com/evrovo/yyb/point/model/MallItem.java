/*
 * Holds one category of the points mall with its goods, and passes the whole category, goods
 * included, between screens as a Parcelable. The parcel writes two strings and then the list, and
 * the constructor reads them back in the same order.
 */
package com.evrovo.yyb.point.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * 积分商城分类：分类 id、名称及其下的商品
 */
public class MallItem implements Parcelable {

    private String typeId;
    private String typeName;
    private List<GoodsItem> goods;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<GoodsItem> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsItem> goods) {
        this.goods = goods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.typeId);
        dest.writeString(this.typeName);
        // writeTypedList needs each GoodsItem to be a Parcelable. A null list is written as a
        // marker that createTypedArrayList turns back into null rather than an empty list.
        dest.writeTypedList(this.goods);
    }

    public MallItem() {
    }

    protected MallItem(Parcel in) {
        this.typeId = in.readString();
        this.typeName = in.readString();
        this.goods = in.createTypedArrayList(GoodsItem.CREATOR);
    }

    public static final Creator<MallItem> CREATOR = new Creator<MallItem>() {
        @Override
        public MallItem createFromParcel(Parcel source) {
            return new MallItem(source);
        }

        @Override
        public MallItem[] newArray(int size) {
            return new MallItem[size];
        }
    };
}
