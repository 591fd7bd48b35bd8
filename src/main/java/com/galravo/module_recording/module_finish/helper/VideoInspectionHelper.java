/*
 * Checks on a pool thread whether a recorded MP4 can be played, and reports the outcome to an
 * IVideoInspectionListener. check rejects a missing file at once and otherwise posts START, then
 * runs inspect in the background. inspect returns null for a valid file, or the first reason it
 * finds; that result is posted as SUCCESS, or as FAILED carrying the reason. The onSuccess and
 * onFailed overrides forward these to the listener and do nothing while mListener is null, so
 * addListener must come before check for anyone to hear the result.
 */
package com.galravo.module_recording.module_finish.helper;

import android.content.Context;

import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.module_base.helper.BaseHelper;
import com.galravo.module_recording.module_finish.listener.IVideoInspectionListener;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.HandlerBox;
import org.mp4parser.boxes.iso14496.part12.MediaDataBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;

import java.io.File;
import java.util.List;

/**
 * 视频检查助手：检查录制的视频是否为可播放的MP4（有moov、画面轨道、时长和数据）
 */
public class VideoInspectionHelper extends BaseHelper {
    /**
     * Kept beside the base-class listener so the overrides can call the inspection-specific
     * callbacks without a cast.
     */
    private IVideoInspectionListener mListener;

    public static VideoInspectionHelper config(Context context) {
        return new VideoInspectionHelper(context);
    }

    private VideoInspectionHelper(Context context) {
        super(context);
    }

    public VideoInspectionHelper addListener(IVideoInspectionListener listener) {
        super.setListener(listener);
        this.mListener = listener;
        return this;
    }

    /**
     * 检查视频
     *
     * @param videoFile  视频文件
     * @param audioFile  单独录制的音频文件，为null时不检查
     * @param needAudio  视频中是否须有声音轨道
     */
    public void check(File videoFile, File audioFile, boolean needAudio) {
        // A null or non-regular file is reported right away as FILE_ERROR; no START is sent and no
        // background work is queued.
        if (null == videoFile || !videoFile.isFile()) {
            handler.sendEmptyMessage(BaseHandler.FILE_ERROR);
            return;
        }
        handler.sendEmptyMessage(BaseHandler.START);
        // Parsing reads the MP4 box tree from disk, so it runs off the calling thread and only the
        // outcome message goes through the handler.
        StThreadPoolUtil.getInstance().execute(() -> {
            String reason = inspect(videoFile, audioFile, needAudio);
            if (reason == null) {
                handler.sendEmptyMessage(BaseHandler.SUCCESS);
            } else {
                handler.obtainMessage(BaseHandler.FAILED, reason).sendToTarget();
            }
        });
    }

    /**
     * 返回无效原因，有效返回null
     */
    private static String inspect(File videoFile, File audioFile, boolean needAudio) {
        // The checks run cheapest first (sizes, moov header, tracks, media data) and the first
        // failure wins, so a file with neither video nor audio reports only the missing picture.
        if (videoFile.length() <= 0) {
            return "视频文件为空";
        }
        // The separate audio file is checked only when one is passed, and it is checked before the
        // video is parsed; it must be a regular file with a positive length.
        if (audioFile != null && (!audioFile.isFile() || audioFile.length() <= 0)) {
            return "音频文件为空";
        }
        // try-with-resources closes the IsoFile on every return path, including the early ones
        // inside the block.
        try (IsoFile isoFile = new IsoFile(videoFile.getAbsolutePath())) {
            MovieBox moov = isoFile.getMovieBox();
            if (moov == null || moov.getMovieHeaderBox() == null) {
                return "视频文件不完整";
            }
            MovieHeaderBox mvhd = moov.getMovieHeaderBox();
            // Length in seconds is duration divided by timescale, so both must be positive; for
            // example, timescale 1000 with duration 0 is rejected as zero length.
            if (mvhd.getTimescale() <= 0 || mvhd.getDuration() <= 0) {
                return "视频时长为0";
            }
            boolean hasVideo = false, hasAudio = false;
            // A track's type comes from the first hdlr box in its mdia; a track with no mdia or no
            // hdlr gets an empty type and counts as neither. The flags are OR-ed, so one video
            // track is enough however many tracks there are.
            for (TrackBox trak : moov.getBoxes(TrackBox.class)) {
                List<HandlerBox> hdlrs = trak.getMediaBox() == null ? null : trak.getMediaBox().getBoxes(HandlerBox.class);
                String type = hdlrs == null || hdlrs.isEmpty() ? "" : hdlrs.get(0).getHandlerType();
                hasVideo |= "vide".equals(type);
                hasAudio |= "soun".equals(type);
            }
            if (!hasVideo) {
                return "视频缺少画面";
            }
            if (needAudio && !hasAudio) {
                return "视频缺少声音";
            }
            List<MediaDataBox> mdats = isoFile.getBoxes(MediaDataBox.class);
            // Only the first mdat is examined; a box of 8 bytes or less is just its size-and-type
            // header, so it holds no samples.
            if (mdats.isEmpty() || mdats.get(0).getSize() <= 8) {
                return "视频数据为空";
            }
            return null;
        } catch (Throwable e) {
            return "视频文件无法解析";
        }
    }

    @Override
    protected void onSuccess() {
        if (mListener != null) {
            mListener.onVideoValid();
        }
    }

    @Override
    protected void onFailed(String reason) {
        if (mListener != null) {
            mListener.onVideoInvalid(reason);
        }
    }
}
