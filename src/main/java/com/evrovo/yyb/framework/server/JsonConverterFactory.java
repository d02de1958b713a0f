/*
 * Plugs into Retrofit so that every response body is parsed into an org.json JSONObject and every
 * request body is sent as the JSON text of its toString(). The declared type and annotations are
 * ignored in both directions.
 */
package com.evrovo.yyb.framework.server;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    // 响应体转换为 JSONObject
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // An endpoint's declared return type does not change the result: the converter always
        // builds a JSONObject.
        return new JsonResponseBodyConverter<JSONObject>();
    }

    // 请求体以参数的 toString() 作为 JSON 文本发送
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestBodyConverter<RequestBody>();
    }
}
