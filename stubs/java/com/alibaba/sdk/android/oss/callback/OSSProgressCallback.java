// Stand-in for the Aliyun OSS Android SDK's OSSProgressCallback (not served by Maven Central).
package com.alibaba.sdk.android.oss.callback;

/**
 * Upload progress in bytes.
 */
public interface OSSProgressCallback<T> {

    void onProgress(T request, long currentSize, long totalSize);
}
