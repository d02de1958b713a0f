/*
 * Holds one row of a detail list as a Parcelable value: a view type, a title, optional nested
 * items, a grid span size, a completion status and counts of right and wrong answers. getAccuracy
 * turns those counts into a display label, with a special case for view type 1. The setters for
 * id, view type, title, nested items, span size and preview return this, so calls can be chained.
 * The status, count and finishItem setters return void. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.evrovo.yyb.main.holidayhomework.bzzy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovo.yyb.framework.utils.BoolParser;
import com.evrovo.yyb.main.holidayhomework.bean.KwQuestionItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybDeailItem;
import com.evrovo.yyb.main.holidayhomework.bean.ZybItem;
import com.evrovo.yyb.main.holidayhomework.zzy.model.bean.ZzyDetailFinishItem;

public class BzzyDetailItem implements Parcelable {
    private int id;
    private int itemViewType; //数据类型
    private String title; //标题
    private KwQuestionItem kwQuestionItem;
    private ZybDeailItem zybDeailItem;
    private ZybItem zybItem;
    private int spanSize;
    /**
     * Defaults to false and travels as the last byte of the parcel.
     */
    private boolean isPreview=false;
    private boolean status; //完成状态
    private int falseCount;//错误次数
    private int trueCount;//正确次数
    private ZzyDetailFinishItem finishItem;




    /**
     * Builds the accuracy label. For view type 1 whose upload resource has module id "8", it
     * returns the completed text whatever the counts are. Otherwise it returns trueCount over the
     * total as a rounded percentage. For example, trueCount 2 and falseCount 1 give 0.6667 × 100 =
     * 66.67, which rounds to "正确率:67%".
     */
    public String getAccuracy() {
        if(itemViewType==1){
            if(getZybDeailItem()!=null&&getZybDeailItem().getUploadResource()!=null&&getZybDeailItem().getUploadResource().getModuleId().equals("8")){//模块8只显示已完成，不显示正确率
                return "已完成";
            }
        }
        // With no answers recorded the total is zero, so a fixed 0% is returned instead of
        // computing 0/0.
        if((trueCount+falseCount)==0){
            return "正确率:"+"0"+"%";
        }

        // The cast to double makes the division fractional. Integer division would give only 0% or
        // 100%.
        return  "正确率:"+ (int) Math.round((trueCount / (double)(trueCount + falseCount)) * 100) +"%";
    }

    public BzzyDetailItem() {
    }

    public int getId() {
        return id;
    }

    public BzzyDetailItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public BzzyDetailItem setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BzzyDetailItem setTitle(String title) {
        this.title = title;
        return this;
    }
    public KwQuestionItem getKwQuestionItem() {
        return kwQuestionItem;
    }

    public BzzyDetailItem setKwQuestionItem(KwQuestionItem kwQuestionItem) {
        this.kwQuestionItem = kwQuestionItem;
        return this;
    }
    public int getSpanSize() {
        return spanSize;
    }

    public BzzyDetailItem setSpanSize(int spanSize) {
        this.spanSize = spanSize;
        return this;
    }

    public ZybItem getZybItem() {
        return zybItem;
    }

    public BzzyDetailItem setZybItem(ZybItem zybItem) {
        this.zybItem = zybItem;
        return this;
    }
    public boolean isPreview() {
        return isPreview;
    }

    public BzzyDetailItem setPreview(boolean preview) {
        isPreview = preview;
        return this;
    }

    public ZybDeailItem getZybDeailItem() {
        return zybDeailItem;
    }

    public BzzyDetailItem setZybDeailItem(ZybDeailItem zybDeailItem) {
        this.zybDeailItem = zybDeailItem;
        return this;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Lets callers holding a text status set the same boolean; the conversion is left to
     * BoolParser.
     */
    public void setStatus(String status) {
        this.status = BoolParser.parse(status);
    }

    public int getFalseCount() {
        return falseCount;
    }

    public void setFalseCount(int falseCount) {
        this.falseCount = falseCount;
    }

    public int getTrueCount() {
        return trueCount;
    }

    public void setTrueCount(int trueCount) {
        this.trueCount = trueCount;
    }

    public ZzyDetailFinishItem getFinishItem() {
        return finishItem;
    }

    public void setFinishItem(ZzyDetailFinishItem finishItem) {
        this.finishItem = finishItem;
    }

    /**
     * Read order is id, view type, title, zybItem, kwQuestionItem, zybDeailItem, span size, status
     * byte, false count, true count, finishItem, preview byte. This differs from the declaration
     * order of the fields but matches writeToParcel. A field added on one side must be added at
     * the same position on the other, or every later value is misread.
     */
    protected BzzyDetailItem(Parcel in) {
        id = in.readInt();
        itemViewType = in.readInt();
        title = in.readString();
        zybItem = in.readParcelable(ZybItem.class.getClassLoader());
        kwQuestionItem = in.readParcelable(KwQuestionItem.class.getClassLoader());
        zybDeailItem = in.readParcelable(ZybDeailItem.class.getClassLoader());
        spanSize = in.readInt();
        // Booleans are stored as one byte each; any non-zero byte reads back as true.
        status = in.readByte() != 0;
        falseCount=in.readInt();
        trueCount=in.readInt();
        finishItem=in.readParcelable(ZzyDetailFinishItem.class.getClassLoader());
        isPreview=in.readByte() != 0;

    }


    /**
     * Returns 0 because no special contents such as file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(itemViewType);
        dest.writeString(title);
        dest.writeParcelable(zybItem, flags);
        dest.writeParcelable(kwQuestionItem, flags);
        dest.writeParcelable(zybDeailItem, flags);
        dest.writeInt(spanSize);
        // Written as 1 or 0 so the constructor's non-zero check restores it.
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeInt(falseCount);
        dest.writeInt(trueCount);
        dest.writeParcelable(finishItem, flags);
        dest.writeByte((byte) (isPreview ? 1 : 0));
    }

    /**
     * Android's Parcelable machinery looks up this static CREATOR to rebuild instances. It
     * delegates to the protected parcel constructor, and newArray makes typed arrays.
     */
    public static final Creator<BzzyDetailItem> CREATOR = new Creator<BzzyDetailItem>() {
        @Override
        public BzzyDetailItem createFromParcel(Parcel in) {
            return new BzzyDetailItem(in);
        }

        @Override
        public BzzyDetailItem[] newArray(int size) {
            return new BzzyDetailItem[size];
        }
    };
}
