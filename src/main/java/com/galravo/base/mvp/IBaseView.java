package com.galravo.base.mvp;

/**
 * MVP 中的 View 标记接口
 */
public interface IBaseView {
}
