// Stand-in for the Aliyun OSS Android SDK's OSSPlainTextAKSKCredentialProvider (not served by Maven Central).
package com.alibaba.sdk.android.oss.common.auth;

/**
 * Keys given in plain text.
 */
public class OSSPlainTextAKSKCredentialProvider implements OSSCredentialProvider {

    private final String accessKeyId;

    private final String accessKeySecret;

    public OSSPlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
