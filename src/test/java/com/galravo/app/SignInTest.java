package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galreza.http.StHttp;
import com.galravo.module_list.ui.HomeActivity;
import com.galravo.module_login.helper.DataHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public AppRun app = new AppRun();

    @Test
    public void signInStoresUserAndOpensHome() throws Exception {
        Activity home = app.signIn();
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        String token = app.store().user(AppRun.USER).token;
        assertEquals(token, StHttp.getInstance().getToken());
        assertEquals(AppRun.USER, DataHelper.getInstance().getUserInfo().getUsername());
        assertEquals(token, DataHelper.getInstance().getUserInfo().getToken());
    }
}
