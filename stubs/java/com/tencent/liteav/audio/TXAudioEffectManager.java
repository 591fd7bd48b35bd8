// Stand-in for the TRTC SDK's audio effect manager (com.tencent.liteav.audio.TXAudioEffectManager):
// background music "plays" for the file's length in the WAV header (1 s if unknown) on the main
// looper, then calls the observer's onComplete.
package com.tencent.liteav.audio;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class TXAudioEffectManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, TXMusicPlayObserver> observers = new HashMap<>();
    private final Map<Integer, Runnable> playing = new HashMap<>();

    public static class AudioMusicParam {
        public int id;
        public String path;
        public boolean publish;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    public interface TXMusicPlayObserver {
        void onStart(int id, int errCode);

        void onPlayProgress(int id, long curPtsMS, long durationMS);

        void onComplete(int id, int errCode);
    }

    public void setMusicObserver(int id, TXMusicPlayObserver observer) {
        observers.put(id, observer);
    }

    /**
     * The publish flag is ignored and no sound is played, and onPlayProgress is never called in
     * this stub, whereas the SDK plays the file, can publish it to the room and reports progress
     * while it plays.
     */
    public boolean startPlayMusic(AudioMusicParam param) {
        stopPlayMusic(param.id);
        File file = new File(param.path == null ? "" : param.path);
        TXMusicPlayObserver observer = observers.get(param.id);
        if (!file.isFile()) {
            if (observer != null) {
                handler.post(() -> observer.onComplete(param.id, -1));
            }
            return false;
        }
        long duration = durationOf(file);
        if (observer != null) {
            observer.onStart(param.id, 0);
        }
        Runnable done = () -> {
            playing.remove(param.id);
            TXMusicPlayObserver o = observers.get(param.id);
            if (o != null) {
                o.onComplete(param.id, 0);
            }
        };
        playing.put(param.id, done);
        handler.postDelayed(done, duration);
        return true;
    }

    public void stopPlayMusic(int id) {
        Runnable r = playing.remove(id);
        if (r != null) {
            handler.removeCallbacks(r);
        }
    }

    private static long durationOf(File file) {
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            byte[] h = new byte[44];
            if (f.read(h) == 44 && new String(h, 0, 4).equals("RIFF")) {
                int byteRate = (h[28] & 0xff) | (h[29] & 0xff) << 8 | (h[30] & 0xff) << 16 | (h[31] & 0xff) << 24;
                if (byteRate > 0) {
                    return Math.max(1, (f.length() - 44) * 1000 / byteRate);
                }
            }
        } catch (Exception ignored) {
        }
        return 1000;
    }
}
