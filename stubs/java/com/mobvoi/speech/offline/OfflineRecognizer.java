// Stand-in for the Mobvoi offline speech recognition engine (native model, device only).
// Rule: no acoustic model runs here. The transcript of a stretch of audio is the next line "spoken" through
// simulateSpeech() (a simulated customer), or "" when none is queued. keywordSpot() then matches the
// transcript: contains the yes word -> 1 (positive), contains the no word -> 2 (negative), else 0.
package com.mobvoi.speech.offline;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

public class OfflineRecognizer {
    private static final ConcurrentLinkedQueue<String> SPOKEN = new ConcurrentLinkedQueue<>();

    private OfflineRecognizer() {
    }

    /**
     * Loads the model file; null when it is missing or empty.
     */
    public static OfflineRecognizer load(File model) {
        if (model == null || !model.isFile() || model.length() == 0) {
            return null;
        }
        return new OfflineRecognizer();
    }

    public static void simulateSpeech(String text) {
        SPOKEN.add(text);
    }

    public static void clearSpeech() {
        SPOKEN.clear();
    }

    public String recognize(short[] pcm, int length) {
        String text = SPOKEN.poll();
        return text == null ? "" : text;
    }

    public int keywordSpot(String transcript, String yesWord, String noWord) {
        if (transcript == null || transcript.isEmpty()) {
            return 0;
        }
        if (noWord != null && !noWord.isEmpty() && transcript.contains(noWord)) {
            return 2;
        }
        if (yesWord != null && !yesWord.isEmpty() && transcript.contains(yesWord)) {
            return 1;
        }
        return 0;
    }
}
