/*
 * Rates the connection by downloading the server's speed-test resource on a pool thread and timing
 * the whole transfer. The verdict, fine or worse, is posted back to the main looper.
 * startSpeedTest calls onStart on the caller's thread, then hands the measurement to
 * StThreadPoolUtil. The listener field is read again when the result is posted, so a listener set
 * in between receives it.
 */
package com.galravo.base.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.impl.BaseServiceImpl;

import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 网速检测：从服务端下载测速数据（network/speed），平均速度不低于 MIN_BYTES_PER_SECOND 为良好，否则（或下载失败）为弱网
 */
public class StNetworkQualityTestingHelper {
    private static final String SPEED_TEST_PATH = "network/speed";
    /**
     * 200 KiB per second, that is 204800 bytes per second.
     */
    private static final long MIN_BYTES_PER_SECOND = 200 * 1024;

    public interface IStNetworkQualityTestingListener {
        default void onStart() {
        }

        void onNetFine();

        void onNetWorse();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IStNetworkQualityTestingListener listener;

    private StNetworkQualityTestingHelper(Context context) {
    }

    public static StNetworkQualityTestingHelper config(Context context) {
        return new StNetworkQualityTestingHelper(context);
    }

    public StNetworkQualityTestingHelper addListener(IStNetworkQualityTestingListener listener) {
        this.listener = listener;
        return this;
    }

    public void startSpeedTest() {
        if (listener != null) {
            listener.onStart();
        }
        StThreadPoolUtil.getInstance().execute(() -> {
            boolean fine = bytesPerSecond() >= MIN_BYTES_PER_SECOND;
            handler.post(() -> {
                if (listener == null) {
                    return;
                }
                if (fine) {
                    listener.onNetFine();
                } else {
                    listener.onNetWorse();
                }
            });
        });
    }

    /**
     * Returns the average bytes per second from before the connection opens until the stream ends,
     * so connect time counts against the speed. Any exception, including a failed cast when the
     * URL is not https, yields 0 and therefore onNetWorse.
     */
    private long bytesPerSecond() {
        long begin = System.nanoTime();
        long total = 0;
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(BaseServiceImpl.getUrl() + SPEED_TEST_PATH).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    total += n;
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return 0;
        }
        // The elapsed time is clamped to at least 1 ns so the division cannot be by zero. For
        // example, 1048576 bytes over 2 s gives 524288, which passes the 204800 threshold.
        long nanos = Math.max(1, System.nanoTime() - begin);
        return total * 1_000_000_000L / nanos;
    }
}
