package com.galravo.module_launcher.app;

import com.galravo.base.db.DBHelper;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;

import java.lang.reflect.Field;

/**
 * MainApplication as a new process starts it. Robolectric uses this class in its place (the
 * Test-prefixed name in the same package) and keeps static state between tests in one JVM, so
 * the process-wide singletons that hold on to an earlier test's application are dropped first.
 */
public class TestMainApplication extends MainApplication {
    public TestMainApplication() {
        try {
            reset(DBHelper.getInstance(), "openHelper");
            reset(ConfigDataHelper.getInstance(), "mLoadingDialog");
            resetStatic(SharedPreferenceUtil.class, "instance");
            // the card classifier held by the screen of an earlier test
            com.galravo.module_base.mnn.MnnHelperManager.mnnHelperManager = null;
            // the device-location stand-in back at its default position
            com.galravo.stub.location.DeviceLocation.reset();
            // a deep link kept by an earlier test's RouterActivity
            com.galravo.module_base.router.RouterUtil.startIntent = null;
            // the TRTC stand-in's room and peer plan of an earlier test
            com.tencent.trtc.TRTCLocalRoom.reset();
            // the signatures the shared SunLife upload helper gathered in an earlier test
            resetStatic(com.galravo.module_signatureAndComment.helper.SunLifeUploadSignsHelper.class, "mInstance");
            for (String list : new String[]{"mSignAndCommentDtoLists", "mSignAndCommentBitmapLists"}) {
                Field f = com.galravo.module_signatureAndComment.helper.SunLifeUploadSignsHelper.class.getDeclaredField(list);
                f.setAccessible(true);
                ((java.util.List<?>) f.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resetStatic(Class<?> owner, String field) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    private static void reset(Object owner, String field) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, null);
    }
}
