package com.cytelix.module.http.http

import com.cytelix.module.http.http.converter.MyGsonConverterFactory
import com.cytelix.module.http.http.interceptor.TokenInterceptor
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import java.util.concurrent.TimeUnit

object HttpService {

    /**
     * When the system property api.base is set (e.g. http://127.0.0.1:8765/), every request goes to
     * its scheme, host and port, keeping its own path; unset, requests go where the code names.
     */
    private val apiBaseInterceptor = Interceptor { chain ->
        val request = chain.request()
        // The property is read on every request, so it can change at runtime. A value HttpUrl
        // cannot parse counts as unset.
        val base = System.getProperty("api.base")?.let { HttpUrl.parse(it) }
        if (base == null) {
            chain.proceed(request)
        } else {
            // Only the scheme, host and port are replaced. The request's path, query, method,
            // headers and body stay as they were.
            val url = request.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build()
            chain.proceed(request.newBuilder().url(url).build())
        }
    }

    /**
     * One client serves every API created here, so its timeouts and interceptors apply to all of
     * them.
     */
    private val client: OkHttpClient by lazy {
        // TokenInterceptor is added first, so it sees the request before the host rewrite.
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(TokenInterceptor())
            .addInterceptor(apiBaseInterceptor)
            .build()
    }

    /** validateResponseCode is true for the app's own servers, whose bodies are CoreResponse envelopes. */
    fun <T> createApi(clazz: Class<T>, baseUrl: String, validateResponseCode: Boolean): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(MyGsonConverterFactory.create(validateResponseCode))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(clazz)
}
