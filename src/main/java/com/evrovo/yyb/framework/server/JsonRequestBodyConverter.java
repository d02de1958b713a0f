/*
 * Turns any request body argument into a UTF-8 JSON RequestBody by calling its toString(),
 * whatever its type.
 */
package com.evrovo.yyb.framework.server;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public RequestBody convert(T value) throws IOException {
        // A null value throws NullPointerException here.
        return RequestBody.create(mediaType, value.toString());
    }
}
