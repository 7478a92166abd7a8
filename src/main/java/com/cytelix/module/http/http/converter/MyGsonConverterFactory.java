/*
 * A Retrofit converter factory that hands every request and response type to Gson. For each type
 * it fetches a Gson TypeAdapter and wraps it in MyGsonRequestBodyConverter or
 * MyGsonResponseBodyConverter. Only the response converter also receives the validateResponseCode
 * flag. That flag is true for the factory methods that do not take it.
 */
package com.cytelix.module.http.http.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class MyGsonConverterFactory extends Converter.Factory {

    /**
     * The constructor always overwrites this initializer, so the value comes from whichever create
     * method was used.
     */
    private boolean validateResponseCode = true;

    public static MyGsonConverterFactory create() {
        return create(new Gson());
    }

    public static MyGsonConverterFactory create(boolean validateResponseCode) {
        return create(new Gson(), validateResponseCode);
    }

    public static MyGsonConverterFactory create(Gson gson) {
        return new MyGsonConverterFactory(gson, true);
    }

    public static MyGsonConverterFactory create(Gson gson, boolean validateResponseCode) {
        return new MyGsonConverterFactory(gson, validateResponseCode);
    }

    private final Gson gson;

    private MyGsonConverterFactory(Gson gson, boolean validateResponseCode) {
        // Fails at creation time with "gson == null" instead of at the first conversion.
        Objects.requireNonNull(gson, "gson == null");
        this.gson = gson;
        this.validateResponseCode = validateResponseCode;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        // Retrofit uses the first factory that returns a converter, and this factory never returns
        // null. Any factory registered after it is therefore never reached for response bodies.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new MyGsonResponseBodyConverter<>(gson, adapter,validateResponseCode);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Like the response side, this answers for every type, whatever the parameter annotations
        // say.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));

        return new MyGsonRequestBodyConverter<>(gson, adapter);
    }

}
