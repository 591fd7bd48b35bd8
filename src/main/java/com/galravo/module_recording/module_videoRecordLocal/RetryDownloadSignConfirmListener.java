/*
 * Click handler in the signature download-failure dialog. It shows the pictures straight from the
 * original URL list with an empty thumbnail list, instead of downloading them again.
 */
package com.galravo.module_recording.module_videoRecordLocal;

import android.view.View;

import com.galravo.base.listener.OnNonDoubleClickListener;

import java.util.ArrayList;

class RetryDownloadSignConfirmListener extends OnNonDoubleClickListener {
    final SignConfirmDownloadListener listener;

    RetryDownloadSignConfirmListener(SignConfirmDownloadListener parent) {
        listener = parent;
    }

    @Override
    public void onNonDoubleClick(View v) {
        listener.activity.showSignConfirmPicture(listener.urlList, new ArrayList<String>(), listener.isImage);
    }
}
