/*
 * Base for remote recording pages. It maps isImmersiveMode onto the full-screen switch of
 * StBaseActivity, routes initListener to bindOnClickListeners, and leaves initData3 empty. The
 * abstract methods are the calls each page must answer. A subclass turns on full screen only by
 * overriding isImmersiveMode.
 */
package com.galravo.module_recording.module_remote.activity;

import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_recording.module_remote.service.RecordActivityResponseService;

import java.util.Set;

/**
 * 远程双录页面的基类：RecordManager 通过它驱动页面（RecordActivityResponseService 及下列方法）
 */
public abstract class RecordBaseActivity extends StBaseActivity implements RecordActivityResponseService {

    /**
     * 沉浸式（全屏）页面
     */
    protected boolean isImmersiveMode() {
        return false;
    }

    @Override
    protected boolean isFullScreenEnabled() {
        return isImmersiveMode();
    }

    @Override
    protected void initListener() {
        // Click wiring runs inside initListener, so subclasses put it in bindOnClickListeners
        // rather than overriding initListener.
        bindOnClickListeners();
    }

    @Override
    protected void initData3() {
    }

    protected abstract void bindOnClickListeners();

    public abstract void allBigPhaseCompleted();

    public abstract void askScreenRecordPermission();

    public abstract long getVideoIndex();

    public abstract void hideAllLittlePhaseView();

    public abstract void hideBoardContainerView();

    public abstract boolean isMsgMapContainsKey(String key);

    public abstract void keepAgentAlive();

    public abstract void prepareCompletedSyreVex();

    public abstract void putMsgIntoMsgMap(String keyString, Set<String> faceUrlSet);

    public abstract void recordScreenShot(String imagePath);

    public abstract void setBigPhaseProgress(String content);

    public abstract void setCurrentUserId();

}
