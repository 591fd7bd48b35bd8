package com.galravo.module_list.model;

import com.galravo.base.mvp.IBaseModel;

/**
 * 首页Model
 */
public class HomeModel implements IBaseModel {
}
