/*
 * Gives a single location callback after start, on the main thread. Set-up is chained: config,
 * then addListener, then init, then start. start schedules one lookup after LOCATE_DELAY_MS, and
 * calling it again replaces any pending lookup rather than adding a second. The runnable checks
 * started and listener again when it runs, so stop, init or a missing listener suppresses the
 * callback. It gives one result per start and does not repeat.
 */
package com.galravo.sdk.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galravo.stub.location.DeviceLocation;

/**
 * 定位助手：start 后向设备定位取一次位置（已解析为省、市、区和详细地址），在主线程回调；stop 后不再回调
 */
public class StLocationHelper {
    /**
     * Delay in milliseconds between start and the one lookup.
     */
    private static final long LOCATE_DELAY_MS = 300;

    public interface IStLocationListener {
        void onLocationChanged(StLocation location);
    }

    /**
     * 定位结果
     */
    public static class StLocation {
        private final String province;
        private final String city;
        private final String district;
        private final String detailLocation;

        public StLocation(String province, String city, String district, String detailLocation) {
            this.province = province;
            this.city = city;
            this.district = district;
            this.detailLocation = detailLocation;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getDetailLocation() {
            return detailLocation;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IStLocationListener listener;
    private boolean started;

    /**
     * Expects DeviceLocation.current() to return at least four entries, in the order province,
     * city, district and detailed address, as the StLocation constructor takes them.
     */
    private final Runnable locate = () -> {
        if (!started || listener == null) {
            return;
        }
        String[] p = DeviceLocation.current();
        listener.onLocationChanged(new StLocation(p[0], p[1], p[2], p[3]));
    };

    private StLocationHelper(Context context) {
    }

    public static StLocationHelper config(Context context) {
        return new StLocationHelper(context);
    }

    public StLocationHelper addListener(IStLocationListener listener) {
        // Holds only one listener; a second call replaces the first.
        this.listener = listener;
        return this;
    }

    public StLocationHelper init() {
        // Does not remove a pending lookup. If one is still queued, it returns early when it runs
        // because started is false.
        started = false;
        return this;
    }

    public void start() {
        started = true;
        // Removing first means two starts within 300 ms still give only one callback, 300 ms after
        // the later start.
        handler.removeCallbacks(locate);
        handler.postDelayed(locate, LOCATE_DELAY_MS);
    }

    public void stop() {
        started = false;
        // Both steps matter: removeCallbacks drops a queued lookup, and clearing started covers
        // one that is already running.
        handler.removeCallbacks(locate);
    }
}
