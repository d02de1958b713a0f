package com.evrovo.yyb.framework.model;

import android.content.Context;

/**
 * Base of the models that need a Context (for the preferences and resources) and hand their
 * request results to a ResultCallback.
 */
public class ContextHolder {
    private Context context;

    /**
     * The context set by the presenter; null until then.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The result of a request: the data, or the message of what went wrong.
     */
    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onFailure(String msg);
    }
}
