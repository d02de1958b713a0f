// Stand-in for the Aliyun OSS Android SDK's OSSCredentialProvider (not served by Maven Central).
package com.alibaba.sdk.android.oss.common.auth;

/**
 * Gives the keys requests are made with.
 */
public interface OSSCredentialProvider {

    String getAccessKeyId();

    String getAccessKeySecret();
}
