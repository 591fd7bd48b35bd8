/*
 * Holds the activity, zip path and target folder of one mp3 unzip, so that UnZipMp3RetryListener
 * can repeat exactly the same call.
 */
package com.galravo.module_recording.module_videoRecordLocal;

class UnZipMp3Listener {
    final BaseAiOrderRecordActivity activity;
    final String zipPath;
    final String targetDir;

    UnZipMp3Listener(BaseAiOrderRecordActivity recordActivity, String zip, String dir) {
        activity = recordActivity;
        zipPath = zip;
        targetDir = dir;
    }
}
