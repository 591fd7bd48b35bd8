/*
 * Collects the app's log files, merges them into one text file in the external cache directory,
 * and uploads it to an object storage bucket, either at once or when the user shakes the device.
 * The static entry points build an instance through Builder. The constructor sets up the storage
 * client and, in shake mode, ties accelerometer listening to the activity's resume and pause.
 * startUpload merges on a pool thread and then passes the merged file to realStartUpload on the UI
 * thread. hasUpload guards this whole path, and the optional listener is told on the UI thread
 * when an upload starts and ends.
 */
package com.galravo.module_base.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Consumer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StThreadPoolUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description: 日志传输工具类
 */
public class LogUploadUtil implements SensorEventListener {
    private Consumer<Boolean> listener;
    /**
     * null means an upload may start, false means merging or uploading is under way, and true
     * means this instance has finished an upload and ignores further triggers; a failure resets it
     * to null.
     */
    private AtomicBoolean hasUpload;
    /**
     * manager and mVibrator are set only in shake mode, so sensor listening and vibration happen
     * only there.
     */
    private SensorManager manager;
    private Vibrator mVibrator;
    private final OSS mOss;
    private final String userAccount;
    private final Builder builder;
    private final DateFormat timeFormat, dateFormat;

    /**
     * Listening only between resume and pause means shakes while the activity is in the background
     * do not trigger uploads.
     */
    private final LifecycleObserver observer = new DefaultLifecycleObserver() {
        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            if (manager != null) {
                Sensor defaultSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                manager.registerListener(LogUploadUtil.this, defaultSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        @Override
        public void onPause(@NonNull LifecycleOwner owner) {
            if (manager != null) {
                manager.unregisterListener(LogUploadUtil.this);
            }
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            // The observer removes itself on destroy, so the finished activity's lifecycle stops
            // referencing this instance.
            if(builder.context instanceof AppCompatActivity){
                ((AppCompatActivity) builder.context).getLifecycle().removeObserver(observer);
            }
        }
    };

    /**
     * 自动上传日志
     *
     * @param context 上下文
     */
    public static void autoUpload(Context context) {
        // Starts merging and uploading at once, with no user action.
        new Builder(context, true).build();
    }

    /**
     * 通知用户，这边要上传日志，由用户选择是否上传
     *
     * @param context 上下文
     */
    public static void userUpload(AppCompatActivity context) {
        // Takes an AppCompatActivity so the lifecycle observer can be attached; the upload then
        // waits for a shake.
        new Builder(context, false).build();
    }

    private static class Builder {
        private boolean autoUpload;
        private final Context context;

        public Builder(Context context, boolean autoUpload) {
            this.context = context;
            this.autoUpload = autoUpload;
        }

        public LogUploadUtil build() {
            return new LogUploadUtil(this);
        }
    }

    /**
     * 设置监听
     *
     * @param listener 上传结果监听
     */
    public void setUploadListener(Consumer<Boolean> listener) {
        this.listener = listener;
    }

    private LogUploadUtil(Builder builder) {
        this.builder = builder;

        // The date names the upload folder and the HHmmss time forms the file name suffix, both in
        // the default locale.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        this.timeFormat = new SimpleDateFormat("HHmmss", Locale.getDefault());

        SharedPreferenceUtil instance = SharedPreferenceUtil.getInstance(builder.context);
        // The stored account becomes part of every uploaded object's key.
        this.userAccount = instance.getUsr();

        ClientConfiguration configuration = new ClientConfiguration();
        // 15 s connect and socket timeouts, up to five parallel requests and two retries on error.
        configuration.setConnectionTimeout(15000);
        configuration.setSocketTimeout(15000);
        configuration.setMaxConcurrentRequest(5);
        configuration.setMaxErrorRetry(2);

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET", "");
        mOss = new OSSClient(builder.context.getApplicationContext(), "https://oss-cn-hzfinance.aliyuncs.com", credentialProvider, configuration);

        if (builder.autoUpload) {
            if (hasUpload != null && hasUpload.get()) {
                hasUpload = null;
            }
            startUpload();
        } else {
            // The sensor and vibrator services are looked up only for shake mode.
            manager = (SensorManager) builder.context.getSystemService(Context.SENSOR_SERVICE);
            mVibrator = (Vibrator) builder.context.getSystemService(Context.VIBRATOR_SERVICE);

            if (builder.context instanceof AppCompatActivity) {
                ((AppCompatActivity) builder.context).getLifecycle().addObserver(observer);
            }
        }
    }

    /**
     * 上传结果监听
     *
     * @param result 上传结果
     */
    private void returnResult(boolean result) {
        if (listener != null) {
            // The listener is always called on the UI thread, even when the result comes from a
            // storage callback thread.
            StAppUtil.runOnUiThread(() -> listener.accept(result));
        }
    }

    /**
     * 开始上传日志文件
     */
    private void startUpload() {
        if (hasUpload != null) {
            // 正在上传或者上传完成，就不能再次触发
            return;
        }

        // A missing log directory or no matching files ends silently and leaves hasUpload null, so
        // a later trigger can try again.
        File logDir = AsyncLogger.getLogDir();
        if (logDir == null) {
            return;
        }

        File[] files = logDir.listFiles(AsyncLogger::isLogFile);

        if (files == null || files.length <= 0) {
            return;
        }

        // Directories sort before files and files sort by name; this is the order in which their
        // text is appended.
        Arrays.sort(files, (file1, file2) -> {
            if (file1.isDirectory() && file2.isFile()) {
                return -1;
            }
            if (file1.isFile() && file2.isDirectory()) {
                return 1;
            }
            return file1.getName().compareTo(file2.getName());
        });

        // Set before the background work starts, so repeated shakes during merging return at the
        // check above.
        hasUpload = new AtomicBoolean(false);
        // 合并日志文件后开始上传
        StThreadPoolUtil.getInstance().execute(() -> {
            // Naming the file by elapsedRealtime gives each merge a separate name within one boot.
            File destFile = new File(builder.context.getExternalCacheDir(), SystemClock.elapsedRealtime() + ".txt");
            try {
                // 创建文件
                if (destFile.exists()) {
                    destFile.delete();
                }
                if (destFile.createNewFile()) {
                    BufferedWriter writer = null;
                    try {
                        // Append mode on a newly created file; each log is copied in 1 KiB
                        // character chunks using the default charset.
                        writer = new BufferedWriter(new FileWriter(destFile, true));
                        for (File file : files) {
                            Reader reader = new FileReader(file);
                            char[] temp = new char[1024];
                            int c;
                            while ((c = reader.read(temp)) != -1) {
                                writer.write(temp, 0, c);
                            }
                            try {
                                reader.close();
                            } catch (Exception e) {
                                CLog.e("日志上传", "关闭Reader流错误 ：" + e.getMessage());
                            }
                        }
                    } finally {
                        try {
                            if (writer != null) {
                                writer.close();
                            }
                        } catch (IOException e) {
                            CLog.e("日志上传", "关闭BufferedWriter流错误 ：" + e.getMessage());
                        }
                    }

                }
            } catch (Exception e) {
                // A failure here is only logged, and the upload still runs with whatever was
                // written; a missing file leads to onFailure, which resets hasUpload.
                CLog.e("日志上传", "复制文件 错误 ：" + e.getMessage());
            }

            StAppUtil.runOnUiThread(() -> realStartUpload(destFile));
        });
    }

    /**
     * 真正进行上传日志
     *
     * @param file 要上传的文件
     */
    private void realStartUpload(File file) {
        if (file == null) {
            return;
        }
        Date currentDate = new Date();
        String dateStr = dateFormat.format(currentDate);
        String timeStr = timeFormat.format(currentDate);

        // The key is package/yyyy-MM-dd/account_HHmmss.log under a fixed prefix; at 09:05:07, for
        // example, the name ends in "_090507.log".
        String realName = builder.context.getPackageName() + "/" + dateStr + "/" + userAccount + "_" + timeStr + ".log";
        PutObjectRequest request = new PutObjectRequest("situ-app", "situvideolog/android/" + realName, file.getAbsolutePath());
        request.setProgressCallback((request1, currentSize, totalSize) ->
                CLog.d("LogUploadUtil", "currentSize: " + currentSize + " totalSize: " + totalSize));

        // true signals that the request is about to be sent; false follows on either outcome.
        returnResult(true);
        mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult putObjectResult) {
                CLog.d("LogUploadUtil", "UploadSuccess");
                // Marks this instance as done, so later shakes return at startUpload's first
                // check.
                hasUpload.set(true);
                returnResult(false);
                // 删除已经上传的临时文件
                StFileUtil.getInstance().deleteFile(file);

                // The 500 ms vibration confirms success to the user who shook the device.
                if (mVibrator != null) {
                    mVibrator.vibrate(500);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 恢复上传权限
                hasUpload = null;

                // The listener is told the upload has ended even though it failed.
                returnResult(false);
                // 删除上传失败的临时文件
                StFileUtil.getInstance().deleteFile(file);

                //请求异常
                if (clientExcepion != null) {
                    CLog.d("LogUploadUtil", "Upload Failure client error:" + clientExcepion.getMessage());
                }
                if (serviceException != null) {
                    CLog.d("LogUploadUtil", "Upload Failure service error:" +
                            "ErrorCode " + serviceException.getErrorCode() +
                            "RequestId" + serviceException.getRequestId() +
                            "HostId" + serviceException.getHostId() +
                            "RawMessage" + serviceException.getRawMessage());
                }

            }
        });

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            // 摇一摇
            case Sensor.TYPE_ACCELEROMETER:
                float[] values = event.values;
                // The threshold is 18 m/s² on any axis. A device at rest reads about 9.8 from
                // gravity, so only vigorous motion exceeds it. One shake produces several such
                // events, and hasUpload absorbs all but the first.
                if (Math.abs(values[0]) > 18 || Math.abs(values[1]) > 18 || Math.abs(values[2]) > 18) {
                    startUpload();
                }
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
