/*
 * Receives the total size, the bytes written so far, and whether the upload is complete.
 */
package com.evrovo.yyb.framework.server;

/**
 * 上传进度
 */
public interface ProgressListener {
    void onProgress(long totalBytes, long writtenBytes, boolean done);
}
