/*
 * A banner (carousel ad) item that is carried between screens as a Parcelable. Its state is ten
 * strings and five boolean flags. writeToParcel and the Parcel constructor must keep the same
 * field order, because a Parcel stores values by position and not by name. CREATOR is the entry
 * point Android uses to rebuild an item from a Parcel.
 */
package com.evrovo.yyb.main.find.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告（轮播图）条目，从广告列表接口解析，可放进 Intent 传给新闻详情页。
 */
public class BannerItem implements Parcelable {

    /**
     * Every string field stays null until its setter runs or a Parcel supplies it.
     */
    private String id;
    private String title;
    private String summary;
    /**
     * 跳转内容，如 "http:..."、"page:..."、"innerBrowser:..." 或 "htmlContent:..."
     */
    private String content;
    private String htmlAddress;
    private String image;
    private String hits;
    private String updateDate;
    private String sharePage;
    /**
     * "writingContestDialog" 表示作文大赛弹框
     */
    private String remarks;
    /**
     * All five flags are false on a new item and are only changed through their setters or the
     * Parcel constructor.
     */
    private boolean share;
    private boolean androidShow;
    private boolean teacherShow;
    private boolean studentShow;
    private boolean vipShow;

    /**
     * Creates an empty item with all strings null and all flags false, which the setters then fill
     * in.
     */
    public BannerItem() {
    }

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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHtmlAddress() {
        return htmlAddress;
    }

    public void setHtmlAddress(String htmlAddress) {
        this.htmlAddress = htmlAddress;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getSharePage() {
        return sharePage;
    }

    public void setSharePage(String sharePage) {
        this.sharePage = sharePage;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isAndroidShow() {
        return androidShow;
    }

    public void setAndroidShow(boolean androidShow) {
        this.androidShow = androidShow;
    }

    public boolean isTeacherShow() {
        return teacherShow;
    }

    public void setTeacherShow(boolean teacherShow) {
        this.teacherShow = teacherShow;
    }

    public boolean isStudentShow() {
        return studentShow;
    }

    public void setStudentShow(boolean studentShow) {
        this.studentShow = studentShow;
    }

    public boolean isVipShow() {
        return vipShow;
    }

    public void setVipShow(boolean vipShow) {
        this.vipShow = vipShow;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so there are no special contents to
        // report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ten strings first and the five flags after them, and the Parcel constructor
        // reads them back in exactly this order. For example, swapping title and summary here
        // alone would put each value into the other field on the receiving side.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.content);
        dest.writeString(this.htmlAddress);
        dest.writeString(this.image);
        dest.writeString(this.hits);
        dest.writeString(this.updateDate);
        dest.writeString(this.sharePage);
        dest.writeString(this.remarks);
        // Each flag is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.share ? (byte) 1 : (byte) 0);
        dest.writeByte(this.androidShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.teacherShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.studentShow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vipShow ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads values in the same sequence writeToParcel wrote them. A null string written by
     * writeString comes back as null from readString.
     */
    protected BannerItem(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.content = in.readString();
        this.htmlAddress = in.readString();
        this.image = in.readString();
        this.hits = in.readString();
        this.updateDate = in.readString();
        this.sharePage = in.readString();
        this.remarks = in.readString();
        // Any nonzero byte reads as true, so the 1/0 bytes from writeToParcel round-trip
        // unchanged.
        this.share = in.readByte() != 0;
        this.androidShow = in.readByte() != 0;
        this.teacherShow = in.readByte() != 0;
        this.studentShow = in.readByte() != 0;
        this.vipShow = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field, named CREATOR, to rebuild items from a Parcel.
     * newArray lets it build typed arrays, such as for a list extra.
     */
    public static final Creator<BannerItem> CREATOR = new Creator<BannerItem>() {
        @Override
        public BannerItem createFromParcel(Parcel source) {
            return new BannerItem(source);
        }

        @Override
        public BannerItem[] newArray(int size) {
            return new BannerItem[size];
        }
    };
}
