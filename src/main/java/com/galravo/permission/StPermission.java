/*
 * Requests Android runtime permissions for a FragmentActivity. checkPermission first checks each
 * permission; if all are granted it calls onGranted at once with every name and all set to true.
 * Otherwise it adds a headless PermissionFragment that carries the names in its arguments and the
 * callback in a field. The fragment asks the system in onCreate, splits the answer into granted
 * and denied lists, clears its callback, removes itself, and reports granted before denied.
 */
package com.galravo.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galravo.base.util.PermissionInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：已全部授予时直接回调 onGranted，否则经一个无界面 Fragment 向系统申请，结果到达后回调
 */
public final class StPermission {
    private static final String FRAGMENT_TAG = "StPermissionFragment";
    /**
     * Tags this class's request so onRequestPermissionsResult ignores results for other codes.
     */
    private static final int REQUEST_CODE = 0x5350;

    private StPermission() {
    }

    public static void checkPermission(FragmentActivity activity, OnPermissionCallback callback, String... permissions) {
        checkPermission(activity, null, callback, permissions);
    }

    /**
     * interceptor 由调用方传入，当前申请流程不需要它介入
     */
    public static void checkPermission(FragmentActivity activity, PermissionInterceptor interceptor,
                                       OnPermissionCallback callback, String... permissions) {
        boolean allGranted = true;
        // Stops at the first missing permission. With an empty permissions array, allGranted stays
        // true and onGranted receives an empty list.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            // A new ArrayList, so the callback can modify the list without writing through to the
            // varargs array.
            callback.onGranted(new ArrayList<>(Arrays.asList(permissions)), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        fragment.setArguments(args);
        // The callback is held only in this field, not in the Bundle, so it does not survive
        // recreation of the fragment.
        fragment.callback = callback;
        // Each call adds its own fragment under the same tag, so overlapping requests run side by
        // side. commitAllowingStateLoss lets the add go ahead after the activity saved its state,
        // but the add may then be missing from a restored state.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * 只负责发起申请并接收结果，回调后移除自己
     */
    public static class PermissionFragment extends Fragment {
        private OnPermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated after process death without a callback: nothing to report to.
            if (callback == null) {
                remove();
                return;
            }
            // checkPermission always sets the arguments before adding the fragment, so
            // requireArguments finds them on this path.
            requestPermissions(requireArguments().getStringArray("permissions"), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Results for other request codes, or arriving after the callback was cleared, are
            // ignored.
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            // Set if any denied permission gets no rationale, so one permanent denial marks the
            // whole denied list; e.g. one normal denial plus one permanent gives onDenied with
            // both names and never = true.
            boolean never = false;
            // permissions and grantResults are parallel arrays. If the system interrupts the
            // request they come back empty, and neither callback fires.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // Denied without the system offering to ask again: the user chose "don't ask again".
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        never = true;
                    }
                }
            }
            // The callback is cleared and the fragment removed before reporting, so a repeated
            // delivery stops at the null check and a callback that starts a new request gets a new
            // fragment.
            OnPermissionCallback cb = callback;
            callback = null;
            remove();
            // A mixed outcome calls both, e.g. 2 granted and 1 denied gives onGranted with 2 names
            // and false, then onDenied with 1 name.
            if (!granted.isEmpty()) {
                cb.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                cb.onDenied(denied, never);
            }
        }

        private void remove() {
            // Removes through the manager that holds this fragment, again allowing the commit
            // after state was saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
