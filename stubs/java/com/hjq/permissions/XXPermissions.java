// Stand-in for XXPermissions (com.hjq.permissions, JitPack only): checks and requests runtime permissions through the framework.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static boolean hasPermission(Context context, String[] permissions) {
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * Reports the current grant state; permissions still missing are asked for from the activity.
     */
    public void request(OnPermission callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            (activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED ? granted : denied).add(p);
        }
        // Unlike XXPermissions, which opens the system dialog and calls back after the user
        // answers, this stub calls noPermission at once with never false and never reports the
        // answer.
        if (denied.isEmpty()) {
            callback.hasPermission(granted, true);
        } else {
            activity.requestPermissions(denied.toArray(new String[0]), 0);
            callback.noPermission(denied, false);
        }
    }
}
