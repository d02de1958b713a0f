package com.evrovo.yyb.framework.utils.oss;

/**
 * oss 上传路径常量
 */


public enum  OssUploadItem {
    AUDIO_UPLOAD("userfiles/audioUpload/" + OssBasePath.BASE_PATH),
    HOMEWORK_IMG("userfiles/uploadImg/" + OssBasePath.BASE_PATH),
    UPLOAD_MP3("userfiles/uploadMp3/" + OssBasePath.BASE_PATH),
    UPLOAD_RECORD("userfiles/uploadRecord/" + OssBasePath.BASE_PATH),
    HEAD_UPLOAD("userfiles/headUpload/" + OssBasePath.BASE_PATH),
    HOLIDAY_MP3("userfiles/holidayMp3/" + OssBasePath.BASE_PATH),
    HOLIDAY_VIDEO("userfiles/holidayVideo/" + OssBasePath.BASE_PATH);

    private String filePath;

    OssUploadItem(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
