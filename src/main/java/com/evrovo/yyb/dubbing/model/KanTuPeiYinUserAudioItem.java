/*
 * Holds one recorded clip for a picture. fastjson parses it from the userAudioList reply, and as a
 * Parcelable on top of DownLoadPubItem it can cross Android components. mp3File can be set two
 * ways: setMp3File prefixes a server path with the fixed audio host, while setMp3FileByLocal
 * stores the value as given. The Parcel constructor reads the fields back in the order
 * writeToParcel wrote them, after the parent's fields.
 */
package com.evrovo.yyb.dubbing.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.book.download.model.DownLoadPubItem;

public class KanTuPeiYinUserAudioItem extends DownLoadPubItem {
    /**
     * 图片id
     */
    private String pictureId;

    /**
     * 用户语音文件
     */
    private String mp3File;

    /**
     * 图片文件
     */
    private String pictureFile;

    /**
     * 图片标题
     */
    private String pictureName;

    /**
     * 排序
     */
    private int sort;

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }

    public String getMp3File() {
        return mp3File;
    }

    public void setMp3File(String mp3File) {
        // Null or empty input keeps the earlier value. Any other input gets the host prefix, with
        // no check for an already complete URL.
        if(!TextUtils.isEmpty(mp3File)){
            this.mp3File = "http://audio.example/" + mp3File;
        }
    }

    public void setMp3FileByLocal(String mp3File) {
        // Stores any value, null included, with no prefix.
        this.mp3File = mp3File;
    }

    public String getPictureFile() {
        return pictureFile;
    }

    public void setPictureFile(String pictureFile) {
        this.pictureFile = pictureFile;
    }

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the parent's fields, the order is pictureId, mp3File, pictureFile, pictureName,
        // sort. The Parcel constructor must follow it exactly.
        super.writeToParcel(dest, flags);
        dest.writeString(this.pictureId);
        dest.writeString(this.mp3File);
        dest.writeString(this.pictureFile);
        dest.writeString(this.pictureName);
        dest.writeInt(this.sort);
    }

    public KanTuPeiYinUserAudioItem() {
    }

    protected KanTuPeiYinUserAudioItem(Parcel in) {
        super(in);
        this.pictureId = in.readString();
        // mp3File is restored exactly as it was written, so an already prefixed URL does not get a
        // second prefix.
        this.mp3File = in.readString();
        this.pictureFile = in.readString();
        this.pictureName = in.readString();
        this.sort = in.readInt();
    }

    public static final Parcelable.Creator<KanTuPeiYinUserAudioItem> CREATOR = new Parcelable.Creator<KanTuPeiYinUserAudioItem>() {
        @Override
        public KanTuPeiYinUserAudioItem createFromParcel(Parcel source) {
            return new KanTuPeiYinUserAudioItem(source);
        }

        @Override
        public KanTuPeiYinUserAudioItem[] newArray(int size) {
            return new KanTuPeiYinUserAudioItem[size];
        }
    };
}
