package com.galravo.base.util;

/**
 * 权限申请拦截器，传给StPermission.checkPermission
 */
public class PermissionInterceptor {
}
