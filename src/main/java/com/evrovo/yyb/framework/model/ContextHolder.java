package com.evrovo.yyb.framework.model;

/**
 * Base of the models that hand their request results to a ResultCallback.
 */
public class ContextHolder {

    /**
     * The result of a request: the data, or the message of what went wrong.
     */
    public interface ResultCallback<T> {
        void onSuccess(T data);

        void onFailure(String msg);
    }
}
