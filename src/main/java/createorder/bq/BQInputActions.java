/*
 * Gathers five static input hooks for a BQInputCallback, covering start, a position, clearing, a
 * total count and selection; every body is empty, so no argument is read or checked.
 */
package createorder.bq;

import com.galravo.module_createorder.bq.callback.BQInputCallback;

public final class BQInputActions {
    public static void notifyInputStarted(BQInputCallback listener) {
    }

    public static void notifyInputAt(BQInputCallback listener, int position) {
    }

    public static void notifyInputCleared(BQInputCallback listener) {
    }

    public static void notifyInputCountChanged(BQInputCallback listener, int totalInputCount) {
    }

    public static void notifyInputSelected(BQInputCallback listener, int position) {
    }
}
