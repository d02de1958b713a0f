// Stand-in for the Aliyun OSS Android SDK's OSSCompletedCallback (not served by Maven Central).
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * Result of a background request: exactly one of the two methods is called.
 */
public interface OSSCompletedCallback<T, R> {

    void onSuccess(T request, R result);

    /** One of the two exceptions is set: the local one or the server's. */
    void onFailure(T request, ClientException clientException, ServiceException serviceException);
}
