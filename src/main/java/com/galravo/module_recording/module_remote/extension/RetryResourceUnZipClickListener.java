/*
 * Retry button of the resource-unzip failure dialog. It unzips the stored resource path again,
 * passing null as the output path.
 */
package com.galravo.module_recording.module_remote.extension;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

class RetryResourceUnZipClickListener extends OnNonDoubleClickListener {
    final ResourceUnZipListener parent;

    RetryResourceUnZipClickListener(ResourceUnZipListener resourceUnZipListener) {
        parent = resourceUnZipListener;
    }

    public void onNonDoubleClick(View view) {
        parent.manager.unZipMp3File(parent.resourcePath, null);
    }
}
