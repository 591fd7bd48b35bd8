/*
 * Four static hooks for a config-data listener, covering loaded, a map, failure and a Bitmap; all
 * bodies are empty and ignore their arguments.
 */
package insurance.listener;

import android.graphics.Bitmap;

import com.galravo.insurance.listener.OnConfigDataListener;

import java.util.Map;

public final class ConfigDataActions {
    public static void notifyConfigLoaded(OnConfigDataListener listener) {
    }

    public static void notifyConfigMap(OnConfigDataListener listener, Map configMap) {
    }

    public static void notifyConfigFailed(OnConfigDataListener listener) {
    }

    public static void notifyConfigImage(OnConfigDataListener listener, Bitmap bitmap) {
    }
}
