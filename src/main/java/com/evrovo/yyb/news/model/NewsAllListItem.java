/*
 * Holds one news row as NewsListModel parses it from the list response, and can be sent through a
 * Parcel. Most members simply store values. setUpdateDate also derives a yyyy-MM-dd display date,
 * and setImage stores a resource URL instead of the raw path. writeToParcel and the Parcel
 * constructor must read and write the same fields in the same order, or values shift into the
 * wrong fields.
 */
package com.evrovo.yyb.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.Calendar;

/**
 * 文件描述：新闻列表列表Item
 */
public class NewsAllListItem  implements Parcelable {

    private String id;
    private String createDate;
    private String updateDate;
    private String title;
    private String summary;
    private String image;
    private String hits;
    /**
     * This display text, not the plain hits value, is what NewsAllListAdapter shows.
     */
    private String hitsZh;
    private boolean isTop;
    private String companyId;
    private String type;
    private boolean isPublish;
    private boolean isShare;
    private String typeName;
    private String sharePage;
    /**
     * Filled as a side effect of setUpdateDate; NewsAllListAdapter shows this value.
     */
    private String date;
    private String content;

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

    /**
     * An empty or null value is ignored, keeping any earlier updateDate and date. Otherwise the
     * raw text is stored and also parsed by CommonUtils.parseDate.
     */
    public void setUpdateDate(String updateDate) {

        if (!TextUtils.isEmpty(updateDate)){
            this.updateDate = updateDate;
            // Setting and reading back the Calendar returns the same instant, so the result is
            // simply the parsed date formatted as yyyy-MM-dd.
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(CommonUtils.parseDate(updateDate));

            setDate(CommonUtils.formatDate(calendar.getTime(),"yyyy-MM-dd"));
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getImage() {
        return image;
    }

    /**
     * An empty or null path leaves the earlier image in place. Otherwise only the converted URL is
     * stored, and getImage returns that.
     */
    public void setImage(String image) {
        if (!TextUtils.isEmpty(image)){
            this.image = AppUtils.toResourceUrl(image);
        }

    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getHitsZh() {
        return hitsZh;
    }

    public void setHitsZh(String hitsZh) {
        this.hitsZh = hitsZh;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isPublish() {
        return isPublish;
    }

    public void setPublish(boolean publish) {
        isPublish = publish;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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

    /**
     * Zero declares no special objects such as file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as one byte each, 1 or 0, and the Parcel constructor decodes them as
     * nonzero.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createDate);
        dest.writeString(this.updateDate);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.image);
        dest.writeString(this.hits);
        dest.writeString(this.hitsZh);
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeString(this.companyId);
        dest.writeString(this.type);
        dest.writeByte(this.isPublish ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShare ? (byte) 1 : (byte) 0);
        dest.writeString(this.typeName);
        dest.writeString(this.sharePage);
        dest.writeString(this.date);
        dest.writeString(this.content);
    }

    /**
     * JSON.parseArray in NewsListModel uses this no-argument constructor to create items, then
     * fills them through the setters.
     */
    public NewsAllListItem() {
    }

    /**
     * Fields are assigned directly rather than through the setters. That keeps an already
     * converted image from being converted again, and keeps date from being recomputed.
     */
    protected NewsAllListItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.image = in.readString();
        this.hits = in.readString();
        this.hitsZh = in.readString();
        this.isTop = in.readByte() != 0;
        this.companyId = in.readString();
        this.type = in.readString();
        this.isPublish = in.readByte() != 0;
        this.isShare = in.readByte() != 0;
        this.typeName = in.readString();
        this.sharePage = in.readString();
        this.date = in.readString();
        this.content = in.readString();
    }

    /**
     * Parcelable needs this CREATOR to rebuild items and arrays from a Parcel.
     */
    public static final Creator<NewsAllListItem> CREATOR = new Creator<NewsAllListItem>() {
        @Override
        public NewsAllListItem createFromParcel(Parcel source) {
            return new NewsAllListItem(source);
        }

        @Override
        public NewsAllListItem[] newArray(int size) {
            return new NewsAllListItem[size];
        }
    };
}
