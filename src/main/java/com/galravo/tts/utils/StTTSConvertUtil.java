package com.galravo.tts.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @function 格式转换工具类
 */
public class StTTSConvertUtil {

    /**
     * @function： pcm转换为Wav
     * @param pcmFile pcm原文件
     * @param wavFile wav目标文件
     * @param sampleRate 采样率
     * @return boolean
     */
    public static boolean convertPcm2Wav(String pcmFile, String wavFile, int sampleRate) {
        // Assumes mono 16-bit samples. The byte rate then comes out as, for example, 16000 Hz * 1
        // * 16 / 8 = 32000 bytes per second.
        return convertPcm2Wav(pcmFile, wavFile, sampleRate, 1, 16);
    }

    /**
     * @function： 根据要求写入wav header信息
     * @param fos FileOutputStream
     * @param pcmSize 文件size
     * @param audioLength 音频长度
     * @param sampleRate 采样率
     * @param channels 声道数
     * @param bitRate 每秒字节数
     */
    private static void writeWaveFileHeader(FileOutputStream fos, long pcmSize, long audioLength, int sampleRate,int channels, long bitRate) throws IOException {
        // Builds the standard 44-byte PCM WAV header. Every multi-byte field is written
        // little-endian, lowest byte first.
        byte[] header = new byte[44];
        header[0] = 'R';             // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';

        // The RIFF size counts everything after these first 8 bytes, which is the data size plus
        // 36. Only the low 32 bits are stored.
        header[4] = (byte) (audioLength & 0xff);         //表示该文件的大小(小字节序)
        header[5] = (byte) ((audioLength >> 8) & 0xff);
        header[6] = (byte) ((audioLength >> 16) & 0xff);
        header[7] = (byte) ((audioLength >> 24) & 0xff);

        header[8] = 'W';             // WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';            // 'fmt ' chunk
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16;             // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1;              // format = 1表示PCM 编码
        header[21] = 0;
        header[22] = (byte) channels;
        header[23] = 0;
        header[24] = (byte) (sampleRate & 0xff);//每个通道 的采样频率 (小字节序)
        header[25] = (byte) ((sampleRate >> 8) & 0xff);
        header[26] = (byte) ((sampleRate >> 16) & 0xff);
        header[27] = (byte) ((sampleRate >> 24) & 0xff);
        header[28] = (byte) (bitRate & 0xff);   //每秒 所需 字节数 (小字节序)
        header[29] = (byte) ((bitRate >> 8) & 0xff);
        header[30] = (byte) ((bitRate >> 16) & 0xff);
        header[31] = (byte) ((bitRate >> 24) & 0xff);
        long bitsPerSample = bitRate * 8 / ((long) sampleRate * channels);
        header[32] = (byte) (channels * ((bitsPerSample + 7) / 8));  //每次采样的字节数（声道数 * 每个样本字节数）
        header[33] = 0;
        header[34] = (byte) bitsPerSample;             //每个样本的数据位数
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // The data chunk size is the raw PCM byte count, also truncated to 32 bits.
        header[40] = (byte) (pcmSize & 0xff);//音频长度
        header[41] = (byte) ((pcmSize >> 8) & 0xff);
        header[42] = (byte) ((pcmSize >> 16) & 0xff);
        header[43] = (byte) ((pcmSize >> 24) & 0xff);
        fos.write(header, 0, 44);
    }

    /**
     * @function： 完成pcm文件转Wav
     * @param pcmFile pcm文件源路径
     * @param wavFile wav文件存放路径
     * @param sampleRate 采样率
     * @param channels 声道数
     * @param bitRate 数据位数
     * @return boolean
     */
    public static boolean convertPcm2Wav(String pcmFile, String wavFile, int sampleRate, int channels, int bitRate) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        byte[] buf = new byte[1024];
        int size = 0;
        long longSampleRate = sampleRate;
        long totalAudioLen = 0;
        long totalDataLen = 0;
        // Computed in long so large rates cannot overflow int. For example, 44100 * 2 * 16 / 8 =
        // 176400 bytes per second.
        long byteRate = longSampleRate * channels * bitRate / 8;

        try {
            fi = new FileInputStream(pcmFile);
            fo = new FileOutputStream(wavFile);
            // 表示 pcm 格式的大小
            totalAudioLen = fi.getChannel().size();
            // 表示当前的文件大小,为 header 长度表示，比如header = 44L 用于表示的文件头的长度，那么 totalDataLen=44L+定义的size，包含44L的头长度
            totalDataLen = totalAudioLen + 44L - 8;
            // The header has to be written before the samples because it fills the first 44 bytes.
            // Both sizes come from the PCM file length, read before copying starts.
            writeWaveFileHeader(fo, totalAudioLen, totalDataLen, sampleRate, channels, byteRate);
            // read returns -1 at end of file. The PCM bytes are copied unchanged after the header.
            while ((size = fi.read(buf)) > 0) {
                fo.write(buf, 0, size);
            }
        } catch (Exception e) {
            // Any failure, including a missing source file, is logged and reported as false. A
            // partly written target file may be left behind.
            StTTSLog.logE("convertPcm2Wav failed", e);
            return false;
        } finally {
            try {
                if (null != fi) {
                    fi.close();
                }
            } catch (IOException e) {
                StTTSLog.logE("convertPcm2Wav in close", e);
            }
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            try {
                if (null != fo) {
                    fo.close();
                }
            } catch (IOException e) {
                StTTSLog.logE("convertPcm2Wav out close", e);
            }
        }

        return true;

    }
}
