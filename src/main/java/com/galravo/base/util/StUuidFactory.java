/*
 * Produces one device UUID and keeps it in a static field shared by every instance. The first
 * construction loads it from SharedPreferences; if none is stored, it derives one from ANDROID_ID
 * or picks a random one, then saves it. Later constructions return at once, and getDeviceUuid
 * returns null until a constructor has run.
 */
package com.galravo.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一标识：由ANDROID_ID生成（取不到时随机生成），首次生成后保存，之后保持不变
 */
public class StUuidFactory {

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    // ANDROID_ID shared by many devices of an old Android 2.2 bug; not usable as an id
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    /**
     * volatile lets the double-checked locking in the constructor see a fully published UUID.
     */
    private static volatile UUID uuid;

    public StUuidFactory(Context context) {
        if (uuid != null) {
            return;
        }
        synchronized (StUuidFactory.class) {
            if (uuid != null) {
                return;
            }
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(PREFS_DEVICE_ID, null);
            if (id != null) {
                uuid = UUID.fromString(id);
                return;
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId)) {
                // A name-based UUID (type 3, MD5), so the same ANDROID_ID always yields the same
                // UUID.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
            } else {
                uuid = UUID.randomUUID();
            }
            // apply() writes asynchronously; the static field already holds the value for this
            // process.
            prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
