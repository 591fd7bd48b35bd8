/*
 * Plays one recorded order video in forced-landscape fullscreen beside a list of its ASR text, and
 * keeps the list in step with playback. The video file and a JSON text file are looked up by user
 * account, order record id and video index taken from the launching intent. The JSON becomes a
 * Video model that feeds VideoPlayTxtListAdapter. Playback progress drives the adapter, tapping a
 * list item seeks the player, and the pause, resume and destroy callbacks are forwarded to the
 * player.
 */
package com.galravo.module_recording.module_videoPlay.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.Video;
import com.galravo.module_recording.module_videoPlay.adapter.VideoPlayTxtListAdapter;
import com.galravo.module_recording.module_videoPlay.view.VideoPlayer;

import java.io.File;

public class VideoPlayerActivity extends StBaseActivity {
    // ToolBar
    private ImageView ivTitleLeft;
    //播放器
    private VideoPlayer mLocalVideoPlayer;
    //ASR结果
    private RecyclerView mRecyclerView;
    private VideoPlayTxtListAdapter mVideoPlayTxtListAdapter;

    //观察视频播放进度的接口
    private final VideoPlayer.IVideoPlaybackListener iVideoPlaybackListener = new VideoPlayer.IVideoPlaybackListener() {
        @Override
        public void onProgress(int msec) {
            mVideoPlayTxtListAdapter.update(msec / 1000);
        }
    };

    /**
     * Uses mRecyclerView and mLocalVideoPlayer, so it has to run after initViews has assigned
     * them.
     */
    private void initData() {
        String videoFilePath;
        // -1 is the default when an extra is missing; the file checks below then decide whether
        // the lookups found anything.
        long orderRecordId = getIntent().getLongExtra("orderRecordId", -1L);
        long videoIndex = getIntent().getLongExtra("videoIndex", -1L);
        File file = AiOrderFileManager.getInstance().queryAiOrderVideoFile(userAccount,
                String.valueOf(orderRecordId),
                videoIndex);
        File txtFile = AiOrderFileManager.getInstance().queryAiOrderVideoTxtFile(userAccount,
                String.valueOf(orderRecordId),
                videoIndex);
        // The video and its text file must both exist as regular files; otherwise the screen
        // closes with a path-error toast.
        if (file == null || !file.isFile() || txtFile == null || !txtFile.isFile()) {
            StToastUtil.showShort(this, "文件路径异常");
            finish();
            return;
        }
        videoFilePath = file.getAbsolutePath();

        String json = StFileUtil.getInstance().getJsonStringFromFile(txtFile);

        final Video video = Video.json2Video(json);
        // JSON that Video.json2Video cannot turn into a model also closes the screen.
        if (video == null) {
            StToastUtil.showShort(this, "文件路径异常");
            finish();
        } else {
            final boolean autoPlay = true;
            mVideoPlayTxtListAdapter = new VideoPlayTxtListAdapter(this, video);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mVideoPlayTxtListAdapter);
            mVideoPlayTxtListAdapter.setItemOperationListener(position -> {
                //解除进度跟踪
                mLocalVideoPlayer.removeVideoPlaybackListener();
                mLocalVideoPlayer.seekTo(position);
                //再添加进度跟踪
                mLocalVideoPlayer.addVideoPlaybackListener(iVideoPlaybackListener);
            });
            mLocalVideoPlayer.setAutoPlay(autoPlay)
                    .setVideoFilePath(videoFilePath)
                    .addVideoPlaybackListener(iVideoPlaybackListener);
        }
    }

    /**
     * The extra keys and the long types must match the getLongExtra calls in initData.
     */
    public static void startActivity(Context context, long orderRecordId, long videoIndex) {
        context.startActivity(new Intent(context, VideoPlayerActivity.class)
                .putExtra("orderRecordId", orderRecordId)
                .putExtra("videoIndex", videoIndex));
    }

    @Override
    protected void initData3() {

        //ToolBar 返回
        ivTitleLeft.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags are applied before super.onCreate; landscape orientation is forced
        // again in onRestart and onResume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制为横屏
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //视频播放器释放资源
        mLocalVideoPlayer.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocalVideoPlayer.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制为横屏
    }

    @Override
    protected boolean isFullScreenEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLocalVideoPlayer.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制为横屏
    }

    @Override
    protected void initViews() {
        mLocalVideoPlayer = findViewById(R.id.videoPlayer);
        //ToolBar 返回
        ivTitleLeft = (ImageView) findViewById(com.galravo.ai.R.id.iv_title_left);

        //ASR结果
        mRecyclerView = findViewById(R.id.recyclerView);
        // When aiReportModify is on, the text list is hidden, but initData still builds the
        // adapter and attaches it.
        if (ConfigDataHelper.getInstance().aiReportModify()) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videoplay;
    }

}
