/*
 * Exercises the signing and comment screens directly from a plain StBaseActivity host, with no
 * recording, and reads their outcome from the result broadcast, the stub store's signatures
 * document and files on disk. Each test calls recordingScreen() before starting a flow. It signs
 * in, registers a receiver that appends every RESULT broadcast to results, and starts the host
 * that SignCommentControl and the board activities are launched from. dto() builds the request
 * each flow gets, with the order id, type and temporary file paths. bridge() and write(), fed by
 * the picture helpers, play the H5 page and a finger.
 */
package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galravo.constants.GlobalConfig;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.view.CustomWebViewLayout;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_recording.module_remote.helper.InitSignHelper;
import com.galravo.module_recording.module_remote.listener.IInitSignListener;
import com.galravo.module_signatureAndComment.activity.CommentIndependentDevelopmentActivity;
import com.galravo.module_signatureAndComment.activity.SignatureIndependentDevelopmentActivity;
import com.galravo.module_signatureAndComment.activity.ThirdPartWebViewShowSignatureAndCommentActivity;
import com.galravo.module_signatureAndComment.bean.GetSignPositionBeanVersion2;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureInformation;
import com.galravo.module_signatureAndComment.core.SignCommentControl;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.module_signatureAndComment.helper.GetSignPositionHelperVersion2;
import com.galravo.module_signatureAndComment.helper.GetSignaturePictureInformationHelper;
import com.galravo.module_signatureAndComment.listener.GetSignPositionListenerVersion2;
import com.galravo.module_signatureAndComment.listener.GetSignaturePictureInformationListener;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {
    /**
     * Action of the result broadcast. The receiver is registered with PERMISSION, so only senders
     * holding that permission reach it.
     */
    private static final String RESULT = "com.galravo.lianlife.action.signature.and.comment.result";
    private static final String PERMISSION = "com.galravo.lianlife.limited.broadcast.receiver.permission";
    /**
     * Order record id put into every DTO. The URL, stored-signature and position checks all look
     * for it.
     */
    private static final long ORDER = 7001;

    @Rule
    public AppRun app = new AppRun();

    /**
     * Filled by the receiver on the main looper and read after waitFor. JUnit makes a new instance
     * for each test, so each test starts with an empty list.
     */
    private final List<Intent> results = new ArrayList<>();

    /** Stands in for a recording screen (BaseAiOrderRecordActivity / RemoteVideoRoomActivity): an StBaseActivity that starts signing. */
    public static class RecordingScreen extends StBaseActivity {
        /**
         * The host's hooks do nothing and its layout is a platform single-text row, so it shows
         * nothing of its own.
         */
        @Override
        protected void initData3() {
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Test
    public void signOnH5PageUploadsSavesAndBroadcasts() throws Exception {
        // Same flag pair as the recording test, written before the control is built.
        config("remoteSignatureCommentType", 1);
        config("customInputInformationType", 8);
        RecordingScreen recording = recordingScreen();
        SignCommentControl control = new SignCommentControl(recording, false);
        // as the recordings do: fetch the page address, then init the signing
        boolean[] ready = new boolean[1];
        // Inits signing for an order that carries only ORDER. The listener sets the flag on
        // success; on a login timeout the flag stays false, so the wait below fails.
        control.initSign(new Order().setOrderRecordId(ORDER), null, InitSignHelper.config(recording).addListener(new IInitSignListener() {
            @Override
            public void onSuccess() {
                ready[0] = true;
            }

            @Override
            public void onLoginTimeout() {
            }
        }));
        assertTrue(app.waitFor(10000, () -> ready[0]));

        // Signature type 1; copyRiskPromptByHandOnTheBoard uses 2 for a comment.
        control.startSignComment(dto(1));
        Activity screen = app.follow(3000);
        assertTrue(screen instanceof ThirdPartWebViewShowSignatureAndCommentActivity);
        android.webkit.WebView web = webView(screen);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://signature.signing.example/h5/signature/page?") && url.contains("orderRecordId=" + ORDER));

        // the page hands over the drawn signature through its bridge
        bridge(web, page(inked()));
        assertTrue(app.waitFor(10000, () -> !results.isEmpty()));
        Intent result = results.get(0);
        // Expects result type 1, the DTO's signature type 1 and the identify number 3 that dto()
        // sets.
        assertEquals(1, result.getIntExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", -1));
        assertEquals(1, result.getIntExtra("SIGNATURE_AND_COMMENT_TYPE", -1));
        assertEquals(3, result.getIntExtra("IDENTIFY_NUMBER", -1));
        assertTrue(new File(result.getStringExtra("SIGNATURE_BITMAP_FILE_PATH")).length() > 0);
        assertTrue(screen.isFinishing());
        assertEquals(1, signatures().size());
    }

    @Test
    public void blankH5SignatureIsRefusedWithServerMessage() throws Exception {
        config("remoteSignatureCommentType", 1);
        config("customInputInformationType", 8);
        new SignCommentControl(recordingScreen(), false).startSignComment(dto(1));
        Activity screen = app.follow(3000);
        // An all-white picture. The stub server's refusal text must appear in a dialog, and no
        // result broadcast may be sent.
        bridge(webView(screen), page(blank()));
        assertTrue(app.waitFor(10000, () -> AppRun.dialogTexts().contains("签字提交失败，未检测到签名，请重新签名")));
        assertTrue(results.isEmpty());
    }

    @Test
    public void copyRiskPromptByHandOnTheBoard() throws Exception {
        // Overrides the risk prompt with the same five characters that dto() already sets.
        new SignCommentControl(recordingScreen(), false).startIndependentSignComment(dto(2).setSignatureRiskPrompt("本人已阅读"));
        Activity board = app.follow(3000);
        assertTrue(board instanceof CommentIndependentDevelopmentActivity);
        View cell = board.findViewById(R.id.idcbv_root);
        View next = board.findViewById(R.id.btn_next);
        // One cell per character: each round checks the shown character, writes a stroke and goes
        // next. After the fifth round the button shows the finish text.
        for (int i = 0; i < 5; i++) {
            assertEquals("本人已阅读".substring(i, i + 1), ((TextView) board.findViewById(R.id.tv_single_comment)).getText().toString());
            write(cell);
            next.performClick();
            app.idle();
        }
        assertEquals("完成", ((TextView) next).getText().toString());
        next.performClick();
        assertTrue(app.waitFor(10000, () -> !results.isEmpty()));
        Intent result = results.get(0);
        assertEquals(1, result.getIntExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", -1));
        assertEquals(2, result.getIntExtra("SIGNATURE_AND_COMMENT_TYPE", -1));
        File comment = new File(result.getStringExtra("COMMENT_BITMAP_FILE_PATH"));
        assertTrue(comment.length() > 0);
        // five 100px cells in one row
        assertEquals(500, android.graphics.BitmapFactory.decodeByteArray(java.nio.file.Files.readAllBytes(comment.toPath()), 0, (int) comment.length()).getWidth());
        assertEquals(1, signatures().size());
    }

    @Test
    public void signOnTheDeviceBoard() throws Exception {
        RecordingScreen recording = recordingScreen();
        // Starts the on-device board directly, not through SignCommentControl, and sets no config
        // flags.
        SignatureIndependentDevelopmentActivity.doStartActivity(recording, dto(1));
        Activity board = app.follow(3000);
        assertTrue(board instanceof SignatureIndependentDevelopmentActivity);
        assertTrue(AppRun.visibleTexts(board).contains("请投保人签名"));
        write(board.findViewById(R.id.idcbv_signature));
        app.tap(board.findViewById(R.id.btn_confirm));
        assertTrue(app.waitFor(10000, () -> !results.isEmpty()));
        Intent result = results.get(0);
        assertEquals(1, result.getIntExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", -1));
        assertTrue(new File(result.getStringExtra("SIGNATURE_BITMAP_FILE_PATH")).length() > 0);
        assertEquals(1, signatures().size());
    }

    @Test
    public void closingTheSigningPageBroadcastsCancel() throws Exception {
        config("remoteSignatureCommentType", 1);
        new SignCommentControl(recordingScreen(), false).startSignComment(dto(1));
        Activity screen = app.follow(3000);
        // Closing the page must broadcast result type 2 with the cancel text and finish the page
        // without storing a signature.
        app.tap(screen.findViewById(R.id.iv_close));
        assertTrue(app.waitFor(3000, () -> !results.isEmpty()));
        assertEquals(2, results.get(0).getIntExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", -1));
        assertEquals("签字已取消", results.get(0).getStringExtra("SIGNATURE_AND_COMMENT_RESULT_RESULT"));
        assertTrue(screen.isFinishing());
        assertTrue(signatures().isEmpty());
    }

    @Test
    public void signPositionAndConfirmationPictures() throws Exception {
        RecordingScreen recording = recordingScreen();
        // A signature is stored first through the board, and then the position and
        // confirmation-picture lookups for the same order are checked.
        SignatureIndependentDevelopmentActivity.doStartActivity(recording, dto(1));
        Activity board = app.follow(3000);
        write(board.findViewById(R.id.idcbv_signature));
        app.tap(board.findViewById(R.id.btn_confirm));
        assertTrue(app.waitFor(10000, () -> !results.isEmpty()));

        // One-slot arrays let the anonymous listeners hand their result out of the callback.
        GetSignPositionBeanVersion2[] position = new GetSignPositionBeanVersion2[1];
        GetSignPositionHelperVersion2.config(recording).addListener(new GetSignPositionListenerVersion2() {
            @Override
            public void onSuccess(GetSignPositionBeanVersion2 result) {
                position[0] = result;
            }
        }).getSignPosition(String.valueOf(ORDER));
        assertTrue(app.waitFor(10000, () -> position[0] != null));
        // For ORDER 7001 the business id is "SIGN7001".
        assertEquals("SIGN" + ORDER, position[0].getBusinessId());

        SignConfirmPictureInformation[] pictures = new SignConfirmPictureInformation[1];
        GetSignaturePictureInformationHelper.config(recording).addListener(new GetSignaturePictureInformationListener() {
            @Override
            public void onSuccess(SignConfirmPictureInformation data) {
                pictures[0] = data;
            }
        }).getCustomerSignConfirmInformation(ORDER, "P001", "PC01", 1, 1);
        assertTrue(app.waitFor(10000, () -> pictures[0] != null));
        assertEquals("image", pictures[0].getFileType());
        assertEquals(1, pictures[0].getImageVOS().size());
        // The one image's address must point at the stub server's signature file route.
        assertTrue(pictures[0].getImageVOS().get(0).getUrl().contains("signature/file?id="));
    }

    // ---- steps ----

    private RecordingScreen recordingScreen() throws Exception {
        app.signIn();
        Context context = MainApplication.getInstance();
        // Registered on the application context, not on the host, so broadcasts sent after the
        // board or page finishes still reach the receiver.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(RESULT), PERMISSION, null);
        return app.start(RecordingScreen.class, new Intent(context, RecordingScreen.class));
    }

    private SignatureAndCommentDTO dto(int signatureType) {
        // Both temporary paths sit in the app's files directory and start with 3, the same value
        // passed to setIdentifyNumber.
        File dir = MainApplication.getInstance().getFilesDir();
        return new SignatureAndCommentDTO().setOrderRecordId(ORDER).setSignatureType(signatureType)
                .setSignaturePrompt("请投保人签名").setSignatureRiskPrompt("本人已阅读").setIdentifyNumber(3)
                .setUserRole(2).setSignatureObject(1).setSignNum(1).setFullName("张三")
                .setSignatureTemporaryFilePath(new File(dir, "3remoteSignatureTemporaryBitmap.png").getPath())
                .setCommentTemporaryFilePath(new File(dir, "3remoteCommentTemporaryBitmap.png").getPath());
    }

    /**
     * Writes an int field of the live GlobalConfig by reflection. It throws for an unknown name or
     * a field that is not an int.
     */
    private static void config(String field, int value) throws Exception {
        Field f = GlobalConfig.class.getDeclaredField(field);
        f.setAccessible(true);
        f.setInt(MainApplication.getGlobalConfig(), value);
    }

    private static android.webkit.WebView webView(Activity screen) {
        CustomWebViewLayout layout = screen.findViewById(R.id.webViewLayout);
        // Unwraps the platform WebView from the page's layout, so its shadow can report the URL
        // and the bridge object.
        return (android.webkit.WebView) layout.getBinding().webView.getView();
    }

    /** What the page's script does on 确认: messageHandlers.onSignatureSuccess(json{data, base64}). */
    private void bridge(android.webkit.WebView web, String json) throws Exception {
        Object handler = Shadows.shadowOf(web).getJavascriptInterface("messageHandlers");
        // Fails early if the page never registered its bridge.
        assertNotNull(handler);
        Method m = handler.getClass().getMethod("onSignatureSuccess", String.class);
        m.setAccessible(true);
        m.invoke(handler, json);
        // Runs whatever the handler posted before the test looks at results or dialogs.
        app.idle();
    }

    /**
     * The same picture twice: PNG under data and JPEG under base64, as the page script sends them.
     */
    private static String page(Bitmap picture) {
        JsonObject json = new JsonObject();
        json.addProperty("data", base64(picture, Bitmap.CompressFormat.PNG));
        json.addProperty("base64", base64(picture, Bitmap.CompressFormat.JPEG));
        return json.toString();
    }

    private static String base64(Bitmap picture, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(format, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static Bitmap blank() {
        // 200×100 and all white, with nothing drawn, which is the picture the server refuses.
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        return b;
    }

    private static Bitmap inked() {
        // The blank picture with an 8 px black line across it.
        Bitmap b = blank();
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(8);
        new Canvas(b).drawLine(20, 50, 180, 50, paint);
        return b;
    }

    /** A stroke across the board, as a finger draws it. */
    private void write(View board) {
        // One DOWN, two MOVEs and an UP over 60 ms, from (20,20) to (120,140) in the view's
        // coordinates. idle lets the board process them.
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 120, 140, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 120, 140, 0));
        app.idle();
    }

    private com.google.gson.JsonArray signatures() {
        com.google.gson.JsonElement doc = app.store().data("signatures");
        com.google.gson.JsonArray none = new com.google.gson.JsonArray();
        // Returns an empty array when the store has no signatures document or no entry for ORDER.
        if (doc == null || !doc.getAsJsonObject().has(String.valueOf(ORDER))) {
            return none;
        }
        return doc.getAsJsonObject().getAsJsonArray(String.valueOf(ORDER));
    }
}
