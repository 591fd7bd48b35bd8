/*
 * Exposes one shared entry point that hands SDK setup, listener registration and teardown to the
 * Auth and AiHelper singletons. The Activity variant of initEntry checks runtime permissions
 * first, and may defer Auth initialization until the permission callback fires. The Context
 * variant initializes at once. Auth gets the context before either init path runs, and unInit
 * releases the recorder and player before clearing that context and releasing Auth. Params is
 * filled once through its Builder, and AuthType turns the chosen auth mode into the int that
 * Params stores.
 */
package com.iflytek.aikit.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.iflytek.aikit.core.media.player.PlayerManager;
import com.iflytek.aikit.core.media.record.RecordManager2;

import java.util.List;

public class JLibrary {

    /**
     * The constructor is private, so the Holder's instance is the only JLibrary.
     */
    private JLibrary() {
    }

    /**
     * Holder is loaded on the first call, and JVM class initialization creates the instance once,
     * even when threads race.
     */
    public static JLibrary getInst() {
        return Holder.instance;
    }

    public String getDeviceId() {
        return Auth.getInst().getDeviceId();
    }

    /**
     * When permissions are missing, initialization happens later in the request callback, so Auth
     * may not be initialized when this returns. The context is set first so Auth has it in every
     * branch.
     */
    public void initEntry(Activity activity, Params params) {
        Auth.getInst().setContext(activity.getApplicationContext());
        // This check names the same two permissions on every API level, while the request below 30
        // asks for the older read and write storage pair instead.
        if (XXPermissions.hasPermission(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.MANAGE_EXTERNAL_STORAGE})) {
            // Level 29 is Android Q. It picks initAboveQ or initBelowQ, and the same split repeats
            // in the callback and in the Context overload.
            if (Build.VERSION.SDK_INT >= 29) {
                Auth.getInst().initAboveQ(activity.getApplicationContext(), params);
            } else {
                Auth.getInst().initBelowQ(activity.getApplicationContext(), params);
            }
        } else {
            //申请权限或者其它处理
            XXPermissions permissions;
            // From level 30 (Android R) the request asks for MANAGE_EXTERNAL_STORAGE; older levels
            // ask for the separate read and write storage permissions.
            if (Build.VERSION.SDK_INT >= 30) {
                permissions = XXPermissions.with(activity).permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            } else {
                Log.i("AEE", "xxpermissions");
                permissions = XXPermissions.with(activity).permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // hasPermission runs init without looking at the all flag, so a partial grant still
            // goes ahead with initialization.
            permissions.request(new OnPermission() {
                @Override
                public void hasPermission(List<String> granted, boolean all) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        Auth.getInst().initAboveQ(activity.getApplicationContext(), params);
                    } else {
                        Auth.getInst().initBelowQ(activity.getApplicationContext(), params);
                    }
                }

                // On denial only a short toast is shown. No init runs, and Auth keeps the context
                // set above.
                @Override
                public void noPermission(List<String> denied, boolean never) {
                    //权限申请失败或者被永久拒绝之后的处理
                    Toast.makeText(activity.getApplicationContext(), "您禁止了该权限，无法获取设备相关标识", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * This overload does no permission check and initializes synchronously on the caller's thread,
     * so the caller must already hold whatever Auth needs.
     */
    public void initEntry(Context context, Params params) {
        Auth.getInst().setContext(context);
        if (Build.VERSION.SDK_INT >= 29) {
            Auth.getInst().initAboveQ(context, params);
        } else {
            Auth.getInst().initBelowQ(context, params);
        }
    }

    public void registerListener(AiResponseListener listener) {
        AiHelper.getInst().registerListener(listener);
    }

    public void registerListener(CoreListener listener) {
        Auth.getInst().registerListener(listener);
    }

    /**
     * Registers both listener kinds in one call, the same as calling the two single-argument
     * overloads one after the other.
     */
    public void registerListener(CoreListener coreListener, AiResponseListener aiResponseListener) {
        Auth.getInst().registerListener(coreListener);
        AiHelper.getInst().registerListener(aiResponseListener);
    }

    /**
     * The order matters: recorder and player are released while Auth still holds its context, then
     * the context is set to null and Auth is released.
     */
    public void unInit() {
        RecordManager2.getInstance().release();
        PlayerManager.getInstance().release();
        Auth.getInst().setContext(null);
        Auth.getInst().release();
    }

    /**
     * Params has no setters and its constructor is private, so values are fixed once build() runs.
     * Most getters are package-private and meant for the core package; only getBatchID and
     * getResDir are public.
     */
    public static class Params {
        private String appId;
        private String apiKey;
        private String apiSecret;
        private int authType;
        private String licenseFile;
        private String workDir;
        private boolean logOpen;//日志总开关
        private boolean iLogOpen;//能力日志开关
        private int iLogMaxCount;//能力日志文件最大个数
        private long iLogMaxSize;//能力日志单个文件大小
        private String customDeviceId;//自定义的deviceId	String	可选
        private String batchID;
        private String resDir;
        private int authInterval;
        private boolean recordOpen;

        private Params(Builder builder) {
            appId = builder.appId;
            apiKey = builder.apiKey;
            apiSecret = builder.apiSecret;
            // The enum is stored as its int (DEVICE gives 0, APP gives 1). If authType(null) was
            // passed to the Builder, this line throws NullPointerException during build().
            authType = builder.authType.getValue();
            licenseFile = builder.licenseFile;
            workDir = builder.workDir;
            logOpen = builder.logOpen;
            iLogOpen = builder.iLogOpen;
            iLogMaxCount = builder.iLogMaxCount;
            // The Builder keeps this as an int, and it is widened to long here; the default 1024 *
            // 1024 gives 1048576.
            iLogMaxSize = builder.iLogMaxSize;
            customDeviceId = builder.customDeviceId;
            batchID = builder.batchID;
            resDir = builder.resDir;
            authInterval = builder.authInterval;
            recordOpen = builder.recordOpen;
        }

        String getApiKey() {
            return apiKey;
        }

        String getApiSecret() {
            return apiSecret;
        }

        String getAppId() {
            return appId;
        }

        int getAuthInterval() {
            return authInterval;
        }

        int getAuthType() {
            return authType;
        }

        String getCustomDeviceId() {
            return customDeviceId;
        }

        String getLicenseFile() {
            return licenseFile;
        }

        public String getBatchID() {
            return batchID;
        }

        public String getResDir() {
            return resDir;
        }

        String getWorkDir() {
            return workDir;
        }

        int getILogMaxCount() {
            return iLogMaxCount;
        }

        long getILogMaxSize() {
            return iLogMaxSize;
        }

        boolean isILogOpen() {
            return iLogOpen;
        }

        boolean isLogOpen() {
            return logOpen;
        }

        boolean isRecordOpen() {
            return recordOpen;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private String appId;
            private String apiKey;
            private String apiSecret;
            /**
             * Defaults apply to any setter not called. Auth type is DEVICE, the main log is off,
             * ability logs are on with up to 20 files, the ID and directory strings are empty, and
             * authInterval is 300.
             */
            private AuthType authType = AuthType.DEVICE;
            private String licenseFile;
            /**
             * appId, apiKey, apiSecret, licenseFile and workDir have no default and stay null
             * unless set.
             */
            private String workDir;
            private boolean logOpen = false;
            private boolean iLogOpen = true;//能力日志开关
            private int iLogMaxCount = 20;//能力日志文件最大个数
            private int iLogMaxSize = 1024 * 1024;//能力日志单个文件大小
            private boolean recordOpen = false;
            private String customDeviceId = "";
            private String batchID = "";
            private String resDir = "";
            private int authInterval = 300;

            public Builder apiKey(String apiKey) {
                this.apiKey = apiKey;
                return this;
            }

            public Builder apiSecret(String apiSecret) {
                this.apiSecret = apiSecret;
                return this;
            }

            public Builder appId(String appId) {
                this.appId = appId;
                return this;
            }

            public Builder authInterval(int authInterval) {
                this.authInterval = authInterval;
                return this;
            }

            public Builder authType(AuthType authType) {
                this.authType = authType;
                return this;
            }

            public Builder batchID(String batchID) {
                this.batchID = batchID;
                return this;
            }

            /**
             * Each build() creates a new Params from the Builder's current values, so one Builder
             * can produce several Params that differ by later setter calls.
             */
            public Params build() {
                return new Params(this);
            }

            public Builder customDeviceId(String customDeviceId) {
                this.customDeviceId = customDeviceId;
                return this;
            }

            public Builder iLogMaxCount(int iLogMaxCount) {
                this.iLogMaxCount = iLogMaxCount;
                return this;
            }

            public Builder iLogMaxSize(int iLogMaxSize) {
                this.iLogMaxSize = iLogMaxSize;
                return this;
            }

            public Builder iLogOpen(boolean iLogOpen) {
                this.iLogOpen = iLogOpen;
                return this;
            }

            public Builder licenseFile(String licenseFile) {
                this.licenseFile = licenseFile;
                return this;
            }

            public Builder logOpen(boolean logOpen) {
                this.logOpen = logOpen;
                return this;
            }

            public Builder recordOpen(boolean recordOpen) {
                this.recordOpen = recordOpen;
                return this;
            }

            public Builder resDir(String resDir) {
                this.resDir = resDir;
                return this;
            }

            public Builder workDir(String workDir) {
                this.workDir = workDir;
                return this;
            }
        }
    }

    /**
     * Implements Const through getValue, which returns the int code passed to the constructor.
     */
    public enum AuthType implements Const {
        DEVICE(0),
        APP(1);

        private final int value;

        AuthType(int value) {
            this.value = value;
        }

        /**
         * This overloads the built-in valueOf(String) to map the int code back: 0 gives DEVICE, 1
         * gives APP, and any other value, such as 2, throws IllegalArgumentException.
         */
        public static AuthType valueOf(int value) {
            if (value == 0) {
                return DEVICE;
            } else if (value == 1) {
                return APP;
            } else {
                throw new IllegalArgumentException("type not supported");
            }
        }

        @Override
        public int getValue() {
            return this.value;
        }
    }

    /**
     * The nested holder delays creating the singleton until getInst first touches it.
     */
    private static class Holder {
        private static JLibrary instance = new JLibrary();
    }
}
