/*
 * Stand-in for the device's location provider (no GPS under the host): the position the device
 * reports is the one set here (a test or the host sets it), already resolved to province, city,
 * district and a detail address. clear() leaves the device without a fix: it then reports empty
 * fields. Default: 广东省 深圳市 南山区.
 */
package com.galravo.stub.location;

public final class DeviceLocation {
    private static volatile String[] position;

    static {
        reset();
    }

    private DeviceLocation() {
    }

    /** Sets the position the device reports from now on. */
    public static void set(String province, String city, String district, String detail) {
        position = new String[]{province, city, district, detail};
    }

    /** No fix: the device reports empty fields. */
    public static void clear() {
        position = new String[]{"", "", "", ""};
    }

    public static void reset() {
        set("广东省", "深圳市", "南山区", "广东省深圳市南山区科技园");
    }

    /** The current fix: province, city, district, detail. */
    public static String[] current() {
        return position.clone();
    }
}
