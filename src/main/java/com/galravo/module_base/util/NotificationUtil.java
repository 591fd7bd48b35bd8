package com.galravo.module_base.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 通知：远程双录进行中（前台服务）
 */
public class NotificationUtil {
    private static final String REMOTE_CHANNEL_ID = "remote_record";
    private static final int REMOTE_ID = 1001;

    public static int getRemoteId() {
        return REMOTE_ID;
    }

    public static NotificationCompat.Builder createRemote(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(REMOTE_CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(REMOTE_CHANNEL_ID, "远程双录", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, REMOTE_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle("远程双录进行中")
                .setContentText("请勿关闭应用")
                .setOngoing(true);
    }

    /**
     * @param all 是否取消全部通知
     */
    public static void cancelNotification(Context context, boolean all, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (all) {
            manager.cancelAll();
        } else {
            manager.cancel(id);
        }
    }
}
