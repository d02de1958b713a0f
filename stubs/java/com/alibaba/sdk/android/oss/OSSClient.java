// Stand-in for the Aliyun OSS Android SDK's OSSClient (not served by Maven Central): uploads a file with one
// plain HTTP PUT to <scheme>://<bucket>.<endpoint host>/<object key>, without request signing.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;

/**
 * Object storage client talking plain HTTP. Each upload runs on its own thread; progress and the
 * result go to the request's callbacks on that thread. The user metadata is sent as
 * x-oss-meta-* headers.
 */
public class OSSClient implements OSS {

    private static final int BUFFER_SIZE = 8192;

    private final String endpoint;

    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        this.endpoint = endpoint;
        // This stub keeps the credential provider but never reads it, so uploads go out unsigned,
        // unlike the OSS SDK, which signs each request with credentials obtained from this
        // provider.
        this.credentialProvider = credentialProvider;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        // Each upload gets a fresh thread here, whereas the OSS SDK runs its requests on its own
        // executor.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One attempt only: any failure goes straight to onFailure, while the OSS SDK by
                // default retries failed requests a few times before reporting.
                try {
                    PutObjectResult result = put(request, task);
                    task.complete(result);
                    if (callback != null) {
                        callback.onSuccess(request, result);
                    }
                } catch (ClientException e) {
                    task.complete(null);
                    if (callback != null) {
                        callback.onFailure(request, e, null);
                    }
                } catch (ServiceException e) {
                    task.complete(null);
                    if (callback != null) {
                        callback.onFailure(request, null, e);
                    }
                }
            }
        }, "OSSUpload");
        task.setThread(thread);
        thread.start();
        return task;
    }

    private PutObjectResult put(PutObjectRequest request, OSSAsyncTask<?> task)
            throws ClientException, ServiceException {
        File file = new File(request.getUploadFilePath());
        long total = file.length();
        HttpURLConnection connection = null;
        try {
            URI base = URI.create(endpoint);
            String scheme = base.getScheme() == null ? "http" : base.getScheme();
            String host = request.getBucketName() + "." + base.getHost();
            String port = base.getPort() > 0 ? ":" + base.getPort() : "";
            URL url = new URL(scheme + "://" + host + port + "/" + request.getObjectKey());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            if (request.getMetadata() != null) {
                for (Map.Entry<String, String> entry : request.getMetadata().getUserMetadata().entrySet()) {
                    connection.setRequestProperty("x-oss-meta-" + entry.getKey(), entry.getValue());
                }
            }
            OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (task.isCanceled()) {
                        throw new IOException("upload canceled");
                    }
                    out.write(buffer, 0, read);
                    sent += read;
                    if (progress != null) {
                        progress.onProgress(request, sent, total);
                    }
                }
            }
            int status = connection.getResponseCode();
            String requestId = connection.getHeaderField("x-oss-request-id");
            if (status < 200 || status >= 300) {
                String body = readAll(connection.getErrorStream());
                throw new ServiceException(status, "upload refused: " + status, String.valueOf(status),
                        requestId, host, body);
            }
            readAll(connection.getInputStream());
            return new PutObjectResult(status, connection.getHeaderField("ETag"), requestId);
        } catch (IOException | IllegalArgumentException e) {
            throw new ClientException(e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        }
    }
}
