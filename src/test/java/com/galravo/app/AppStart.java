package com.galravo.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start (README): the backend stand-in, then the launcher activity, followed through the
 * screens the app opens until one waits for the user; a PNG of each screen under target/screens/
 * and its visible texts printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Rule
    public AppRun app = new AppRun();

    @Test
    public void start() throws Exception {
        Activity screen = app.launch();
        int n = 0;
        while (screen != null) {
            app.waitFor(1500, () -> false);
            show(++n, screen);
            screen = app.follow(3000);
        }
    }

    private void show(int n, Activity screen) throws Exception {
        File png = AppRun.screenshot(screen, new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png"));
        System.out.println("== screen " + n + ": " + screen.getClass().getName() + " (" + png + ")");
        for (String text : AppRun.visibleTexts(screen)) {
            System.out.println("   " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            View root = dialog.getWindow().getDecorView();
            for (String text : AppRun.texts(root)) {
                System.out.println("     " + text);
            }
        }
    }
}
