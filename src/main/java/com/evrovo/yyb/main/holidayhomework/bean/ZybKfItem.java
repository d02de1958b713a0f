package com.evrovo.yyb.main.holidayhomework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One open homework question (开放作业): a title, its content and which answer modes (audio,
 * photo, video) a student may hand in. homeworkId and studentId are not sent by the server; the
 * teacher's check screens fill them in before opening the detail page.
 */
public class ZybKfItem implements Parcelable {

    private String id;
    private String title;
    private String content;
    /**
     * The server sends the three flags as canSubmitAudio, canSubmitPic and canSubmitVedio
     * ("1"/"0"), the same names the create request uses.
     */
    private boolean canSubmitAudio;
    private boolean canSubmitPic;
    private boolean canSubmitVedio;
    private String homeworkId;
    private String studentId;

    public ZybKfItem() {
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCanSubmitAudioS() {
        return canSubmitAudio;
    }

    @JSONField(name = "canSubmitAudio")
    public void setCanSubmitAudioS(boolean canSubmitAudio) {
        this.canSubmitAudio = canSubmitAudio;
    }

    public boolean isCanSubmitPicC() {
        return canSubmitPic;
    }

    @JSONField(name = "canSubmitPic")
    public void setCanSubmitPicC(boolean canSubmitPic) {
        this.canSubmitPic = canSubmitPic;
    }

    public boolean isCanSubmitVedioS() {
        return canSubmitVedio;
    }

    @JSONField(name = "canSubmitVedio")
    public void setCanSubmitVedioS(boolean canSubmitVedio) {
        this.canSubmitVedio = canSubmitVedio;
    }

    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeByte(this.canSubmitAudio ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canSubmitPic ? (byte) 1 : (byte) 0);
        dest.writeByte(this.canSubmitVedio ? (byte) 1 : (byte) 0);
        dest.writeString(this.homeworkId);
        dest.writeString(this.studentId);
    }

    protected ZybKfItem(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.canSubmitAudio = in.readByte() != 0;
        this.canSubmitPic = in.readByte() != 0;
        this.canSubmitVedio = in.readByte() != 0;
        this.homeworkId = in.readString();
        this.studentId = in.readString();
    }

    public static final Parcelable.Creator<ZybKfItem> CREATOR = new Parcelable.Creator<ZybKfItem>() {
        @Override
        public ZybKfItem createFromParcel(Parcel source) {
            return new ZybKfItem(source);
        }

        @Override
        public ZybKfItem[] newArray(int size) {
            return new ZybKfItem[size];
        }
    };
}
