/*
 * Adds a fixed set of key-value parameters to every outgoing OkHttp request. For a form-urlencoded
 * POST, the parameters are appended to the existing body. Any other request gets them as query
 * parameters. The Builder is the only way to create an instance, and its addParam fills formParams
 * before build hands the interceptor out.
 */
package com.evrovo.yyb.framework.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class CommonParamsInterceptor implements Interceptor{
    Map<String, String> urlParams = new HashMap<>();
    Map<String, String> formParams = new HashMap<>();
    Map<String, String> headers = new HashMap<>();

    List<String> removedHeaders = new ArrayList<>();

    /**
     * Kept private so that instances come only from Builder, which populates the maps before the
     * interceptor is used.
     */
    private CommonParamsInterceptor() {

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();

        Headers.Builder headersBuilder = request.headers().newBuilder();
        // Headers.Builder.add appends rather than replaces, so an existing header of the same name
        // is kept next to the added one. Removal runs afterwards, so a name that is in both lists
        // ends up absent.
        if (headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                headersBuilder.add(headerKey, headers.get(headerKey));
            }
        }
        if (removedHeaders.size() > 0) {
            for (String headerName : removedHeaders) {
                headersBuilder.removeAll(headerName);
            }
        }

        requestBuilder.headers(headersBuilder.build());

        if (urlParams.size() > 0) {
            applyParams(request, requestBuilder, urlParams);
        }

        // 表单请求时把公共参数追加到原请求体后面，其余请求作为查询参数
        if (request.method().equals("POST") && request.body().contentType().subtype().equals("x-www-form-urlencoded")) {
            // Reads the original body into a string and appends the common parameters, encoded
            // with the same form encoder, to it. The result is sent as a new UTF-8 form body.
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (formParams.size() > 0) {
                Set<String> keys = formParams.keySet();
                for (String formKey : keys) {
                    formBuilder.add(formKey, formParams.get(formKey));
                }
            }
            FormBody formBody = formBuilder.build();
            String postBodyString = bodyToString(request.body());
            // With an original body of a=1 and common parameter k=v, the new body is a=1&k=v. With
            // an empty original body, it is just k=v.
            postBodyString += ((postBodyString.length() > 0) ? "&" : "") + bodyToString(formBody);
            requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), postBodyString));
        } else {
            // GET requests, and multipart POSTs whose subtype is form-data, receive the common
            // parameters in the query string instead.
            applyParams(request, requestBuilder, formParams);
        }

        return chain.proceed(requestBuilder.build());
    }

    private void applyParams(Request request, Request.Builder requestBuilder, Map<String, String> params) {
        // Starts from the original request's URL and adds each parameter with addQueryParameter,
        // which percent-encodes both the key and the value.
        HttpUrl.Builder builder = request.url().newBuilder();
        if (params.size() > 0) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                builder.addQueryParameter(key, params.get(key));
            }
        }
        requestBuilder.url(builder.build());
    }

    private static String bodyToString(final RequestBody body) {

        try {
            final Buffer buffer = new Buffer();
            if (body != null)
                body.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    public static class Builder {
        CommonParamsInterceptor interceptor;

        public Builder() {
            interceptor = new CommonParamsInterceptor();
        }

        /**
         * A later call with the same key overwrites the earlier value, because the parameters are
         * kept in a HashMap.
         */
        public Builder addParam(String key, String value) {
            interceptor.formParams.put(key, value);
            return this;
        }

        public CommonParamsInterceptor build() {
            return interceptor;
        }
    }
}
