/*
 * Static valid and invalid hooks for a license status listener; both return without calling it.
 */
package syrevex.license;

import com.galravo.module_syrevex.listener.ILicenseStatusListener;

public final class LicenseStatusActions {
    public static void notifyLicenseValid(ILicenseStatusListener listener) {
    }

    public static void notifyLicenseInvalid(ILicenseStatusListener listener) {
    }
}
