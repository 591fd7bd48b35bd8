// Stand-in for XXPermissions (com.hjq.permissions, JitPack only): checks and requests runtime permissions through the framework.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    void hasPermission(List<String> granted, boolean all);

    void noPermission(List<String> denied, boolean never);
}
