/*
 * Reads the whole response body as a string and parses it into a JSONObject. Text that is not a
 * JSON object fails with IOException.
 */
package com.evrovo.yyb.framework.server;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    @Override
    public T convert(ResponseBody value) throws IOException {
        JSONObject result = null;
        try {
            result = new JSONObject(value.string());
        } catch (JSONException e) {
            throw new IOException("解析错误", e);
        }
        // The unchecked cast returns the JSONObject as T.
        return (T) result;
    }
}
