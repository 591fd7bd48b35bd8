/*
 * Invisible screen that routes an incoming ACTION_VIEW intent and then finishes itself on every
 * path. When StActivityManager holds a HomeActivity, the link becomes a business intent and opens
 * at once. Otherwise that intent is parked in RouterUtil.startIntent and any open LoginActivity is
 * brought forward. All other cases just bring the app to the foreground.
 */
package com.galravo.module_base.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravo.base.util.StActivityManager;
import com.galravo.module_base.util.ContextUtil;
import com.galravo.module_list.ui.HomeActivity;
import com.galravo.module_login.ui.LoginActivity;

public class RouterActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            if (TextUtils.equals(Intent.ACTION_VIEW, intent.getAction())) {
                // A live HomeActivity is taken as the logged-in state; the early return keeps the
                // fallback below from also launching the app.
                if (isLogin()) {
                    openAction(intent);
                    finish();
                    return;
                } else {
                    // Saved even when no login screen is open, in which case control falls through
                    // to foregroundApp.
                    RouterUtil.startIntent = RouterUtil.buildBusinessIntent(this, intent);
                    if (hasLoginAct()) {
                        Intent loginIntent = new Intent(this, LoginActivity.class);
                        // CLEAR_TOP drops screens stacked above the existing login screen and
                        // SINGLE_TOP reuses that instance instead of creating another.
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                        finish();
                        return;
                    }
                }
            }
        }
        ContextUtil.foregroundApp(this);
        finish();
    }

    private void openAction(@NonNull Intent intent) {
        if (null != intent.getData()) {
            Intent action = RouterUtil.buildBusinessIntent(this, intent);
            if (null != action) {
                if (RouterUtil.isMainIntent(action)) {
                    startActivity(action);
                } else {
                    // Non-main targets start with the launch intent beneath them, so going back
                    // from the target lands in the app.
                    startActivities(new Intent[]{ContextUtil.getLaunch(this), action});
                }
                return;
            }
        }
        // Reached when the intent has no data URI or no business intent could be built.
        ContextUtil.foregroundApp(this);
    }

    private boolean isLogin() {
        return null != StActivityManager.getInstance().requireActivity(HomeActivity.class);
    }

    private boolean hasLoginAct() {
        return null != StActivityManager.getInstance().requireActivity(LoginActivity.class);
    }
}
