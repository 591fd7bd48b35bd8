/*
 * Static hooks for a base listener, one passing a countdown and a message; both bodies are empty.
 */
package base.listener;

import com.galravo.base.listener.IStBaseListener;

public final class BaseListenerActions {
    public static void notifyTimedMessage(IStBaseListener listener, long countdownMillis, String message) {
    }

    public static void notifyDone(IStBaseListener listener) {
    }
}
