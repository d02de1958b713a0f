/*
 * Fixed upload folders, each extended on every read by the user and device path segment.
 */
package com.evrovo.yyb.framework.utils.oss;

/**
 * oss 上传路径常量
 */


public enum  OssUploadItem {
    AUDIO_UPLOAD("userfiles/audioUpload/"),
    HOMEWORK_IMG("userfiles/uploadImg/"),
    UPLOAD_MP3("userfiles/uploadMp3/"),
    UPLOAD_RECORD("userfiles/uploadRecord/"),
    HEAD_UPLOAD("userfiles/headUpload/"),
    HOLIDAY_MP3("userfiles/holidayMp3/"),
    HOLIDAY_VIDEO("userfiles/holidayVideo/");

    private String filePath;

    OssUploadItem(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Example: HEAD_UPLOAD with user 7 and device code X gives userfiles/headUpload/7/X/, which
     * ends in a slash so a file name can be appended directly.
     */
    public String getFilePath() {
        return filePath + OssBasePath.basePath();
    }
}
