/*
 * Reports whether the app-wide GlobalConfig has customInputInformationType 7; a null config gives
 * false, so callers need no null check of their own.
 */
package com.galravo.module_launcher.util;

import com.galravo.constants.GlobalConfig;
import com.galravo.module_launcher.app.MainApplication;

/**
 * 阳光(Sinosig)渠道判断：本地配置 customInputInformationType 为 7 时为阳光渠道
 */
public final class SinosigJumpUtil {
    private static final int SINOSIG_INPUT_INFORMATION_TYPE = 7;

    private SinosigJumpUtil() {
    }

    public static boolean isFromSinosig() {
        GlobalConfig config = MainApplication.getGlobalConfig();
        return config != null && config.getCustomInputInformationType() == SINOSIG_INPUT_INFORMATION_TYPE;
    }
}
