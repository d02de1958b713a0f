/*
 * Holds the metadata of one uploaded resource file: names, type, module id, storage and unzip
 * status values, and two download locations. The two path setters turn a non-empty relative path
 * into a full URL by putting a fixed base address in front, and they ignore empty input.
 * getOssFilePath prefers the storage URL and falls back to the source URL. The Parcel constructor
 * assigns the stored, already-prefixed values straight to the fields, so a round trip through a
 * Parcel does not add the prefix again. All 24 fields are written and read in one fixed order,
 * with booleans as single bytes.
 */
package com.evrovo.yyb.main.holidayhomework.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ZybKnItem implements Parcelable {

    private String id;
    /**
     * Dates are kept as raw strings; nothing here parses or compares them.
     */
    private String createDate;
    private String updateDate;
    private String name;//资源名称
    private String fileName;
    private String fileType;
    private String filePath;
    private String sourceFilePath;
    private String segment;
    private String subject;
    private String version;
    private String type;//资源类型
    private boolean isPublic;
    private String bookId;
    private String moduleId;//类别
    private String ossFilePath;
    /**
     * Upload and unzip status values, counts included, are kept as strings and passed through
     * unchanged; no logic in this class reads them.
     */
    private String ossUploadFlag;
    private String ossUploadTime;
    private String ossUploadFailCount;
    private boolean isFree;
    private String unzipFlag;
    private String unzipPath;
    private String unzipFailCount;
    private String image1;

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
        this.updateDate = updateDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public void setSourceFilePath(String sourceFilePath) {
        // A null or empty argument leaves the current value as it is instead of clearing it. A
        // non-empty one gets the fixed base URL in front, e.g. "a/b.mp3" becomes the base followed
        // by "a/b.mp3". For this reason the argument is expected to be a relative path.
        if(!TextUtils.isEmpty(sourceFilePath)){
            this.sourceFilePath = "http://resource.example/"+sourceFilePath;
        }
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getOssFilePath() {
        // Returns the storage URL when one was set, otherwise the source URL. The result is null
        // if neither setter ever got a non-empty path.
        if(!TextUtils.isEmpty(ossFilePath)){
            return ossFilePath;
        }else{
            return getSourceFilePath();
        }
    }

    public void setOssFilePath(String ossFilePath) {
        // Works the same way as setSourceFilePath but uses a different base address; empty input
        // leaves the field as it is, so the getter falls back to the source URL.
        if(!TextUtils.isEmpty(ossFilePath)){
            this.ossFilePath = "http://storage.example/" + ossFilePath;
        }
    }

    public String getOssUploadFlag() {
        return ossUploadFlag;
    }

    public void setOssUploadFlag(String ossUploadFlag) {
        this.ossUploadFlag = ossUploadFlag;
    }

    public String getOssUploadTime() {
        return ossUploadTime;
    }

    public void setOssUploadTime(String ossUploadTime) {
        this.ossUploadTime = ossUploadTime;
    }

    public String getOssUploadFailCount() {
        return ossUploadFailCount;
    }

    public void setOssUploadFailCount(String ossUploadFailCount) {
        this.ossUploadFailCount = ossUploadFailCount;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public String getUnzipFlag() {
        return unzipFlag;
    }

    public void setUnzipFlag(String unzipFlag) {
        this.unzipFlag = unzipFlag;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public String getUnzipFailCount() {
        return unzipFailCount;
    }

    public void setUnzipFailCount(String unzipFailCount) {
        this.unzipFailCount = unzipFailCount;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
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
        dest.writeString(this.name);
        dest.writeString(this.fileName);
        dest.writeString(this.fileType);
        dest.writeString(this.filePath);
        // Writes the stored full URL. The constructor assigns it directly without the setter,
        // which keeps the base address from being added twice.
        dest.writeString(this.sourceFilePath);
        dest.writeString(this.segment);
        dest.writeString(this.subject);
        dest.writeString(this.version);
        dest.writeString(this.type);
        dest.writeByte(this.isPublic ? (byte) 1 : (byte) 0);
        dest.writeString(this.bookId);
        dest.writeString(this.moduleId);
        // Writes the raw field rather than getOssFilePath, so a missing storage path stays missing
        // after the round trip and the fallback to the source URL still works.
        dest.writeString(this.ossFilePath);
        dest.writeString(this.ossUploadFlag);
        dest.writeString(this.ossUploadTime);
        dest.writeString(this.ossUploadFailCount);
        dest.writeByte(this.isFree ? (byte) 1 : (byte) 0);
        dest.writeString(this.unzipFlag);
        dest.writeString(this.unzipPath);
        dest.writeString(this.unzipFailCount);
        dest.writeString(this.image1);
    }

    public ZybKnItem() {
    }

    /**
     * Reads must follow the write order exactly, since the Parcel holds no field names and one
     * misplaced read shifts every later field.
     */
    protected ZybKnItem(Parcel in) {
        this.id = in.readString();
        this.createDate = in.readString();
        this.updateDate = in.readString();
        this.name = in.readString();
        this.fileName = in.readString();
        this.fileType = in.readString();
        this.filePath = in.readString();
        this.sourceFilePath = in.readString();
        this.segment = in.readString();
        this.subject = in.readString();
        this.version = in.readString();
        this.type = in.readString();
        this.isPublic = in.readByte() != 0;
        this.bookId = in.readString();
        this.moduleId = in.readString();
        this.ossFilePath = in.readString();
        this.ossUploadFlag = in.readString();
        this.ossUploadTime = in.readString();
        this.ossUploadFailCount = in.readString();
        this.isFree = in.readByte() != 0;
        this.unzipFlag = in.readString();
        this.unzipPath = in.readString();
        this.unzipFailCount = in.readString();
        this.image1 = in.readString();
    }

    /**
     * Used by ZybDeailItem's readParcelable, which finds this field by reflection, to rebuild the
     * nested resource.
     */
    public static final Parcelable.Creator<ZybKnItem> CREATOR = new Parcelable.Creator<ZybKnItem>() {
        @Override
        public ZybKnItem createFromParcel(Parcel source) {
            return new ZybKnItem(source);
        }

        @Override
        public ZybKnItem[] newArray(int size) {
            return new ZybKnItem[size];
        }
    };
}
