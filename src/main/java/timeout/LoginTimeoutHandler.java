package timeout;

import com.galravo.module_base.listener.IBaseResultListener;

/**
 * Default body of IBaseResultListener.onLoginTimeout (empty), callable from an override.
 */
public final class LoginTimeoutHandler {
    private LoginTimeoutHandler() {
    }

    public static void handle(IBaseResultListener<?> listener) {
    }
}
