package com.galravo.base.mvp;

/**
 * MVP 中的 Model 标记接口
 */
public interface IBaseModel {
}
