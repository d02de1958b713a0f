/*
 * A parcelable value object that describes one full-list tip: an id, an image resource with a flag
 * for animated images, a text, a text color and whether the background is translucent. Each setter
 * returns this, so a tip can be built in one chained expression. writeToParcel and the Parcel
 * constructor move the six fields in the same fixed order.
 */
package com.evrovo.yyb.framework.widget.rview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：MRecyclerView提示数据
 */
public class MRecyclerTipsItem implements Parcelable {
    /**
     * Stays -1 until set; the MRecyclerView factory tips use ids 0 to 3.
     */
    private int id = -1;
    private int imageResourceId;
    private boolean isGif = false;
    private String tipsText;
    private boolean isBackgroundTranslucent = false;
    /**
     * Defaults to 0 when never set.
     */
    private int textColor;

    public MRecyclerTipsItem() {
        super();
    }

    public int getId() {
        return id;
    }

    public MRecyclerTipsItem setId(int id) {
        this.id = id;
        return this;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public MRecyclerTipsItem setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
        return this;
    }

    public boolean isGif() {
        return isGif;
    }

    public MRecyclerTipsItem setGif(boolean isGif) {
        this.isGif = isGif;
        return this;
    }

    public String getTipsText() {
        return tipsText;
    }

    public MRecyclerTipsItem setTipsText(String tipsText) {
        this.tipsText = tipsText;
        return this;
    }

    public boolean isBackgroundTranslucent() {
        return isBackgroundTranslucent;
    }

    public MRecyclerTipsItem setBackgroundTranslucent(boolean backgroundTranslucent) {
        isBackgroundTranslucent = backgroundTranslucent;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public MRecyclerTipsItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering only one side
     * would shift every later value.
     */
    protected MRecyclerTipsItem(Parcel in) {
        this.id = in.readInt();
        this.imageResourceId = in.readInt();
        // Booleans travel as one byte, where any nonzero value reads as true, matching the 1/0
        // written below.
        this.isGif = in.readByte() != 0;
        this.tipsText = in.readString();
        this.isBackgroundTranslucent = in.readByte() != 0;
        this.textColor = in.readInt();
    }

    public static final Creator<MRecyclerTipsItem> CREATOR = new Creator<MRecyclerTipsItem>() {
        @Override
        public MRecyclerTipsItem createFromParcel(Parcel source) {
            return new MRecyclerTipsItem(source);
        }

        @Override
        public MRecyclerTipsItem[] newArray(int size) {
            return new MRecyclerTipsItem[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.imageResourceId);
        dest.writeByte(this.isGif ? (byte) 1 : (byte) 0);
        dest.writeString(this.tipsText);
        dest.writeByte(this.isBackgroundTranslucent ? (byte) 1 : (byte) 0);
        dest.writeInt(this.textColor);
    }
}
