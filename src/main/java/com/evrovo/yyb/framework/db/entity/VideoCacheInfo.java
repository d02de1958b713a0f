package com.evrovo.yyb.framework.db.entity;

/**
 * A row of the videoCacheInfo table: one downloaded video and the folder (directory) it
 * belongs to.
 */
public class VideoCacheInfo {
    /**
     * 行id，未存入时为 -1
     */
    private int id = -1;
    /**
     * 分类id
     */
    private String type;
    /**
     * 视频id
     */
    private String fileId;
    /**
     * 视频名称
     */
    private String name;
    /**
     * 文件大小（字节）
     */
    private int size;
    /**
     * 下载地址
     */
    private String dPath;
    /**
     * 本地保存路径
     */
    private String path;
    /**
     * 视频缩略图
     */
    private String thumbnail;
    /**
     * 视频说明
     */
    private String remark;
    /**
     * 目录id
     */
    private String dirId;
    /**
     * 目录名称
     */
    private String dirName;
    /**
     * 目录说明
     */
    private String dirRemark;
    /**
     * 目录缩略图
     */
    private String dirThumbnail;
    /**
     * 下载状态，1 为已完成
     */
    private int state;
    /**
     * 排序
     */
    private int sort;
    /**
     * 视频更新时间（毫秒）
     */
    private long fileTime;
    /**
     * 下载时间（毫秒）
     */
    private long downloadTime;
    /**
     * 目录中的视频数，仅分组查询时有值
     */
    private int num;

    public VideoCacheInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getdPath() {
        return dPath;
    }

    public void setdPath(String dPath) {
        this.dPath = dPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getDirRemark() {
        return dirRemark;
    }

    public void setDirRemark(String dirRemark) {
        this.dirRemark = dirRemark;
    }

    public String getDirThumbnail() {
        return dirThumbnail;
    }

    public void setDirThumbnail(String dirThumbnail) {
        this.dirThumbnail = dirThumbnail;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
