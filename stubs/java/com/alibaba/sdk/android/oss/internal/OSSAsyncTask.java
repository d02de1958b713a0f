// Stand-in for the Aliyun OSS Android SDK's OSSAsyncTask (not served by Maven Central).
package com.alibaba.sdk.android.oss.internal;

/**
 * A running background request that can be canceled.
 */
public class OSSAsyncTask<T> {

    private volatile boolean completed;

    private volatile boolean canceled;

    private volatile T result;

    private Thread thread;

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    /** Marks the request done with its result (null when it failed). */
    public void complete(T result) {
        this.result = result;
        this.completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Stops the upload at its next block; its callback is told of a failure. */
    public void cancel() {
        canceled = true;
        if (thread != null) {
            thread.interrupt();
        }
    }
}
