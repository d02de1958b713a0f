/*
 * Base for request classes whose results reach the caller on the main thread. The constructor
 * binds a Handler to the context's main Looper, and both deliver methods post the callback there.
 * Callbacks invoked from OkHttp worker threads therefore run on the UI thread.
 */
package com.velvalix.booksdk.request;

import android.content.Context;
import android.os.Handler;

import com.velvalix.booksdk.callback.ReqCallBack;

public abstract class BaseRequest<T extends Object> {
    public Handler handler;

    public BaseRequest(Context context) {
        this.handler = new Handler(context.getMainLooper());
    }


    public <T> void deliverSuccess(final T data, final ReqCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqSuccess(data);
            }
        });
    }

    public void deliverFailure(final int errno, final String err, final ReqCallBack callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(errno, err);
            }
        });
    }
}
