/*
 * Shared base for downloadable entries. It holds the file id, the server URL and the suffix
 * derived from it, the local save path, the download task state, and flags for update, purchase
 * and email. setFilePath turns relative paths into full URLs and sets the suffix as a side effect.
 * The class is Parcelable with a fixed field order that subclasses extend by writing their own
 * fields after these.
 */
package com.evrovo.yyb.book.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evrovo.yyb.App;
import com.evrovo.yyb.Constants;

public class DownLoadPubItem implements Parcelable {
    /**
     * 文件id
     */
    private String id = "";
    /**
     * 封面图
     */
    private String icon = "";
    /**
     * 文件类型后缀
     */
    private String suffix = "";
    /**
     * 文件存储地址
     */
    private String saveFilePath = "";
    /**
     * 下载状态
     */
    private int downLoadStatus = 0;
    /**
     * 下载失败提示消息
     */
    private String msg = "";
    /**
     * 下载id
     */
    private int downLoadId = -1;
    /**
     * 下载进度
     */
    private int downLoadProgress = 0;
    /**
     * 文件大小
     */
    private double size;
    /**
     * 云端文件地址
     */
    private String filePath = "";
    /**
     * 云端文件更新时间
     */
    private String updateTime = "";
    /**
     * 本地缓存表id
     */
    private int sqlId = -1;
    /**
     * 是否发送邮件
     */
    private boolean isSendEmail = false;
    /**
     * 文件是否更新
     */
    private boolean isNeedUpdate = false;
    /**
     * 文件是否需要购买
     */
    private boolean isNeedBuy = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getDownLoadId() {
        return downLoadId;
    }

    public void setDownLoadId(int downLoadId) {
        this.downLoadId = downLoadId;
    }

    public int getDownLoadProgress() {
        return downLoadProgress;
    }

    public void setDownLoadProgress(int downLoadProgress) {
        this.downLoadProgress = downLoadProgress;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        // Null or empty input leaves both filePath and suffix unchanged. A value that already
        // starts with http: or https: is stored as is. Otherwise the channel picks the host
        // prefix: "yjb" uses Constants.secondaryPrefix, and every other channel gets the same
        // fixed host.
        if (!TextUtils.isEmpty(filePath)) {
            if (filePath.startsWith("http:") || filePath.startsWith("https:")) {
                this.filePath = filePath;
            } else {
                String channel = App.getInstance().getChannel();
                if ("yjb".equals(channel)) {
                    this.filePath = Constants.secondaryPrefix + filePath;
                } else if ("pep".equals(channel)) {
                    this.filePath = "http://oss.files.example/" + filePath;
                } else {
                    this.filePath = "http://oss.files.example/" + filePath;
                }
            }
            // The suffix is taken from the argument, not from the prefixed URL, and it includes
            // the dot. For example, "a/b.mp3" gives ".mp3". If the last path segment has no dot,
            // the suffix is empty.
            int dotIndex = filePath.lastIndexOf(".");
            // A dot before the last slash does not count. For example, "dir.v2/file" gives an
            // empty suffix, because the dot sits in a folder name.
            setSuffix(dotIndex > filePath.lastIndexOf("/") ? filePath.substring(dotIndex) : "");
        }
    }

    public boolean isSendEmail() {
        return isSendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        isSendEmail = sendEmail;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getSqlId() {
        return sqlId;
    }

    public void setSqlId(int sqlId) {
        this.sqlId = sqlId;
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    public boolean isNeedBuy() {
        return isNeedBuy;
    }

    public void setNeedBuy(boolean needBuy) {
        isNeedBuy = needBuy;
    }

    public DownLoadPubItem() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.icon);
        dest.writeString(this.suffix);
        dest.writeString(this.saveFilePath);
        dest.writeInt(this.downLoadStatus);
        dest.writeString(this.msg);
        dest.writeInt(this.downLoadId);
        dest.writeInt(this.downLoadProgress);
        dest.writeDouble(this.size);
        dest.writeString(this.filePath);
        dest.writeByte(this.isSendEmail ? (byte) 1 : (byte) 0);
        dest.writeString(this.updateTime);
        dest.writeInt(this.sqlId);
        dest.writeByte(this.isNeedUpdate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNeedBuy ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must match writeToParcel's order exactly; a mismatch would silently assign values to
     * the wrong fields.
     */
    protected DownLoadPubItem(Parcel in) {
        this.id = in.readString();
        this.icon = in.readString();
        this.suffix = in.readString();
        this.saveFilePath = in.readString();
        this.downLoadStatus = in.readInt();
        this.msg = in.readString();
        this.downLoadId = in.readInt();
        this.downLoadProgress = in.readInt();
        this.size = in.readDouble();
        this.filePath = in.readString();
        this.isSendEmail = in.readByte() != 0;
        this.updateTime = in.readString();
        this.sqlId = in.readInt();
        this.isNeedUpdate = in.readByte() != 0;
        this.isNeedBuy = in.readByte() != 0;
    }

    public static final Creator<DownLoadPubItem> CREATOR = new Creator<DownLoadPubItem>() {
        @Override
        public DownLoadPubItem createFromParcel(Parcel source) {
            return new DownLoadPubItem(source);
        }

        @Override
        public DownLoadPubItem[] newArray(int size) {
            return new DownLoadPubItem[size];
        }
    };
}
