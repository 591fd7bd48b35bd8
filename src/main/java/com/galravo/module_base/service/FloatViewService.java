package com.galravo.module_base.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.galravo.rtc2.render.MyTextureView;
import com.tencent.trtc.TRTCCloudDef;

/**
 * 远程双录悬浮小窗：录制页打开其他页面时，当前用户的画面以小窗继续显示
 */
public class FloatViewService extends Service {
    private final MyFloatViewServiceBinder binder = new MyFloatViewServiceBinder();
    private MyTextureView floatView;

    public class MyFloatViewServiceBinder extends Binder {
        public void updateSurface(boolean isLocalStream, TRTCCloudDef.TRTCVideoFrame videoFrame) {
            if (floatView != null) {
                floatView.render(isLocalStream, videoFrame);
            }
        }

        public void stopRender() {
            if (floatView != null) {
                floatView.stopRender();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        showFloatView();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        removeFloatView();
        return super.onUnbind(intent);
    }

    private void showFloatView() {
        // 没有悬浮窗权限时不显示小窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                360, 480,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        floatView = new MyTextureView(this);
        windowManager.addView(floatView, params);
    }

    private void removeFloatView() {
        if (floatView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatView);
            floatView = null;
        }
    }
}
