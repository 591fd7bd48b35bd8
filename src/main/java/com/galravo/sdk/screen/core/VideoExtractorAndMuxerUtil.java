/*
 * Builds an MPEG-4 file by copying the audio samples of one input and the video samples of another
 * into a MediaMuxer output, with no re-encoding. combineTwoVideos opens both MediaExtractors, adds
 * the found track formats to the muxer and starts it. It then writes all audio samples, followed
 * by all video samples, in extractor order. The four track indexes are instance fields, reset at
 * the start of each call.
 */
package com.galravo.sdk.screen.core;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.galravo.base.log.CLog;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoExtractorAndMuxerUtil {

    /**
     * 4 MiB read buffer; each sample read by readSampleData has to fit in it.
     */
    private static final int BUFFER_SIZE = 1024 * 1024 * 4;

    /**
     * Extractor-side and muxer-side indexes for each track kind; -1 means no such track was found.
     */
    private int extractorVideoTrackIndex, extractorAudioTrackIndex, muxerVideoTrackIndex, muxerAudioTrackIndex;

    /**
     * Audio is read from videoFilePath and video from videoFileDestination; outputFile receives
     * the result. Returns false when a file could not be read or written.
     */
    public boolean combineTwoVideos(String videoFilePath, String videoFileDestination, File outputFile) {
        // Both extractors are created before the try, so the finally block can always release
        // them.
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        extractorAudioTrackIndex = -1;
        muxerAudioTrackIndex = -1;
        MediaExtractor videoExtractor = new MediaExtractor();
        extractorVideoTrackIndex = -1;
        muxerVideoTrackIndex = -1;
        try {
            // Created first because addTrack must be called on it while the tracks are scanned; an
            // IOException here leads to the false return.
            muxer = new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            audioExtractor.setDataSource(videoFilePath);
            int noOfTracks = audioExtractor.getTrackCount();
            // Set up the tracks.
            MediaFormat audioFormat = null;
            for (int i = 0; i < noOfTracks; i++) {
                MediaFormat format = audioExtractor.getTrackFormat(i);
                String mimeType = format.getString(MediaFormat.KEY_MIME);
                // Tracks are matched by MIME prefix; tracks of other kinds are ignored.
                if (mimeType.startsWith("audio/")) {
                    extractorAudioTrackIndex = i;
                    audioFormat = format;
                    muxerAudioTrackIndex = muxer.addTrack(audioFormat);
                    continue;
                }
            }
            videoExtractor.setDataSource(videoFileDestination);
            int noOfVideoTracks = videoExtractor.getTrackCount();
            MediaFormat videoFormat = null;
            for (int i = 0; i < noOfVideoTracks; i++) {
                MediaFormat format = videoExtractor.getTrackFormat(i);
                String mimeType = format.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("video/")) {
                    extractorVideoTrackIndex = i;
                    videoFormat = format;
                    muxerVideoTrackIndex = muxer.addTrack(videoFormat);
                    continue;
                }
            }

            // start has to follow all addTrack calls, since a started muxer accepts no new tracks;
            // muxerStarted tells the finally block whether stop is needed.
            muxer.start();
            muxerStarted = true;

            // With no audio track found the index stays -1, so neither selectTrack nor the copy
            // loop runs, and the output holds only video.
            if (extractorAudioTrackIndex >= 0) {
                audioExtractor.selectTrack(extractorAudioTrackIndex);
            }
            MediaCodec.BufferInfo audioBuffer = new MediaCodec.BufferInfo();
            ByteBuffer readAudioBuffer = ByteBuffer.allocate(BUFFER_SIZE);
            while (extractorAudioTrackIndex >= 0) {

                CLog.e("writeAudioData","音频数据写入");

                // Fills the buffer from offset 0 with the current sample and returns its size, or
                // a negative value once the selected track has no more samples.
                int readAudioSampleSize = audioExtractor.readSampleData(readAudioBuffer, 0);
                if (readAudioSampleSize < 0) {
                    audioExtractor.unselectTrack(extractorAudioTrackIndex);
                    CLog.e("audioDataFinished","音频完毕");
                    break;
                }
                long audioPresentationTimeUs = audioExtractor.getSampleTime();
                audioBuffer.size = readAudioSampleSize;
                audioBuffer.offset = 0;
                // Audio flags are cleared, while the video loop copies the extractor's sample
                // flags so that key frames stay marked.
                audioBuffer.flags = 0;

                audioBuffer.presentationTimeUs = audioPresentationTimeUs;
                // The source timestamp is kept unchanged, so the output keeps the first input's
                // audio timing.
                muxer.writeSampleData(muxerAudioTrackIndex, readAudioBuffer, audioBuffer);
                audioExtractor.advance();
            }

            if (extractorVideoTrackIndex >= 0) {
                videoExtractor.selectTrack(extractorVideoTrackIndex);
            }
            MediaCodec.BufferInfo videoBuffer = new MediaCodec.BufferInfo();
            ByteBuffer readVideoBuffer = ByteBuffer.allocate(BUFFER_SIZE);

            // Video is written only after all audio, so the muxer receives one whole track at a
            // time, each in its own time order.
            while (extractorVideoTrackIndex >= 0) {

                CLog.e("writeVideoData","视频数据写入");

                int readVideoSampleSize = videoExtractor.readSampleData(readVideoBuffer, 0);
                if (readVideoSampleSize < 0) {
                    videoExtractor.unselectTrack(extractorVideoTrackIndex);
                    CLog.e("videoDataFinished","视频完毕");
                    break;
                }

                videoBuffer.size = readVideoSampleSize;
                videoBuffer.offset = 0;
                videoBuffer.flags = videoExtractor.getSampleFlags();
                videoBuffer.presentationTimeUs = videoExtractor.getSampleTime();
                muxer.writeSampleData(muxerVideoTrackIndex, readVideoBuffer, videoBuffer);
                videoExtractor.advance();
            }

            CLog.e("combineOperation","finished");
            // The finally block still runs after this return and stops and releases the muxer,
            // which finalises the file.
            return true;
        } catch (IOException e) {
            CLog.e("combineOperation","exception");
            return false;

        } finally {
            audioExtractor.release();
            videoExtractor.release();
            if (muxer != null) {
                // stop is called only after a successful start, because MediaMuxer throws when
                // stopping a muxer that never started.
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
            }

            CLog.e("combineOperation","release");

        }
    }
}
