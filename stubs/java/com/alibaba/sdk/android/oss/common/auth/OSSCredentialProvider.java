// Stand-in for the Aliyun OSS Android SDK's OSSCredentialProvider (not served by Maven Central).
package com.alibaba.sdk.android.oss.common.auth;

/**
 * Holds the keys requests are made with (the stand-in client sends unsigned requests).
 */
public interface OSSCredentialProvider {
}
