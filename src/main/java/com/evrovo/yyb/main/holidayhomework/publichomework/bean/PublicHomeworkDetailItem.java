/*
 * Holds one detail entry of a public homework: a type code, title, text, an int image value, a
 * method name, audio and video paths, and a list of image strings. It moves that entry between
 * Android components as a Parcelable. Every setter returns the same object, so calls can be
 * chained while an entry is built. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must be changed together. CREATOR hands Android that
 * constructor for unparcelling.
 */
package com.evrovo.yyb.main.holidayhomework.publichomework.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 公共作业的明细项
 */
public class PublicHomeworkDetailItem implements Parcelable {

    private int itemType; //类型
    private String title;//题目
    private String content;//内容

    private String methodName;//方法名
    private String audioPath;//录音文件

    public ArrayList<String> getImageList() {
        return imageList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through this
     * item.
     */
    public PublicHomeworkDetailItem setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    private ArrayList<String> imageList; //图片列表

    /**
     * Parcelled as a plain int right after content, so its position in both the read and write
     * sequences must stay the same.
     */
    private int image;

    private String videoPath;//视频文件

    public String getAudioPath() {
        return audioPath;
    }

    public PublicHomeworkDetailItem setAudioPath(String audioPath) {
        this.audioPath = audioPath;
        return this;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public PublicHomeworkDetailItem setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public int getItemType() {
        return itemType;
    }

    public PublicHomeworkDetailItem setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PublicHomeworkDetailItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public PublicHomeworkDetailItem setContent(String content) {
        this.content = content;
        return this;
    }

    public int getImage() {
        return image;
    }

    public PublicHomeworkDetailItem setImage(int image) {
        this.image = image;
        return this;
    }

    public String getMethodName() {
        return methodName;
    }

    public PublicHomeworkDetailItem setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }


    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no content flags are reported.
        return 0;
    }

    public PublicHomeworkDetailItem(){

    }


    /**
     * Reads in writeToParcel's order: itemType, title, content, image, methodName, audioPath,
     * imageList, videoPath. A field added to one side only shifts every later read.
     */
    public PublicHomeworkDetailItem(Parcel in) {
        itemType = in.readInt();
        title = in.readString();
        content = in.readString();
        image = in.readInt();
        methodName = in.readString();
        audioPath=in.readString();
        // createStringArrayList pairs with writeStringList, so a null list written on the other
        // side comes back as null rather than empty.
        imageList = in.createStringArrayList();
        videoPath=in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(image);
        dest.writeString(methodName);
        dest.writeString(audioPath);
        dest.writeStringList(imageList);
        dest.writeString(videoPath);
    }

    public static final Creator<PublicHomeworkDetailItem> CREATOR = new Creator<PublicHomeworkDetailItem>() {
        @Override
        public PublicHomeworkDetailItem createFromParcel(Parcel in) {
            return new PublicHomeworkDetailItem(in);
        }

        @Override
        public PublicHomeworkDetailItem[] newArray(int size) {
            return new PublicHomeworkDetailItem[size];
        }
    };
}
