/*
 * Static hooks for a license-manage listener, one passing a status, a message and a success flag,
 * the other a CardManageStatus; both bodies are empty.
 */
package syrevex.license;

import com.galravo.module_syrevex.entity.CardManageStatus;
import com.galravo.module_syrevex.listener.OnLicenseManageListener;

public final class LicenseManageActions {
    public static void notifyLicenseManageResult(OnLicenseManageListener listener, int status, String message, boolean success) {
    }

    public static void notifyCardManageStatus(OnLicenseManageListener listener, CardManageStatus status) {
    }
}
