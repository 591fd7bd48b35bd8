/*
 * Contract for starting a blink animation on a view and stopping it.
 */
package com.galravo.module_recording.module_remote.service;

import android.view.View;

public interface BlinkAnimatorService {
    //开始眨眼动画
    void startBlink(View view);

    //停止眨眼动画
    void stopBlink();
}
