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

import com.otaliastudios.cameraview.CameraView;

/**
 * 悬浮摄像头窗口：录制页打开其他页面（签名等）时，前置摄像头画面以小窗继续显示。
 * 解绑时关闭小窗和摄像头，并通知录制页重新打开自己的摄像头。
 */
public class FloatCameraViewService extends Service {
    private final MyFloatViewServiceBinder binder = new MyFloatViewServiceBinder();
    private ServiceCallback serviceCallback;
    private CameraView floatCameraView;

    public interface ServiceCallback {
        /**
         * 悬浮窗已释放摄像头
         */
        void onCameraReleased();
    }

    public class MyFloatViewServiceBinder extends Binder {
        public FloatCameraViewService getService() {
            return FloatCameraViewService.this;
        }
    }

    public void setServiceCallback(ServiceCallback serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        showFloatView();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        removeFloatView();
        if (serviceCallback != null) {
            serviceCallback.onCameraReleased();
            serviceCallback = null;
        }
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
        floatCameraView = new CameraView(this);
        windowManager.addView(floatCameraView, params);
        floatCameraView.open();
    }

    private void removeFloatView() {
        if (floatCameraView != null) {
            floatCameraView.close();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatCameraView);
            floatCameraView = null;
        }
    }
}
