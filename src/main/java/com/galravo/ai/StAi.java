package com.galravo.ai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galravo.base.util.StThreadPoolUtil;

import java.io.File;

/**
 * AI资源初始化：在应用私有目录下准备分类模型目录（模型文件由资源包下发，不在代码中）。
 * 用法：StAi.config(ctx).addListener(l).init()
 */
public class StAi {
    /**
     * 模型目录名，位于 files 目录下
     */
    public static final String MODEL_DIR = "ai_model";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IAiInitListener listener;

    private StAi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static StAi config(Context context) {
        return new StAi(context);
    }

    public StAi addListener(IAiInitListener listener) {
        this.listener = listener;
        return this;
    }

    public void init() {
        if (listener != null) {
            listener.onStart();
        }
        StThreadPoolUtil.getInstance().execute(() -> {
            File dir = new File(context.getFilesDir(), MODEL_DIR);
            boolean ready = dir.isDirectory() || dir.mkdirs();
            handler.post(() -> {
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(9003L, "AI资源初始化失败，请重试");
                }
            });
        });
    }
}
