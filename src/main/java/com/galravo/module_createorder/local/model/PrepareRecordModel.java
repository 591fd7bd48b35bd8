package com.galravo.module_createorder.local.model;

import com.galravo.base.mvp.IBaseModel;

/**
 * 录制准备Model
 */
public class PrepareRecordModel implements IBaseModel {
}
