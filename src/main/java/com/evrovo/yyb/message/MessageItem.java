/*
 * Carries one pop-up message from the server to the dialog that shows it, as a Parcelable so it
 * can go into an intent or a bundle. The parcel constructor must read the seven fields in the
 * order writeToParcel writes them: four strings, an int, a string, an int.
 */
package com.evrovo.yyb.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 弹窗消息：标题、内容、提示、奖励图片，以及可选的新闻链接 adId。
 * type 2 用奖励弹窗显示，其他用普通消息弹窗。
 */
public class MessageItem implements Parcelable {

    private String title;
    private String content;
    private String remarks;
    private String awardImage;
    /**
     * An int flag kept as the server sends it. The code that shows the message reads its meaning,
     * and a reply that leaves it out gives 0.
     */
    private int showImage;
    /**
     * Null when the reply has no link. It is written to the parcel as null, and readString gives
     * it back as null.
     */
    private String adId;
    /**
     * An int, so a reply without a type gives 0 and the message falls to the plain dialog.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAwardImage() {
        return awardImage;
    }

    public void setAwardImage(String awardImage) {
        this.awardImage = awardImage;
    }

    public int getShowImage() {
        return showImage;
    }

    public void setShowImage(int showImage) {
        this.showImage = showImage;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.remarks);
        dest.writeString(this.awardImage);
        dest.writeInt(this.showImage);
        dest.writeString(this.adId);
        dest.writeInt(this.type);
    }

    public MessageItem() {
    }

    protected MessageItem(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.remarks = in.readString();
        this.awardImage = in.readString();
        this.showImage = in.readInt();
        this.adId = in.readString();
        this.type = in.readInt();
    }

    public static final Creator<MessageItem> CREATOR = new Creator<MessageItem>() {
        @Override
        public MessageItem createFromParcel(Parcel source) {
            return new MessageItem(source);
        }

        @Override
        public MessageItem[] newArray(int size) {
            return new MessageItem[size];
        }
    };
}
