/*
 * Reads the body with the type adapter Gson chose for the declared result type. The code is
 * checked only when validation is on and the parsed value is a CoreResponse; any other body is
 * returned as parsed.
 */
package com.cytelix.module.http.http.converter;

import com.cytelix.module.http.HttpModuleGlobal;
import com.cytelix.module.http.http.ApiException;
import com.cytelix.module.http.http.CoreResponse;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Parses the body; when validateResponseCode is set, an envelope whose code is not success is
 * handed to the app's error-code handling and fails the request with an ApiException.
 */
final class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;
    private final boolean validateResponseCode;

    MyGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, boolean validateResponseCode) {
        this.gson = gson;
        this.adapter = adapter;
        this.validateResponseCode = validateResponseCode;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            T result = adapter.read(gson.newJsonReader(value.charStream()));
            if (validateResponseCode && result instanceof CoreResponse && !((CoreResponse<?>) result).isSuccess()) {
                CoreResponse<?> response = (CoreResponse<?>) result;
                // The provider learns the code first, and then the ApiException, carrying the code
                // and message, fails the call.
                HttpModuleGlobal.INSTANCE.getProvider().onHttpErrorCode(response.getCode());
                throw new ApiException(response.getCode(), response.getMsg());
            }
            return result;
        } finally {
            // The body is closed in finally, so it is released whether parsing succeeds, fails or
            // ends in the ApiException.
            value.close();
        }
    }
}
