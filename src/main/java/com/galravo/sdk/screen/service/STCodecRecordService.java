/*
 * Records the screen into MP4 files on one background HandlerThread. onBind reads the intent
 * extras and posts startRecording, which obtains the MediaProjection, mirrors the screen into an
 * H.264 encoder's input Surface and, when audio is on, starts a microphone-fed AAC encoder.
 * drainLoop then reposts itself every 10 ms, feeding audio and copying encoded samples into the
 * main MuxerHolder and, when present, the segment MuxerHolder. Binder calls are posted to the same
 * thread, so codec, muxer and format fields are only touched there. finishRecording flushes both
 * encoders to end-of-stream before releaseAll, and onUnbind posts releaseAll before quitting the
 * thread.
 */
package com.galravo.sdk.screen.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * 录屏服务：MediaProjection 把屏幕投到 H.264 编码器（可选麦克风 AAC），编码数据同时写入主文件和分段文件。
 * 分段文件路径可随时切换（changeMuxerPath），结束后广播 "record.screen.success"，出错广播 "record.screen.error"。
 */
public class STCodecRecordService extends Service {
    /**
     * Intent extras are read once in onBind; the segment path is used only when segment recording
     * is enabled, and audio defaults to on.
     */
    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_SEGMENT_PATH = "videoFilePath";
    public static final String EXTRA_MAIN_PATH = "mainVideoFilePath";
    public static final String EXTRA_WITH_AUDIO = "withAudio";
    public static final String EXTRA_SEGMENT_ENABLED = "segmentEnabled";

    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Microphone sample rate in Hz, also used in feedAudio to turn byte counts into timestamps.
     */
    private static final int SAMPLE_RATE = 44100;
    /**
     * Dequeue wait of 10 ms, used for audio input and for every output poll in drain.
     */
    private static final long TIMEOUT_US = 10_000;

    /**
     * 绑定者拿到的 binder 即此回调
     */
    public interface STCodecRecordCallback {
        /**
         * Applied to the running video encoder on the work thread, and ignored once the encoder
         * has been released.
         */
        void changeBitrate(int bitrate);

        /**
         * Closes the current segment file and starts writing a new one from the next key frame.
         */
        void changeMuxerPath(String path);

        void stopRecording();

        /**
         * Writes one PNG of the current screen to the given path; a null path is ignored.
         */
        void doScreenshot(String fileName);
    }

    private final RecordBinder binder = new RecordBinder();
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private MediaCodec videoCodec;
    private MediaCodec audioCodec;
    private AudioRecord audioRecord;
    private HandlerThread workThread;
    private Handler workHandler;
    /**
     * Capture size after scaling in startRecording, shared by the encoder, the mirror display and
     * screenshots.
     */
    private int width;
    private int height;
    private int dpi;
    private boolean withAudio;
    private boolean segmentEnabled;
    /**
     * Set only on the work thread; drainLoop stops reposting itself once it is false.
     */
    private volatile boolean recording;
    /**
     * Set once by finishRecording; while it is true, drain keeps polling until end-of-stream
     * instead of returning when no output is ready.
     */
    private boolean stopped;

    /**
     * Encoder output formats, cached so that a segment file opened later can add its tracks at
     * once.
     */
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private MuxerHolder mainMuxer;
    private MuxerHolder segmentMuxer;

    /**
     * 一个输出文件：两条轨道（或仅视频）都到齐后开始写；分段文件从关键帧开始
     */
    private static class MuxerHolder {
        final MediaMuxer muxer;
        /**
         * Track indices stay -1 until tryStart adds the tracks, and write skips any track still at
         * -1.
         */
        int videoTrack = -1;
        int audioTrack = -1;
        boolean started;
        /**
         * While this is true, video samples are dropped until a key frame arrives and audio is
         * dropped too, so the file opens on a decodable frame with no audio before it.
         */
        boolean waitKeyFrame;

        /**
         * Opens the MP4 file at the given path immediately, so a bad path throws here.
         */
        MuxerHolder(String path, boolean waitKeyFrame) throws Exception {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            this.waitKeyFrame = waitKeyFrame;
        }

