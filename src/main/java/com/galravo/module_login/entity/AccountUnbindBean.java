package com.galravo.module_login.entity;

/**
 * 账号解绑（auth/unbind）返回体，调用方只关心成功与否
 */
public class AccountUnbindBean {
}
