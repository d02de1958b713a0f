/*
 * Carries one news article to NewsActivity through an Intent; NewsListActivity builds it by
 * copying fields from a NewsAllListItem. setImage and setDate transform their input as it arrives.
 * The parcel methods must keep the same field order.
 */
package com.evrovo.yyb.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.AppUtils;
import com.evrovo.yyb.framework.utils.CommonUtils;

import java.util.Calendar;

public class NewsListItem implements Parcelable {

    private String id;
    private String summary;
    private String title;
    private String hits;
    private String image;
    private String date;
    private String sharePage;
    private String content;
    /**
     * NewsListActivity does not set this, so items built there carry false.
     */
    private boolean is_share;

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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getImage() {
        return image;
    }

    /**
     * Empty or null input keeps the previous image. Otherwise the value is stored after
     * AppUtils.toResUrl.
     */
    public void setImage(String image) {
        if (!TextUtils.isEmpty(image)){
            this.image = AppUtils.toResUrl(image);
        }

    }

    public String getDate() {
        return date;
    }

    /**
     * The argument is a raw date string, and only its yyyy-MM-dd form is kept. Empty input, or
     * text that parseDate cannot read (it returns null), leaves date unchanged.
     */
    public void setDate(String updateDate) {

        if (!TextUtils.isEmpty(updateDate)){
            Calendar calendar=Calendar.getInstance();

            // parseDate runs once for this check and again to set the Calendar.
            if (CommonUtils.parseDate(updateDate)!=null){
                calendar.setTime(CommonUtils.parseDate(updateDate));
                this.date = CommonUtils.formatDate(calendar.getTime(),"yyyy-MM-dd");
            }
        }

    }

    public String getSharePage() {
        return sharePage;
    }

    public void setSharePage(String sharePage) {
        this.sharePage = sharePage;
    }

    public boolean is_share() {
        return is_share;
    }

    public void setIs_share(boolean is_share) {
        this.is_share = is_share;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.summary);
        dest.writeString(this.title);
        dest.writeString(this.hits);
        dest.writeString(this.image);
        dest.writeString(this.date);
        dest.writeString(this.sharePage);
        dest.writeString(this.content);
        // The boolean goes last as a byte, 1 or 0, and the constructor reads it last.
        dest.writeByte(this.is_share ? (byte) 1 : (byte) 0);
    }

    public NewsListItem() {
    }

    /**
     * Reading straight into the fields avoids formatting the date and converting the image a
     * second time.
     */
    protected NewsListItem(Parcel in) {
        this.id = in.readString();
        this.summary = in.readString();
        this.title = in.readString();
        this.hits = in.readString();
        this.image = in.readString();
        this.date = in.readString();
        this.sharePage = in.readString();
        this.content = in.readString();
        this.is_share = in.readByte() != 0;
    }

    public static final Creator<NewsListItem> CREATOR = new Creator<NewsListItem>() {
        @Override
        public NewsListItem createFromParcel(Parcel source) {
            return new NewsListItem(source);
        }

        @Override
        public NewsListItem[] newArray(int size) {
            return new NewsListItem[size];
        }
    };
}
