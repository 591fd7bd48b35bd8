/*
 * Downloads a URL to a local file with a plain GET, streaming it in 1 MiB chunks and reporting
 * whole-number percent progress. It returns true only when the server answers 200 and the stream
 * is copied to the end. On any exception it deletes the partial file, logs the error and returns
 * false.
 */
package com.galravo.module_base.net;

import android.content.Context;
import android.net.Uri;

import com.galravo.base.listener.IStProgressListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownOrderHttpUtils extends HttpUtils {

    public DownOrderHttpUtils(Context context) {
        super(context);
    }

    @Override
    public boolean downloadFile(File saveFile, String uri, IStProgressListener listener) {
        HttpURLConnection connection = null;
        InputStream is = null;
        FileOutputStream os = null;
        CLog.e("downloadFile file:" + saveFile + "," + uri);
        // Alphanumerics and the listed symbols stay as they are, while others such as spaces or
        // non-ASCII characters are percent-encoded; keeping % leaves existing escapes intact.
        uri = Uri.encode(uri, "`~!@#$%^&*()_-+=[]{};:',./?<>");
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setUseCaches(true);
            connection.setRequestMethod("GET");
            connection.addRequestProperty("Connection", "Keep-Alive");
            connection.connect();
            // A non-200 response returns before the output file is opened, so an existing file is
            // left untouched.
            if (connection.getResponseCode() == 200) {
                os = new FileOutputStream(saveFile);
            } else {
                AsyncLogger.Logging("文件下载", uri + "请求失败 code= " + connection.getResponseCode());
                return false;
            }
            byte[] buffer = new byte[1_048_576];
            long total = 0;
            int bytesRead;
            int prevProgress = 0;
            // 读取,写入
            is = connection.getInputStream();
            // Content length is -1 when the server does not send it, and then no progress is
            // reported.
            long contentLen = connection.getContentLength();
            int progress;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
                total = total + bytesRead;
                if (listener != null && contentLen != -1 && contentLen != 0) {
                    // Long arithmetic avoids overflow; 524288 bytes read of 2097152 gives 25.
                    progress = (int) (total * 100 / contentLen);
                    // The listener is called only when the percentage rises, so a chunk smaller
                    // than 1% produces no call.
                    if (progress > prevProgress) {
                        listener.update(Math.min(progress, 100));
                        prevProgress = progress;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            // Only an exception removes the file, and the error is written to CLog only if the
            // delete succeeds.
            if (saveFile != null && saveFile.exists()) {
                if (saveFile.delete()) {
                    CLog.e("downloadFile error:" + e.getMessage());
                }
            }
            AsyncLogger.Logging("文件下载", uri + "请求错误 = " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only after the catch block has run.
        return false;
    }
}
