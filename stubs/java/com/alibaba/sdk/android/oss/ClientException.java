// Stand-in for the Aliyun OSS Android SDK's ClientException (not served by Maven Central).
package com.alibaba.sdk.android.oss;

/**
 * An upload failed on this side: file, network or cancel.
 */
public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
