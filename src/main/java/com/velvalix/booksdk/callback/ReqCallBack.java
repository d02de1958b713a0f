package com.velvalix.booksdk.callback;

/**
 * Result of an SDK request, delivered on the main thread.
 */
public interface ReqCallBack {
    /**
     * The request succeeded; result is the parsed reply (its type depends on the request).
     */
    void onReqSuccess(Object result);

    /**
     * The request failed with a code and a message that can be shown to the user.
     */
    void onReqFailed(int errorCode, String errorMsg);
}
