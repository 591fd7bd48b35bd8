/*
 * Static helpers over Android contexts. They unwrap a context to its Activity or LifecycleOwner
 * and build the launcher intent that brings the app forward. They also check whether activities,
 * fragments, services or views are still usable, and show or dismiss dialogs and the soft keyboard
 * without crashing. getActivity throws for contexts with no Activity behind them; the dialog
 * helpers catch that and report it to Bugly, while isAlive(Object) treats it as alive.
 */
package com.galravo.module_base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.galravo.base.log.CLog;
import com.galravo.module_login.ui.SplashActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

/**
 *
 * 上下文功能支持类
 *
 */
public class ContextUtil {


    public static Activity getActivity(Context context) {
        if (context instanceof ContextWrapper) {
            // Peels wrapper layers until an Activity appears; a ContextThemeWrapper around an
            // Activity yields it after one step, while an application context ends on a
            // non-wrapper base and reaches the exception.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        throw new IllegalStateException("The context is not an Activity.");
    }

    /**
     * 获取应用启动intent
     *
     * @param context 上下文.
     * @return 应用启动intent
     */
    @NonNull
    public static Intent getLaunch(Context context) {
        Intent intent;
        // The package's launch intent is used only for its component; a fresh MAIN/LAUNCHER intent
        // with NEW_TASK is built around it so it can be started from a non-Activity context.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (null != launch) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(launch.getComponent());
        } else {
            // Fallback when the package manager reports no launch intent.
            intent = new Intent(context, SplashActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Lifecycle getLifecycle(Context context) {
        return getLifecycleOwner(context).getLifecycle();
    }

    public static LifecycleOwner getLifecycleOwner(Context context) {
        if (context instanceof LifecycleOwner) {
            return (LifecycleOwner) context;
        }

        // Reached only when the context is not itself a LifecycleOwner; getActivity may throw
        // before the second check.
        Activity activity = getActivity(context);
        if (activity instanceof LifecycleOwner) {
            return (LifecycleOwner) activity;
        }

        throw new IllegalStateException("The context is not lifecycle.");
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        if (null != activity && null != activity.getCurrentFocus()) {
            hideKeyboard(activity, activity.getCurrentFocus());
        }
    }

    public static boolean isAlive(Object object) {
        if (null == object) {
            return false;
        }

        // Activity is tested before Context because every Activity is also a Context and needs the
        // finishing/destroyed check.
        if (object instanceof Activity) {
            return isAlive((Activity) object);
        }
        if (object instanceof Fragment) {
            return isAlive((Fragment) object);
        }
        if (object instanceof Service) {
            return isAlive((Service) object);
        }
        if (object instanceof View) {
            // There is no single-argument Context overload, so this re-enters isAlive(Object) and
            // lands in the Context branch below.
            return isAlive(((View) object).getContext());
        }
        if (object instanceof Context) {
            try {
                Activity activity = getActivity((Context) object);
                return isAlive(activity);
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    /**
     * 前置app
     */
    public static void foregroundApp(Context activity) {
        // NEW_TASK on the launch intent lets any Context start it.
        activity.startActivity(getLaunch(activity));
    }

    /**
     * 安全关闭dialog
     */
    public static void safeDismissDialog(Dialog dialog) {
        if (null == dialog) {
            return;
        }
        Context context = dialog.getContext();
        safeDismissDialog(dialog, context);
    }

    /**
     * 安全展示dialog
     */
    public static void safeShowDialog(Dialog dialog) {
        if (null == dialog) {
            return;
        }
        Context context = dialog.getContext();
        safeShowDialog(dialog, context);
    }


    /**
     * 显示键盘
     */
    public static void showKeyboard(View view) {
        if (null != view) {
            showKeyboard(view.getContext(), view);
        }
    }
    /**
     * 是否有效
     *
     * @param activity activity.
     * @return true 有效; false 无效
     */
    public static boolean isAlive(Activity activity) {
        if (null == activity) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }

        return !activity.isDestroyed();
    }

    /**
     * 是否有效
     *
     * @param fragment fragment.
     * @return true 有效; false 无效
     */
    public static boolean isAlive(Fragment fragment) {
        // Needs the host activity alive too; a fragment with no activity fails because
        // isAlive(Activity) returns false for null.
        return null != fragment && isAlive(fragment.getActivity()) && fragment.isAdded() && !fragment.isDetached();
    }

    /**
     * 是否有效
     *
     * @param service service.
     * @return true 有效; false 无效
     */
    public static boolean isAlive(Service service) {
        // Matches by fully qualified class name against the system's running-service list, not by
        // the instance passed in.
        return isAlive(service, service.getClass().getName());
    }

    /**
     * 检测服务
     *
     * @return true:启动了;false:没有启动
     */
    public static boolean isAlive(Context context, String name) {
        if (null != context) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null == manager) {
                return false;
            }
            // Integer.MAX_VALUE asks for the whole list; a matching class name returns true, and a
            // null context, manager or list gives false.
            List<ActivityManager.RunningServiceInfo> service = manager.getRunningServices(Integer.MAX_VALUE);
            if (null != service) {
                for (ActivityManager.RunningServiceInfo info : service) {
                    if (TextUtils.equals(name, info.service.getClassName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void safeDismissDialog(Dialog dialog, Context context) {
        try {
            // Dialogs whose context has no live Activity are left alone; a non-Activity context
            // throws here and is reported to Bugly instead of crashing.
            Activity activity = getActivity(context);
            if (!ContextUtil.isAlive(activity)) {
                return;
            }

            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    public static void safeShowDialog(Dialog dialog, Context context) {
        try {
            Activity activity = getActivity(context);
            if (!ContextUtil.isAlive(activity)) {
                return;
            }

            // The isShowing guard keeps repeated calls from showing the same dialog twice.
            if (null != dialog && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(Context context, Dialog dialog) {
        if (null != context && null != dialog) {
            // The dialog may have no focused view; the View overload then returns early.
            showKeyboard(context, dialog.getCurrentFocus());
        }
    }



    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, Dialog dialog) {
        if (null != dialog && null != dialog.getCurrentFocus()) {
            hideKeyboard(context, dialog.getCurrentFocus());
        }
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null == imm || null == view) {
                return;
            }
            // Focus comes first because the input method attaches to the focused view; SHOW_FORCED
            // keeps the keyboard open until it is closed explicitly.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            CLog.e("显示键盘", "Exception:" + e.getMessage());
        }
    }


    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null == imm || null == view) {
                return;
            }
            // The window token lets any view in the target window do; flag 0 does not limit hiding
            // to implicitly shown keyboards, so one opened with SHOW_FORCED is hidden too.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            CLog.e("隐藏键盘","隐藏键盘失败 Exception:" + e.getMessage());
        }
    }
}
