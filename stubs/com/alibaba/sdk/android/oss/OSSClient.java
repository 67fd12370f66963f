// Stand-in for the cloud object store SDK's client (com.alibaba.sdk.android.oss.OSSClient). The
// cloud store cannot be reached from here: the client puts each object to the endpoint it is
// given (the app's replacement server) with a plain HTTP PUT to <endpoint>/<bucket>/<object key>,
// the file as the body, and the upload callback settings in the store's own headers
// (x-oss-callback, x-oss-callback-var: Base64 of a JSON object). A 2xx answer is a success (ETag
// and x-oss-request-id headers, the body is the callback's answer); another status is a service
// error, an I/O error (after the configured retries) a client error. The credential provider is
// not used: the server checks the token the callback variables carry.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Each put runs on a fixed pool of daemon threads sized by maxConcurrentRequest (at least one), so
 * callbacks arrive on a pool thread. No task handle is kept, and a put cannot be cancelled or
 * waited for, unlike the SDK's OSSAsyncTask.
 */
public class OSSClient implements OSS {
    private final String endpoint;
    private final ClientConfiguration conf;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, Object credentialProvider, ClientConfiguration conf) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.conf = conf;
        this.executor = Executors.newFixedThreadPool(Math.max(1, conf.maxConcurrentRequest), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "object-store-put");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void asyncPutObject(final PutObjectRequest request, final com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                put(request, callback);
            }
        });
    }

    private void put(PutObjectRequest request, com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        IOException failure = null;
        // Tries maxErrorRetry + 1 times (3 with the default 2), and only after an I/O error; any
        // HTTP answer, even a 500, ends the loop.
        for (int attempt = 0; attempt <= conf.maxErrorRetry; attempt++) {
            try {
                HttpURLConnection connection = send(request);
                int status = connection.getResponseCode();
                String requestId = header(connection, "x-oss-request-id");
                String eTag = header(connection, "ETag");
                InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String answer = body == null ? "" : read(body);
                connection.disconnect();
                if (status / 100 == 2) {
                    callback.onSuccess(request, new PutObjectResult(eTag, requestId, answer));
                } else {
                    // The HTTP status text goes where the SDK puts the store's error code, and no
                    // separate status code is set.
                    callback.onFailure(request, null, new ServiceException(String.valueOf(status), requestId,
                            connection.getURL().getHost(), answer));
                }
                return;
            } catch (IOException e) {
                failure = e;
            }
        }
        callback.onFailure(request, new ClientException("put " + request.getObjectKey() + " failed: " + failure, failure), null);
    }

    private HttpURLConnection send(PutObjectRequest request) throws IOException {
        File file = new File(request.getUploadFilePath());
        long total = file.length();
        URL url = new URL(endpoint + "/" + request.getBucketName() + "/" + request.getObjectKey());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(conf.connectionTimeout);
        connection.setReadTimeout(conf.socketTimeout);
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(total);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        if (request.getCallbackParam() != null) {
            connection.setRequestProperty("x-oss-callback", encode(request.getCallbackParam()));
        }
        if (request.getCallbackVars() != null) {
            connection.setRequestProperty("x-oss-callback-var", encode(request.getCallbackVars()));
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[8192];
            long sent = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sent += n;
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, sent, total);
                }
            }
        }
        return connection;
    }

    private static String encode(Map<String, String> values) {
        String json = new JSONObject(values).toString();
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String header(HttpURLConnection connection, String name) {
        String value = connection.getHeaderField(name);
        return value == null ? "" : value;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
