/*
 * Single-method progress callback, so it can be given as a lambda.
 */
package com.galravo.base.listener;

/**
 * 进度回调，progress 为 0-100
 */
public interface IStProgressListener {
    void update(int progress);
}
