package com.evrovo.yyb.framework.db.entity;

/**
 * A row of the fileUpdateInfo table: the server update time of a downloaded file, so a newer
 * version can be told apart. The fields are read directly by the table code.
 */
public class FileUpdateInfo {
    /**
     * 行id，未存入时为 -1
     */
    public int id = -1;
    /**
     * 分组，如 "<bookId>_<type>"
     */
    public String groupId;
    /**
     * 文件id
     */
    public String fileId;
    /**
     * 服务器上的更新时间
     */
    public String updateTime;

    public FileUpdateInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
