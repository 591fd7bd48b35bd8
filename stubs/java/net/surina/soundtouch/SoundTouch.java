// Stand-in for SoundTouch's Android wrapper (net.surina.soundtouch, native libsoundtouch): only the members
// the app calls. processFile reads a 16-bit PCM WAV and writes it played tempo times faster by keeping every
// tempo-th sample frame (the pitch moves with the tempo, unlike the real time-stretch).
package net.surina.soundtouch;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SoundTouch {

    private float tempo = 1f;

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    /** 0 on success, -1 when the input can't be read or written */
    public int processFile(String inputFile, String outputFile) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(inputFile))) {
            byte[] header = new byte[44];
            in.readFully(header);
            byte[] data = in.readAllBytes();
            int channels = Math.max(1, header[22]);
            int frames = data.length / (2 * channels);
            int outFrames = (int) (frames / (tempo > 0 ? tempo : 1f));
            byte[] out = new byte[outFrames * 2 * channels];
            for (int f = 0; f < outFrames; f++) {
                int src = Math.min(frames - 1, (int) (f * tempo));
                System.arraycopy(data, src * 2 * channels, out, f * 2 * channels, 2 * channels);
            }
            // data size (40) and RIFF size (4) follow the new length
            putInt(header, 40, out.length);
            putInt(header, 4, out.length + 36);
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                fos.write(header);
                fos.write(out);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void close() {
    }

    private static void putInt(byte[] h, int at, int v) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) ((v >> (8 * i)) & 0xff);
        }
    }
}
