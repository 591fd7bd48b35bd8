/*
 * Holds a static hook for a result listener whose body performs no action.
 */
package base.download;

import com.galravo.module_base.listener.IBaseResultListener;

public final class BaseResultActions<T> {
    public static void notifyResultReceived(IBaseResultListener listener) {
    }
}
