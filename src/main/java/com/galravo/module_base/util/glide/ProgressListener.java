/*
 * Callback that reports a progress value as an int.
 */
package com.galravo.module_base.util.glide;

public interface ProgressListener {
    void onProgress(int progress);
}
