/*
 * Foreground service whose only work is to post NotificationUtil's remote notification and keep it
 * up while it runs. Both binding and starting call startForeground with the shared remote id, and
 * onDestroy cancels that same id.
 */
package com.galravo.module_base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.galravo.module_base.util.NotificationUtil;

public class RecordRemoteService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        showNotification();
        // Binders get no interface; binding only puts the service in the foreground.
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        showNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationUtil.cancelNotification(getApplicationContext(), false, getRemoteId());
    }

    private void showNotification() {
        NotificationCompat.Builder build = NotificationUtil.createRemote(this);
        startForeground(getRemoteId(), build.build());
    }

    private int getRemoteId() {
        return NotificationUtil.getRemoteId();
    }
}
