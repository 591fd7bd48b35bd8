package com.galravo.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galravo.stub.server.Store;
import com.galravo.stub.server.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;


/**
 * Runs the app under Robolectric as it runs itself: the backend stand-in on this machine (the
 * code's server names point here through the JVM's hosts file), the launcher intent, and each
 * activity that the app starts, followed in turn.
 */
public class AppRun extends ExternalResource {
    public StubServer server;
    public final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Override
    public void before() throws Exception {
        // the person using the app allows what it asks for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // the device's internal storage (Home shows its free space): 64000 MB, 2560 MB free, 4 KB blocks
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 64000 * 256, 2560 * 256, 2560 * 256);
        // listens where the hosts file points the app's server names
        String hosts = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                System.getProperty("jdk.net.hosts.file", "stubs/server/hosts")))).trim();
        server = new StubServer(Store.load(System.getProperty("stub.data", "stubs/server/data")))
                .start(hosts.split("\\s+")[0], 443, System.getProperty("stub.keystore", "target/stub-tls/server.p12"), "changeit")
                .startHttp(hosts.split("\\s+")[0], 80);
    }

    @Override
    protected void after() {
        for (ActivityController<? extends Activity> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        server.stop();
    }

    public Store store() {
        return server.store;
    }

    /** Starts an activity with the intent and brings it to the resumed state. */
    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    /** The launcher's intent for the manifest's launcher activity. */
    public Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Runs the main looper until the condition holds, up to the timeout. */
    public boolean waitFor(long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    public void idle() {
        ShadowLooper.idleMainLooper();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    /** The next activity the app started, started for real, or null when it started none in time. */
    public Activity follow(long millis) throws ClassNotFoundException {
        final Intent[] next = new Intent[1];
        waitFor(millis, () -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        return next[0] == null ? null : launch(next[0]);
    }

    /** The next activity the app started, not yet started for real; fails when it started none in time. */
    public Intent next(long millis) {
        final Intent[] next = new Intent[1];
        waitFor(millis, () -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        org.junit.Assert.assertNotNull("no screen started", next[0]);
        return next[0];
    }

    /** The next screen the activity started for a result, not yet started for real; fails when it started none in time. */
    public org.robolectric.shadows.ShadowActivity.IntentForResult nextForResult(Activity activity, long millis) {
        waitFor(millis, () -> Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        org.junit.Assert.assertNotNull("no screen started for a result", next);
        return next;
    }

    /** Drops the activities the screen and the app have started so far. */
    public static void drain(Activity activity) {
        while (Shadows.shadowOf(activity).getNextStartedActivityForResult() != null
                | Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    public static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** The order of the server's list with that id. */
    public com.galravo.module_base.entity.Order order(long orderRecordId) {
        for (com.google.gson.JsonElement e : store().data("orders").getAsJsonArray()) {
            if (e.getAsJsonObject().get("orderRecordId").getAsLong() == orderRecordId) {
                return com.galravo.module_base.entity.Order.json2Order(e.toString());
            }
        }
        throw new AssertionError("no order " + orderRecordId);
    }

    /** Follows the started activities until one starts nothing more within the quiet time. */
    public Activity followToRest(Activity first, long quietMillis) throws ClassNotFoundException {
        Activity current = first;
        Activity next;
        while ((next = follow(quietMillis)) != null) {
            current = next;
        }
        return current;
    }

    public static final String USER = "13800000001";
    public static final String PASSWORD = "Abc12345";

    /** From the launcher to the sign-in screen, filled in with the agreement accepted. */
    public Activity signInScreen(String user, String password) throws ClassNotFoundException {
        Activity login = followToRest(launch(), 3000);
        List<android.widget.EditText> fields = new ArrayList<>();
        collectEdits(login.findViewById(R.id.llContent), fields);
        fields.get(0).setText(user);
        fields.get(1).setText(password);
        com.galravo.base.util.SharedPreferenceUtil prefs = com.galravo.base.util.SharedPreferenceUtil.getInstance(login);
        if (!prefs.getBoolean("privacy", false)) {
            // the agreement icon loads first; the tap takes effect once it has
            waitFor(10000, () -> {
                login.findViewById(R.id.ivAgreement).performClick();
                return waitFor(1000, () -> prefs.getBoolean("privacy", false));
            });
        }
        return login;
    }

    /**
     * Taps the view as a person does: the app's listeners ignore a second tap within a second
     * (OnNonDoubleClickListener), so each tap comes after that.
     */
    public void tap(View view) {
        waitFor(1100, () -> false);
        view.performClick();
        idle();
    }

    /** Signs in as the seeded agent from the launcher and returns the screen it opens (Home). */
    public Activity signIn() throws ClassNotFoundException {
        Activity login = signInScreen(USER, PASSWORD);
        tap(login.findViewById(R.id.tvLogin));
        return follow(30000);
    }

    private static void collectEdits(View view, List<android.widget.EditText> out) {
        if (view instanceof android.widget.EditText && view.getVisibility() == View.VISIBLE) {
            out.add((android.widget.EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEdits(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts that a person sees on the activity's window, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (t != null && t.length() > 0) {
                texts.add(t.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** The root of the dialog shown last, or null when none shows. */
    public static View dialogRoot() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return null;
    }

    /** The texts of every dialog showing, the last shown first. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                texts.addAll(texts(shown.get(i).getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /** Clicks the first visible view below root whose text is the given one. */
    public static boolean click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            return false;
        }
        view.performClick();
        return true;
    }

    public static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Saves a PNG of the activity's window. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        file.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return file;
    }
}
