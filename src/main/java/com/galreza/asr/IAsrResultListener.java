/*
 * Listening outcomes; AsrHelper calls at most one per finished listen, on the main thread.
 */
package com.galreza.asr;

/**
 * 语音识别结果回调：肯定回答、否定回答、超时、出错
 */
public interface IAsrResultListener {
    void isAsrPositive(int code, String message);

    void isAsrNegative(int code, String message);

    void isOutOfTime();

    void onError();
}