        /**
         * Starts only once the video format is known and, when audio is on, the audio format too.
         * Repeat calls after starting do nothing, and samples offered before the start are dropped
         * rather than buffered.
         */
        void tryStart(MediaFormat video, MediaFormat audio, boolean withAudio) {
            if (started || video == null || (withAudio && audio == null)) {
                return;
            }
            videoTrack = muxer.addTrack(video);
            if (withAudio) {
                audioTrack = muxer.addTrack(audio);
            }
            muxer.start();
            started = true;
        }

        void write(boolean video, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            if (!started) {
                return;
            }
            if (video && waitKeyFrame) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == 0) {
                    return;
                }
                waitKeyFrame = false;
            }
            if (!video && waitKeyFrame) {
                return;
            }
            int track = video ? videoTrack : audioTrack;
            if (track >= 0) {
                muxer.writeSampleData(track, buffer, info);
            }
        }

        /**
         * stop is guarded so that release still runs when it throws.
         */
        void release() {
            try {
                if (started) {
                    muxer.stop();
                }
            } catch (Exception ignored) {
            }
            muxer.release();
        }
    }

    /**
     * Binder handed to clients; each call only posts work and returns before that work is done.
     */
    private class RecordBinder extends Binder implements STCodecRecordCallback {
        @Override
        public void changeBitrate(int bitrate) {
            // Posted so it reaches the codec on the work thread; the new bitrate applies to frames
            // encoded after it.
            post(() -> {
                if (videoCodec != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitrate);
                    videoCodec.setParameters(bundle);
                }
            });
        }

        @Override
        public void changeMuxerPath(String path) {
            post(() -> {
                try {
                    if (segmentMuxer != null) {
                        segmentMuxer.release();
                        segmentMuxer = null;
                    }
                    // The new segment waits for a key frame. tryStart succeeds at once when both
                    // formats are already cached; otherwise drain starts the segment when the
                    // formats arrive.
                    segmentMuxer = new MuxerHolder(path, true);
                    segmentMuxer.tryStart(videoFormat, audioFormat, withAudio);
                    if (videoCodec != null) {
                        Bundle bundle = new Bundle();
                        // Asking for a sync frame makes the encoder emit a key frame soon, so the
                        // new segment need not wait for the next regular one at the 1 s interval.
                        bundle.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                        videoCodec.setParameters(bundle);
                    }
                } catch (Exception e) {
                    sendError("分段文件创建失败：" + e.getMessage());
                }
            });
        }

        @Override
        public void stopRecording() {
            post(STCodecRecordService.this::finishRecording);
        }

        @Override
        public void doScreenshot(String fileName) {
            post(() -> takeScreenshot(fileName));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new work thread is created for each bind, and every later step runs on it through
        // post.
        workThread = new HandlerThread("st-codec-record");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        int resultCode = intent.getIntExtra(EXTRA_RESULT_CODE, 0);
        Intent data = intent.getParcelableExtra(EXTRA_DATA);
        String segmentPath = intent.getStringExtra(EXTRA_SEGMENT_PATH);
        String mainPath = intent.getStringExtra(EXTRA_MAIN_PATH);
        withAudio = intent.getBooleanExtra(EXTRA_WITH_AUDIO, true);
        segmentEnabled = intent.getBooleanExtra(EXTRA_SEGMENT_ENABLED, false);
        // Recording starts asynchronously, so the binder is returned before the projection exists.
        post(() -> startRecording(resultCode, data, segmentPath, mainPath));
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // releaseAll is queued before quitSafely, so it still runs, while a drainLoop not yet due
        // is discarded by the quit.
        post(this::releaseAll);
        if (workThread != null) {
            workThread.quitSafely();
        }
        return super.onUnbind(intent);
    }

    /**
     * Silently drops the task when the handler has not been created yet.
     */
    private void post(Runnable runnable) {
        if (workHandler != null) {
            workHandler.post(runnable);
        }
    }

    @SuppressLint("MissingPermission")
    private void startRecording(int resultCode, Intent data, String segmentPath, String mainPath) {
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        try {
            // Any failure from the manager is treated the same as a missing grant.
            projection = data == null || manager == null ? null : manager.getMediaProjection(resultCode, data);
        } catch (Exception e) {
            projection = null;
        }
        if (projection == null) {
            sendError("未获得录屏授权");
            return;
        }
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
            // 长边不超过 1280，宽高取偶数
            float scale = Math.min(1f, 1280f / Math.max(metrics.widthPixels, metrics.heightPixels));
            // Example: a 1440x3200 screen gives scale 0.4, so the capture is 576x1280. The & ~1
            // clears the low bit, turning an odd size such as 577 into 576. Screens whose long
            // side is already at most 1280 keep their size.
            width = ((int) (metrics.widthPixels * scale)) & ~1;
            height = ((int) (metrics.heightPixels * scale)) & ~1;
            dpi = metrics.densityDpi;

            // The main file also waits for a key frame, so neither file starts on a frame that
            // depends on dropped ones.
            mainMuxer = new MuxerHolder(mainPath, true);
            if (segmentEnabled && segmentPath != null) {
                segmentMuxer = new MuxerHolder(segmentPath, true);
            }

            // Sets 1 Mbit/s, 15 fps and a key frame every second, with input coming from a Surface
            // rather than from buffers.
            MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 1_000_000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            videoCodec = MediaCodec.createEncoderByType(VIDEO_MIME);
            videoCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input Surface has to be created after configure and before start.
            Surface surface = videoCodec.createInputSurface();
            videoCodec.start();
            // The virtual display renders the mirrored screen straight into the encoder's Surface.
            virtualDisplay = projection.createVirtualDisplay("st-codec-record", width, height, dpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);

            if (withAudio) {
                // The record buffer is twice the larger of the platform minimum and 4096 bytes.
                int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 4096) * 2);
                // Mono AAC-LC at 64 kbit/s, with input buffers sized to 16 KiB.
                MediaFormat aFormat = MediaFormat.createAudioFormat(AUDIO_MIME, SAMPLE_RATE, 1);
                aFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                aFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64_000);
                aFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024);
                audioCodec = MediaCodec.createEncoderByType(AUDIO_MIME);
                audioCodec.configure(aFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioCodec.start();
                audioRecord.startRecording();
            }
            recording = true;
            // The drain loop starts only after every codec is running.
            post(this::drainLoop);
        } catch (Exception e) {
            // Any partly created resources are released before the error broadcast.
            releaseAll();
            sendError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * 一轮：送麦克风数据进 AAC 编码器，取两个编码器的输出写文件；录制中不断重排
     */
    private void drainLoop() {
        if (!recording) {
            return;
        }
        try {
            // Feeds at most one audio buffer per round, waiting up to TIMEOUT_US for a free input
            // slot.
            feedAudio(false);
            drain(videoCodec, true);
            if (audioCodec != null) {
                drain(audioCodec, false);
            }
        } catch (Exception e) {
            // A codec or muxer failure ends the recording with an error broadcast instead of a
            // success broadcast.
            recording = false;
            releaseAll();
            sendError(String.valueOf(e.getMessage()));
            return;
        }
        // Reposts with a 10 ms delay, so a round runs about that often plus the time spent waiting
        // in dequeue calls.
        workHandler.postDelayed(this::drainLoop, 10);
    }

    private void feedAudio(boolean endOfStream) {
        if (audioCodec == null || audioRecord == null) {
            return;
        }
        // At end-of-stream the wait is unbounded (-1), so the end flag is always queued.
        int index = audioCodec.dequeueInputBuffer(endOfStream ? -1 : TIMEOUT_US);
        if (index < 0) {
            return;
        }
        ByteBuffer input = audioCodec.getInputBuffer(index);
        // A negative read result becomes 0, so an empty buffer is queued.
        int read = endOfStream ? 0 : Math.max(0, audioRecord.read(input, input.capacity()));
        // The timestamp is now minus the duration of the bytes just read, where 16-bit mono means
        // read/2 samples. Example: 4096 bytes are 2048 samples, and 2048 * 1,000,000 / 44100 puts
        // the timestamp 46439 us back.
        long ptsUs = System.nanoTime() / 1000 - read / 2 * 1_000_000L / SAMPLE_RATE;
        audioCodec.queueInputBuffer(index, 0, read, ptsUs,
                endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
    }

    private void drain(MediaCodec codec, boolean video) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // Each time a codec reports its format, both files try to start.
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (video) {
                    videoFormat = codec.getOutputFormat();
                } else {
                    audioFormat = codec.getOutputFormat();
                }
                mainMuxer.tryStart(videoFormat, audioFormat, withAudio);
                if (segmentMuxer != null) {
                    segmentMuxer.tryStart(videoFormat, audioFormat, withAudio);
                }
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                // Codec config buffers are skipped because the muxer gets that data from the track
                // format.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && output != null) {
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    mainMuxer.write(video, output, info);
                    if (segmentMuxer != null) {
                        // The position is reset so the segment file receives the same bytes from
                        // the same offset.
                        output.position(info.offset);
                        segmentMuxer.write(video, output, info);
                    }
                }
                codec.releaseOutputBuffer(index, false);
                // End-of-stream ends the loop, and it only arrives after finishRecording has
                // signalled it.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!stopped) {
                return;
            }
        }
    }

    private void finishRecording() {
        // Repeat stop requests are ignored.
        if (stopped) {
            return;
        }
        stopped = true;
        // Setting recording to false keeps drainLoop from running further rounds.
        recording = false;
        try {
            if (videoCodec != null) {
                // Surface input cannot queue an end flag, so the end is signalled on the codec
                // itself, and drain then loops until that end arrives.
                videoCodec.signalEndOfInputStream();
                drain(videoCodec, true);
            }
            if (audioCodec != null) {
                feedAudio(true);
                drain(audioCodec, false);
            }
        } catch (Exception ignored) {
        }
        // Exceptions during the flush are swallowed, and the files are closed and success is
        // broadcast either way.
        releaseAll();
        // The broadcast is limited to this app's package.
        sendBroadcast(new Intent("record.screen.success").setPackage(getPackageName()));
    }

    /**
     * 截一帧屏幕存为 PNG
     */
    @SuppressLint("WrongConstant")
    private void takeScreenshot(String fileName) {
        if (projection == null || fileName == null) {
            return;
        }
        // A second mirror display at the recording size feeds an RGBA reader that holds up to two
        // images.
        ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        VirtualDisplay display = projection.createVirtualDisplay("st-codec-shot", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        // Runs on the work thread. After the first image attempt, the display and reader are
        // released, so each call writes at most one file.
        reader.setOnImageAvailableListener(r -> {
            try (Image image = r.acquireLatestImage()) {
                if (image == null) {
                    return;
                }
                Image.Plane plane = image.getPlanes()[0];
                // rowPadding is the extra bytes per row. Example: width 576, pixel stride 4 and
                // row stride 2368 give 64 bytes, so the bitmap is 592 pixels wide to match the
                // buffer layout and is then cropped back to 576.
                int rowPadding = plane.getRowStride() - plane.getPixelStride() * width;
                Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(plane.getBuffer());
                Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                try (FileOutputStream out = new FileOutputStream(fileName)) {
                    cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (Exception ignored) {
            } finally {
                // This finally block also runs when the image is null or the write fails.
                display.release();
                r.close();
            }
        }, workHandler);
    }

    private void releaseAll() {
        // Each resource is null-checked and then nulled, so repeated calls skip whatever is
        // already released.
        recording = false;
        // The display is released first so no more frames reach the encoder; muxers close after
        // the codecs, and the projection is stopped last.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception ignored) {
            }
            audioRecord.release();
            audioRecord = null;
        }
        if (videoCodec != null) {
            try {
                videoCodec.stop();
            } catch (Exception ignored) {
            }
            videoCodec.release();
            videoCodec = null;
        }
        if (audioCodec != null) {
            try {
                audioCodec.stop();
            } catch (Exception ignored) {
            }
            audioCodec.release();
            audioCodec = null;
        }
        if (mainMuxer != null) {
            mainMuxer.release();
            mainMuxer = null;
        }
        if (segmentMuxer != null) {
            segmentMuxer.release();
            segmentMuxer = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    private void sendError(String msg) {
        // Sent only to this app, with the message under the errorMsg extra.
        sendBroadcast(new Intent("record.screen.error").setPackage(getPackageName()).putExtra("errorMsg", msg));
    }
}
