/*
 * Wraps raw PCM audio in a WAV container. The constructor maps Android capture constants to a
 * channel count and sample width. pcmToWav writes a 44-byte header sized from the input file and
 * then copies the samples unchanged.
 */
package com.galravo.base.util;

import android.media.AudioFormat;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * pcm 文件加上 44 字节 wav 头，写成 wav 文件
 */
public class StPcmToWavUtil {

    private final int mSampleRate;
    private final int mChannels;
    private final int mBitsPerSample;

    public StPcmToWavUtil(int sampleRate, int channel, int format) {
        mSampleRate = sampleRate;
        // Any channel constant other than CHANNEL_IN_MONO is treated as stereo, and any encoding
        // other than 8-bit as 16-bit.
        mChannels = channel == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
        mBitsPerSample = format == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }

    public void pcmToWav(String inFilename, String outFilename) throws IOException {
        try (FileInputStream in = new FileInputStream(inFilename);
             FileOutputStream out = new FileOutputStream(outFilename)) {
            // The data length is the file size taken before copying, so the header matches the
            // copied bytes only if the file does not change meanwhile.
            long dataLen = in.getChannel().size();
            out.write(wavHeader(dataLen, mSampleRate, mChannels, mBitsPerSample));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** RIFF/WAVE 头，小端 */
    private static byte[] wavHeader(long dataLen, int sampleRate, int channels, int bitsPerSample) {
        // Example: 16000 Hz mono 16-bit gives 16000 × 1 × 16 / 8 = 32000 bytes per second.
        long byteRate = (long) sampleRate * channels * bitsPerSample / 8;
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data.
        long riffLen = dataLen + 36;
        byte[] h = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
        putInt(h, 4, riffLen);
        System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
        putInt(h, 16, 16);
        // Format tag 1 is uncompressed PCM; bytes 21, 23, 33 and 35 stay zero as the high bytes of
        // these 16-bit fields.
        h[20] = 1;
        h[22] = (byte) channels;
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        // Block align is bytes per sample frame, e.g. 2 for mono 16-bit.
        h[32] = (byte) (channels * bitsPerSample / 8);
        h[34] = (byte) bitsPerSample;
        System.arraycopy("data".getBytes(), 0, h, 36, 4);
        putInt(h, 40, dataLen);
        return h;
    }

    private static void putInt(byte[] h, int at, long v) {
        for (int i = 0; i < 4; i++) {
            // Writes the low 32 bits little-endian, e.g. 32000 (0x7D00) becomes 00 7D 00 00.
            h[at + i] = (byte) ((v >> (8 * i)) & 0xff);
        }
    }
}
