/*
 * Holds one news entry: text fields, an image, a share flag and a display date that setUpdateDate
 * derives from updateDate. The object can be written to and restored from an Android Parcel. Two
 * setters ignore null or empty input, so an earlier value stays in place. The parcel form writes
 * every field in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.evrovo.yyb.main.extracurricular.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.Calendar;

/**
 * 说明：资讯
 */
public class AppNewsItem implements Parcelable {

    private String id;
    private String createDate;
    private String updateDate;
    private String summary;
    private String hits;
    private String title;
    private String image;
    private String sharePage;
    private String date;
    private boolean is_share;
    /**
     * Declared after is_share but written and read last in the parcel; only the match between the
     * write and read order matters, not the declaration order.
     */
    private String content;
    private String type;
    private String typeName;
    private String hitsZh;


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        // Null or empty input is ignored, leaving both updateDate and date unchanged.
        if (!TextUtils.isEmpty(updateDate)) {
            this.updateDate = updateDate;
            Calendar calendar = Calendar.getInstance();
            // CommonUtils.parseDate turns the raw text into a Date. The Calendar only carries that
            // instant, which is then formatted as a zero-padded year-month-day string and stored
            // through setDate. As a result, each non-empty updateDate passed here also replaces
            // date.
            calendar.setTime(CommonUtils.parseDate(updateDate));
            setDate(CommonUtils.formatDate(calendar.getTime(), "yyyy-MM-dd"));
        }
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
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

    public void setImage(String image) {
        // Unlike the other text setters, null or empty input is skipped here, so an image already
        // set is not cleared.
        if (!TextUtils.isEmpty(image)) {
            this.image = image;
        }
    }

    public String getSharePage() {
        return sharePage;
    }

    public void setSharePage(String sharePage) {
        this.sharePage = sharePage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isIs_share() {
        return is_share;
    }

    public void setIs_share(boolean is_share) {
        this.is_share = is_share;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getHitsZh() {
        return hitsZh;
    }

    public void setHitsZh(String hitsZh) {
        this.hitsZh = hitsZh;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.summary);
        dest.writeString(this.hits);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.sharePage);
        dest.writeString(this.date);
        // The share flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.is_share ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeString(this.typeName);
        dest.writeString(this.hitsZh);
        dest.writeString(this.content);
    }

    public AppNewsItem() {
    }

    /**
     * Assigns fields directly instead of calling the setters. Because of this, date comes from the
     * parcel rather than being derived again from updateDate, and a null image is restored as
     * null.
     */
    protected AppNewsItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.summary = in.readString();
        this.hits = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.sharePage = in.readString();
        this.date = in.readString();
        this.is_share = in.readByte() != 0;
        this.type = in.readString();
        this.typeName = in.readString();
        this.hitsZh = in.readString();
        this.content = in.readString();
    }

    public static final Creator<AppNewsItem> CREATOR = new Creator<AppNewsItem>() {
        @Override
        public AppNewsItem createFromParcel(Parcel source) {
            return new AppNewsItem(source);
        }

        @Override
        public AppNewsItem[] newArray(int size) {
            return new AppNewsItem[size];
        }
    };
}
