/*
 * Plain holder for the parameters of one file download request: the request URL definition, a key,
 * file and save names, the save path, the download-folder kind, the file type, an extra string and
 * three switches for auto start, forced update and caching. Values are set through the full
 * constructor or the setters.
 */
package com.evrovo.yyb.book.download.model;

import com.evrovo.yyb.Constants;
import com.evrovo.yyb.framework.model.DownLoadFileDefine;
import com.evrovo.yyb.framework.model.RequestDefine;

/**
 * 文件下载
 */

public class DownLoadTask {

    /**
     * 文件下载url
     */
    private RequestDefine.eRequestURL requestUrl;
    /**
     * 标记
     */
    private String requestKey;
    /**
     * 文件名
     */
    private String fileName;
    /**
     * 存储路径
     */
    private String savePath;
    /**
     * 保存的文件名
     */
    private String saveName;
    /**
     * 下载路径枚举
     */
    private DownLoadFileDefine.eDownLoadFileName downLoadFileDefine;
    /**
     * 是否自动开启下载
     */
    private boolean autoStart = false;
    /**
     * 是否强制更新
     */
    private boolean forceUpdate = false;
    /**
     * 是否使用文件缓存
     */
    private boolean cacheable = false;
    /**
     * 文件类型
     */
    private Constants.FILE_TYPE fileType;
    /**
     * 额外参数
     */
    private String extra = "";

    /**
     * Leaves the three switches false and extra as "", with every other field null.
     */
    public DownLoadTask() {
    }

    /**
     * Five of the eleven parameters are Strings (requestKey, fileName, savePath, saveName, extra),
     * so swapping any two still compiles. Callers must follow this exact order, which differs from
     * the field order; for example, fileType comes last. Every argument is stored through its
     * setter, so a null extra replaces the "" default.
     */
    public DownLoadTask(String requestKey, String fileName, String savePath
            , RequestDefine.eRequestURL requestUrl, boolean autoStart, boolean forceUpdate
            , boolean cacheable, DownLoadFileDefine.eDownLoadFileName downLoadFileDefine
            , String saveName, String extra,Constants.FILE_TYPE fileType) {
        setRequestKey(requestKey);
        setFileName(fileName);
        setSavePath(savePath);
        setRequestUrl(requestUrl);
        setAutoStart(autoStart);
        setForceUpdate(forceUpdate);
        setCacheable(cacheable);
        setDownLoadFileDefine(downLoadFileDefine);
        setSaveName(saveName);
        setExtra(extra);
        setFileType(fileType);
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setRequestUrl(RequestDefine.eRequestURL requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void setDownLoadFileDefine(DownLoadFileDefine.eDownLoadFileName downLoadFileDefine) {
        this.downLoadFileDefine = downLoadFileDefine;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFileType(Constants.FILE_TYPE fileType) {
        this.fileType = fileType;
    }
}
