// Stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served by Maven Central).
// Uploads go to the app's backend stand-in instead of the vendor's cloud: the file's bytes are PUT to
// {endpoint}/{bucket}/oss/object?key={objectKey} with the STS token, which keeps them as the object;
// its envelope {code,msg,result} answers. Progress is reported per chunk written; cancel() stops writing.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private final ClientConfiguration configuration;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration configuration) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.credentialProvider = credentialProvider;
        this.configuration = configuration == null ? new ClientConfiguration() : configuration;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request, OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        // Each upload gets its own new thread, so the limit passed to setMaxConcurrentRequest has
        // no effect here; the SDK runs requests on a pool bounded by that setting.
        new Thread(() -> {
            try {
                PutObjectResult result = putObject(request, task);
                if (completedCallback != null) {
                    completedCallback.onSuccess(request, result);
                }
            } catch (ClientException e) {
                if (completedCallback != null) {
                    completedCallback.onFailure(request, e, null);
                }
            } catch (ServiceException e) {
                if (completedCallback != null) {
                    completedCallback.onFailure(request, null, e);
                }
            }
        }, "oss-put").start();
        return task;
    }

    private PutObjectResult putObject(PutObjectRequest request, OSSAsyncTask<PutObjectResult> task) throws ClientException, ServiceException {
        File file = new File(request.getUploadFilePath());
        if (!file.isFile()) {
            throw new ClientException("File not found: " + file, null, false);
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(endpoint + "/" + request.getBucketName() + "/oss/object?key="
                    + URLEncoder.encode(request.getObjectKey(), "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(configuration.connectionTimeout);
            connection.setReadTimeout(configuration.socketTimeout);
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            // Only the access key id goes into the Authorization header, with no signature, and
            // the secret is never used; the SDK sends "OSS keyId:signature" computed with the
            // secret.
            connection.setRequestProperty("Authorization", "OSS " + credentialProvider.getAccessKeyId());
            connection.setRequestProperty("x-oss-security-token", credentialProvider.getSecurityToken());
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            long total = file.length();
            connection.setFixedLengthStreamingMode(total);
            OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (task.isCanceled()) {
                        throw new ClientException("Task is canceled", null, true);
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    if (progress != null) {
                        progress.onProgress(request, sent, total);
                    }
                }
            }
            int status = connection.getResponseCode();
            InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (body != null) {
                try (InputStream in = body) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        reply.write(buffer, 0, n);
                    }
                }
            }
            String raw = reply.toString("UTF-8");
            String requestId = connection.getHeaderField("x-oss-request-id");
            JSONObject json = raw.isEmpty() ? new JSONObject() : new JSONObject(raw);
            int code = json.optInt("code", status == 200 ? 0 : status);
            if (status != 200 || code != 0) {
                throw new ServiceException(status == 200 ? 403 : status, json.optString("msg"), String.valueOf(code), requestId, url.getHost(), raw);
            }
            JSONObject result = json.optJSONObject("result");
            return new PutObjectResult(status, result == null ? "" : result.optString("eTag"));
        } catch (ClientException | ServiceException e) {
            throw e;
        } catch (Exception e) {
            throw new ClientException(String.valueOf(e.getMessage()), e, false);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
