// Stand-in for Aliyun OSS OSSClient (com.alibaba.sdk.android.oss): uploads with an HTTP PUT to <endpoint>/<bucket>/<objectKey>,
// sending the STS security token as the x-oss-security-token header.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OSSClient {
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private final HttpUrl endpoint;
    private final OSSCredentialProvider credentials;
    private final OkHttpClient http;
    private final ExecutorService pool;
    private final int retries;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        if (conf == null) conf = new ClientConfiguration();
        String url = endpoint == null ? "" : endpoint.trim();
        this.endpoint = HttpUrl.parse(url.contains("://") ? url : "https://" + url);
        if (this.endpoint == null) throw new IllegalArgumentException("bad endpoint: " + endpoint);
        this.credentials = credentialProvider;
        this.retries = Math.max(0, conf.getMaxErrorRetry());
        this.http = new OkHttpClient.Builder()
                .connectTimeout(conf.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(conf.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(conf.getSocketTimeout(), TimeUnit.MILLISECONDS).build();
        this.pool = Executors.newFixedThreadPool(Math.max(1, conf.getMaxConcurrentRequest()), r -> {
            Thread t = new Thread(r, "oss-upload");
            t.setDaemon(true);
            return t;
        });
    }

    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        OSSFederationToken token = credentials == null ? null : credentials.getFederationToken();
        if (token == null) throw new ClientException("no federation token");
        RequestBody body;
        if (request.getUploadData() != null) {
            body = RequestBody.create(OCTET, request.getUploadData());
        } else {
            File file = new File(String.valueOf(request.getUploadFilePath()));
            if (!file.isFile()) throw new ClientException("file not found: " + request.getUploadFilePath());
            body = RequestBody.create(OCTET, file);
        }
        // The bucket becomes a path segment here, whereas the OSS SDK by default puts it in the
        // host name, as bucket.endpoint.
        HttpUrl url = endpoint.newBuilder().addPathSegment(request.getBucketName())
                .addPathSegments(request.getObjectKey()).build();
        Request.Builder put = new Request.Builder().url(url).put(body);
        // Only the security token is sent; no Authorization signature is built from the temporary
        // key pair, unlike the OSS SDK, which signs each request.
        if (token.getSecurityToken() != null) put.header("x-oss-security-token", token.getSecurityToken());
        IOException last = null;
        for (int attempt = 0; attempt <= retries && !Thread.currentThread().isInterrupted(); attempt++) {
            try (Response response = http.newCall(put.build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new ServiceException(response.code(), response.body() == null ? "" : response.body().string());
                }
                return new PutObjectResult(response.code(), response.header("ETag"), response.header("x-oss-request-id"));
            } catch (IOException e) {
                last = e;
            }
        }
        throw new ClientException("upload failed: " + last, last);
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return new OSSAsyncTask<>(pool.submit(() -> {
            try {
                PutObjectResult result = putObject(request);
                if (callback != null) callback.onSuccess(request, result);
                return result;
            } catch (ClientException e) {
                if (callback != null) callback.onFailure(request, e, null);
                throw e;
            } catch (ServiceException e) {
                if (callback != null) callback.onFailure(request, null, e);
                throw e;
            }
        }));
    }
}
