/*
 * Start and failure callbacks with empty defaults, so each can be overridden alone.
 */
package com.galravo.base.listener;

/**
 * 基础回调：开始与失败，各子接口再加自己的成功回调
 */
public interface IStBaseListener {
    default void onFailure(long code, String msg) {
    }

    default void onStart() {
    }
}
