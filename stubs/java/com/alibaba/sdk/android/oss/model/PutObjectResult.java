// Stand-in for the Aliyun OSS Android SDK's PutObjectResult (not served by Maven Central).
package com.alibaba.sdk.android.oss.model;

/**
 * Answer of a finished upload.
 */
public class PutObjectResult {

    private final int statusCode;

    private final String eTag;

    private final String requestId;

    public PutObjectResult(int statusCode, String eTag, String requestId) {
        this.statusCode = statusCode;
        this.eTag = eTag;
        this.requestId = requestId;
    }
}
