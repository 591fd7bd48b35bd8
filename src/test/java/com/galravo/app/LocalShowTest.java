/*
 * Drives the local record screen under Robolectric with a script whose single big phase holds only
 * the little phases a test builds, and a camera that reads the last frame written by camera().
 * Each test draws a frame, then record() puts the script into the store, signs in, prepares the
 * device, binds the float camera service, launches the screen, taps record and grants screen
 * capture. Assertions then poll the screen: photos found under its external files dir by name
 * prefix, and the current little phase, read by reflection, for its type, number and result code.
 * Frames are written before record() so the first phase already sees them.
 */
package com.galravo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.view.View;

import com.galravo.constants.STIntentHelper;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.service.FloatCameraViewService;
import com.galravo.module_recording.module_videoRecordBase.entity.AiOrderFile;
import com.galravo.stub.camera.CameraFrameSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** Local recording: the show phases (file, card) and face recognition, each as the order's only script. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalShowTest {
    /**
     * Must equal an orderRecordId in the store's "orders" data or order() throws; it also keys the
     * script under "phases" and appears in every generated mp3 name and phase id.
     */
    private static final long ORDER = 100001;
    /**
     * Set as idCard on every phase; the card-front and face photo names end with it, which is how
     * waitForPhoto tells them apart.
     */
    private static final String ID_CARD = "110101199001011234";

    /**
     * Every helper below goes through this rule for the store, sign-in, launching, tapping and
     * polling.
     */
    @Rule
    public AppRun app = new AppRun();

    @Test
    public void anIdCardFrontSeenInThreeFramesIsCroppedAndSaved() throws Exception {
        // A 640x400 card with no faces, centred in the 1280x800 frame.
        camera(cardFrame(640, 400, 0));
        Activity screen = record(null, phase(4, "请出示投保人身份证正面").put("littlePhaseIdCardType", 1));
        // The prefix is the card-front photo name for this phase's idCard.
        File saved = waitForPhoto(screen, "idCardFrontPhoto_" + ID_CARD);
        // the crop: the card only, not the whole 1280x800 frame
        Bitmap photo = android.graphics.BitmapFactory.decodeFile(saved.getAbsolutePath());
        // The card is 640 wide inside a 1280 wide frame, so a width strictly between 500 and 1000
        // shows the saved image is cut to about the card, not the full frame.
        assertTrue(photo.getWidth() < 1000 && photo.getWidth() > 500);
        assertTrue(app.waitFor(20000, () -> resultCode(screen) == LittlePhase.LITTLE_PHASE_RESULT_CODE_POSITIVE));
    }


    @Test
    public void aDocumentSeenByTheCameraInThreeFramesIsSaved() throws Exception {
        // A white page of text squares on grey, with no faces.
        camera(pageFrame());
        Activity screen = record(null, phase(3, "请出示投保单"));
        // A type 3 phase saves its photo under the fileShow_ prefix.
        waitForPhoto(screen, "fileShow_");
        assertTrue(app.waitFor(20000, () -> resultCode(screen) == LittlePhase.LITTLE_PHASE_RESULT_CODE_POSITIVE));
    }

    @Test
    public void aLocalPdfReadTakesTheScreenshot() throws Exception {
        // The PDF bytes are built in memory by pdf() and written into the app's files dir.
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "投保须知.pdf");
        FileUtils.writeByteArrayToFile(pdf, pdf());
        ArrayList<AiOrderFile> pdfs = new ArrayList<>();
        // The file name matches the phase's pdfFileName below, which is what links the phase to
        // this file.
        pdfs.add(new AiOrderFile().setFileName("投保须知.pdf").setFile(pdf));
        Activity screen = record(pdfs, phase(3, "请阅读投保须知").put("pdfFileName", "投保须知.pdf"));
        View pdfView = screen.findViewById(R.id.pdf_local_view);
        // the page shown (blank: no PDF renderer on the host), read down to its end
        androidx.recyclerview.widget.RecyclerView pages = pdfView.findViewById(R.id.recyclerView);
        assertTrue(app.waitFor(20000, () -> pdfView.isShown() && pages.getChildCount() > 0));
        // readToTheEnd always returns true, so this waits only for the 我已阅读 button, scrolling
        // again on every poll.
        assertTrue(app.waitFor(20000, () -> readToTheEnd(pages) && AppRun.find(pdfView, "我已阅读") != null));
        assertTrue(AppRun.click(pdfView, "我已阅读"));
        // Done when the phase has recorded a fileShow_ image and the reading view has closed.
        assertTrue(app.waitFor(20000, () -> littlePhase(screen).getLittlePhaseImageNameArray().contains("fileShow_")
                && !pdfView.isShown()));
    }

    @Test
    public void theElectronicLicenceIsShownAndConfirmed() throws Exception {
        // certType 0 is the entry popCard points at the stored card image.
        popCard(0, phase(4, "请查看营销员执业证").put("littlePhaseIdCardType", 5), "elecLicense_");
    }

    @Test
    public void thePopIdCardFrontIsShownAndConfirmed() throws Exception {
        // certType 1 here; both certificate tests expect the saved photo prefixed elecLicense_.
        popCard(1, phase(4, "请查看营销员身份证正面").put("littlePhaseIdCardType", 6), "elecLicense_");
    }

    @Test
    public void aSingleFaceMatchingTheIdPhotoPasses() throws Exception {
        // This skin colour equals the faces drawn on the card in recognize(), so the face should
        // match the ID photo.
        Activity screen = recognize(Color.rgb(220, 170, 140));
        // Type 6 is the face-recognition phase recognize() puts second, so the screen has moved
        // past the card phase.
        assertTrue(app.waitFor(30000, () -> littlePhase(screen).getLittlePhaseType() == 6
                && resultCode(screen) == LittlePhase.LITTLE_PHASE_RESULT_CODE_POSITIVE));
        waitForPhoto(screen, "face_" + ID_CARD);
    }

    @Test
    public void aFaceNotMatchingIsRetriedTwiceThenLeftToTheUser() throws Exception {
        // A darker skin than the card's faces, with a third phase appended so the screen has a
        // step to go on to.
        Activity screen = recognize(Color.rgb(150, 90, 60), phase(4, "请查看营销员身份证正面").put("littlePhaseIdCardType", 6));
        View retry = screen.findViewById(R.id.btn_reTry);
        // Two rounds: each time the retry button shows with a negative result, and tapping it
        // starts another attempt.
        for (int i = 0; i < 2; i++) {
            assertTrue("retry " + i, app.waitFor(30000, retry::isShown));
            assertEquals(LittlePhase.LITTLE_PHASE_RESULT_CODE_NEGATIVE, resultCode(screen));
            app.tap(retry);
        }
        // After the second retry the screen offers the next step instead of another retry.
        assertTrue(app.waitFor(30000, () -> AppRun.visible(screen, R.id.btn_nextStep)));
        // The retry button is gone and the failure text stays on screen.
        assertTrue(!retry.isShown() && AppRun.visibleTexts(screen).contains("人脸识别不通过，请核实客户身份"));
        assertEquals(LittlePhase.LITTLE_PHASE_RESULT_CODE_NEGATIVE, resultCode(screen));
    }


    @Test
    public void theDocumentsImagesAreShownAndRead() throws Exception {
        // Two page images served by the store, each referenced from the phase by a URL whose id
        // names its stored bytes.
        JsonArray images = new JsonArray();
        for (int i = 0; i < 2; i++) {
            java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
            // JPEG at quality 80 of the same page frame used for the camera tests.
            pageFrame().compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            app.store().files.put("l10b-page" + i, jpeg.toByteArray());
            JsonObject image = new JsonObject();
            image.addProperty("url", "https://api.example/cl/cert/file?id=l10b-page" + i);
            images.add(image);
        }
        Phase phase = phase(3, "请阅读健康告知");
        // The images go into littlePhaseFileInfo.imageVOS, which the phase reads instead of a
        // local PDF.
        phase.json.add("littlePhaseFileInfo", new JsonObject());
        phase.json.getAsJsonObject("littlePhaseFileInfo").add("imageVOS", images);
        Activity screen = record(null, phase);
        View pictures = screen.findViewById(R.id.pdf_picture_view);
        androidx.recyclerview.widget.RecyclerView pages = pictures.findViewById(R.id.recyclerView);
        // The picture view's own RecyclerView must have laid out at least one page.
        assertTrue(app.waitFor(20000, () -> pictures.isShown() && pages.getChildCount() > 0));
        // read down to the last image until the view offers 我已阅读 (it also asks for 5 s)
        assertTrue(app.waitFor(20000, () -> readToTheEnd(pages) && AppRun.find(pictures, "我已阅读") != null));
        assertTrue(AppRun.click(pictures, "我已阅读"));
        assertTrue(app.waitFor(20000, () -> littlePhase(screen).getLittlePhaseImageNameArray().contains("fileShow_")
                && !pictures.isShown()));
    }

    /** Every tick the camera frame is classified: two heads are in the same frame, one is not. */
    @Test
    public void eachTickCountsTheHeadsInTheFrame() throws Exception {
        // Two oval heads, one in each half of the frame.
        camera(facesFrame(2));
        Activity screen = record(null, phase(5, "请营销员和投保人同框，本段为普通语音"));
        assertTrue(app.waitFor(15000, () -> AppRun.visibleTexts(screen).contains("同框中")));
        // The frame is swapped while recording runs, so the next tick sees an empty room.
        camera(facesFrame(0));
        assertTrue(app.waitFor(15000, () -> AppRun.visibleTexts(screen).contains("未同框")));
    }


    /** A hand down asks whether to end the recording; a hand up is the next step. */
    @Test
    public void gesturesDownAndUpAskToExitAndGoOn() throws Exception {
        // A hand held low at the bottom of the frame.
        camera(handFrame(false));
        // Two phases, so a next step exists for the hand-up gesture to reach.
        Activity screen = record(null, phase(5, "本段为普通语音"), phase(5, "本段也为普通语音"));
        assertTrue(app.waitFor(15000, () -> AppRun.dialogTexts().contains("当前录制还未完成，退出后视频将不会保存，您确定要终止视频录制吗？")));
        // The frame changes to a raised hand before the dialog is dismissed, so the ticks after it
        // see the hand up.
        camera(handFrame(true));
        assertTrue(AppRun.click(AppRun.dialogRoot(), "继续录制"));
        // littlePhaseNum 2 means the screen has moved on to the second phase.
        assertTrue(app.waitFor(15000, () -> littlePhase(screen).getLittlePhaseNum() == 2));
        // Choosing 继续录制 kept the screen open.
        assertTrue(!screen.isFinishing());
    }

    /** The customer's ID card front shown with their face on it, then their face before the camera for RECOGNIZE. */
    private Activity recognize(int skin, Phase... more) throws Exception {
        // The card carries two faces in the skin colour of the passing test.
        camera(cardFrame(640, 400, Color.rgb(220, 170, 140)));
        // Card front first, face recognition second, then any extra phases in the order given.
        Phase[] phases = new Phase[2 + more.length];
        phases[0] = phase(4, "请出示投保人身份证正面").put("littlePhaseIdCardType", 1);
        phases[1] = phase(6, "请投保人正对镜头进行人脸识别");
        System.arraycopy(more, 0, phases, 2, more.length);
        Activity screen = record(null, phases);
        // The card photo must be saved before the camera switches to the single face, since that
        // frame shows no card.
        waitForPhoto(screen, "idCardFrontPhoto_" + ID_CARD);
        camera(faceFrame(skin));
        return screen;
    }

    /** The salesman's certificate of the type (0 licence, 1 ID front) as the server's pop image; shown, confirmed, saved. */
    private void popCard(int certType, Phase phase, String photo) throws Exception {
        // A plain card without faces stands in for the certificate image.
        Bitmap card = cardFrame(640, 400, 0);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Stored under an id the certUrl below names, so the screen downloads these bytes.
        app.store().files.put("l10b-cert", jpeg.toByteArray());
        // Only the signed-in user's certList entries whose certType string equals certType get the
        // new URL; the others keep theirs.
        for (JsonElement e : app.store().data("certFiles").getAsJsonObject().getAsJsonObject(AppRun.USER).getAsJsonArray("certList")) {
            if (e.getAsJsonObject().get("certType").getAsString().equals(String.valueOf(certType))) {
                e.getAsJsonObject().addProperty("certUrl", "https://api.example/cl/cert/file?id=l10b-cert");
            }
        }
        Activity screen = record(null, phase);
        View cardShow = screen.findViewById(R.id.cardShowView);
        View confirm = cardShow.findViewById(R.id.btnConfirm);
        assertTrue(app.waitFor(30000, () -> cardShow.isShown() && confirm.isShown()));
        // The photo is expected while the card is still shown, before confirm is tapped.
        waitForPhoto(screen, photo);
        app.tap(confirm);
        assertTrue(app.waitFor(20000, () -> resultCode(screen) == LittlePhase.LITTLE_PHASE_RESULT_CODE_POSITIVE));
    }

    // ---- the session ----

    /** A little phase of the type for the customer (role 2), its audio named after it. */
    private static Phase phase(int type, String text) {
        // Fields are set in the Phase constructor; record() later adds the number, mp3 name and
        // oslpId.
        return new Phase(type, text);
    }

    /**
     * The order's script made of the given little phases in one big phase, the record screen started with the PDFs,
     * recording started.
     */
    private Activity record(ArrayList<AiOrderFile> pdfs, Phase... phases) throws Exception {
        // Little phases are numbered from 1 in the order given; for the first one the mp3 name and
        // oslpId are both "p100001_9_1".
        JsonArray littles = new JsonArray();
        for (int i = 0; i < phases.length; i++) {
            JsonObject p = phases[i].json;
            p.addProperty("littlePhaseNum", i + 1);
            p.addProperty("littlePhaseMp3Name", "p" + ORDER + "_9_" + (i + 1));
            p.addProperty("oslpId", "p" + ORDER + "_9_" + (i + 1));
            littles.add(p);
        }
        // A single big phase, number 1, holding all the little phases.
        JsonObject big = new JsonObject();
        big.addProperty("bigPhaseNum", 1);
        big.addProperty("bigPhaseName", "资料展示");
        big.addProperty("osbpId", "bp" + ORDER + "_9");
        big.add("littlePhaseList", littles);
        JsonObject script = new JsonObject();
        script.addProperty("orderRecordId", ORDER);
        script.addProperty("ttsOpened", true);
        JsonArray bigs = new JsonArray();
        bigs.add(big);
        script.add("bigPhaseList", bigs);
        // Replaces any script already stored for ORDER, so the screen receives only these phases.
        app.store().data("phases").getAsJsonObject().add(String.valueOf(ORDER), script);

        Activity home = app.signIn();
        device(home);
        // the system binds the camera float window the card pop and the signature ask for
        Intent floatIntent = new Intent(home, FloatCameraViewService.class);
        // Robolectric binds nothing on its own: this maps the float service intent to the binder
        // of a created service, so a bindService call for it gets connected.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(floatIntent,
                floatIntent.getComponent(), Robolectric.buildService(FloatCameraViewService.class, floatIntent).create().get().onBind(floatIntent));
        // A null pdfs becomes an empty list, as in LocalRecordTest.
        Activity screen = app.launch(STIntentHelper.getLocalRecordActivityIntent(home, order(), 100, true, false,
                pdfs == null ? new ArrayList<>() : pdfs));
        // The failure message lists the dialog texts shown at timeout.
        assertTrue(AppRun.dialogTexts().toString(), app.waitFor(40000, () -> AppRun.visible(screen, R.id.tv_record)
                && AppRun.dialogRoot() == null));
        AppRun.drain(screen);
        app.tap(screen.findViewById(R.id.tv_record));
        // The result of the wait is not checked here; the assertNotNull below fails if no capture
        // request came.
        app.waitFor(15000, () -> Shadows.shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no screen capture asked", capture);
        // Screen capture is granted with RESULT_OK and a placeholder data intent.
        Shadows.shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, new Intent("capture"));
        return screen;
    }

    /**
     * Mutable JSON for one little phase; record() numbers and names it when building the script.
     */
    private static final class Phase {
        final JsonObject json = new JsonObject();

        Phase(int type, String text) {
            json.addProperty("littlePhaseType", type);
            json.addProperty("littlePhaseTitle", text);
            json.addProperty("littlePhaseTtsContent", text);
            json.addProperty("osbpId", "");
            json.addProperty("userRole", 2);
            json.addProperty("idCard", ID_CARD);
        }

        /**
         * Numbers stay JSON numbers and anything else is stored as its string, so
         * put("littlePhaseIdCardType", 1) gives the number 1; returns this for chaining.
         */
        Phase put(String key, Object value) {
            if (value instanceof Number) {
                json.addProperty(key, (Number) value);
            } else {
                json.addProperty(key, String.valueOf(value));
            }
            return this;
        }
    }

    /** What the camera sees from now on. */
    private static void camera(Bitmap frame) throws Exception {
        // Overwriting this one file is how a test changes what the camera sees mid-run.
        File file = CameraFrameSource.frameFile(RuntimeEnvironment.getApplication());
        // Creates the folder on the first write.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A light card with grey text lines on a dark table; when skin is not 0, two faces of the skin colour on it (the
     * photo and its small copy), so that face recognition never takes the card itself for the one person before it.
     */
    private static Bitmap cardFrame(int width, int height, int skin) {
        // The frame is always 1280x800; width and height size only the card.
        Bitmap b = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(30, 30, 40));
        Paint p = new Paint();
        p.setColor(Color.rgb(240, 238, 230));
        // Centres the card: 640x400 gives left 320 and top 200.
        int left = (1280 - width) / 2, top = (800 - height) / 2;
        c.drawRect(left, top, left + width, top + height, p);
        p.setColor(Color.rgb(110, 110, 110));
        // Grey text squares in rows every 50 px, only across the card's left half and 40 px in
        // from its edges.
        for (int y = top + 40; y < top + height - 40; y += 50) {
            for (int x = left + 40; x < left + width / 2; x += 40) {
                c.drawRect(x, y, x + 20, y + 20, p);
            }
        }
        if (skin != 0) {
            p.setColor(skin);
            // Two 140x200 ovals at the card's top left and top right corners.
            c.drawOval(left + 20, top + 60, left + 160, top + 260, p);
            c.drawOval(left + width - 160, top + 60, left + width - 20, top + 260, p);
        }
        return b;
    }


    /** A white page with lines of text filling the view. */
    private static Bitmap pageFrame() {
        Bitmap b = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(60, 60, 60));
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        // The page is 960x720 with a 160 px grey margin at each side.
        c.drawRect(160, 40, 1120, 760, p);
        p.setColor(Color.rgb(40, 40, 40));
        // Text squares every 40 px down and 30 px across, inside the page.
        for (int y = 80; y < 720; y += 40) {
            for (int x = 200; x < 1060; x += 30) {
                c.drawRect(x, y, x + 18, y + 12, p);
            }
        }
        return b;
    }

    /** One face of the skin colour in the left half of a dark room. */
    private static Bitmap faceFrame(int skin) {
        Bitmap b = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(30, 30, 40));
        Paint p = new Paint();
        p.setColor(skin);
        // One 240x300 oval centred at x 340, in the left half.
        c.drawOval(220, 250, 460, 550, p);
        return b;
    }


    /** The given number (0 to 2) of faces, one in each half of a dark room. */
    private static Bitmap facesFrame(int faces) {
        Bitmap b = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(30, 30, 40));
        Paint p = new Paint();
        p.setColor(Color.rgb(220, 170, 140));
        for (int i = 0; i < faces; i++) {
            // For i 0 the oval spans x 220 to 460; for i 1 it is shifted by 640, to 860 to 1100.
            c.drawOval(220 + 640 * i, 250, 460 + 640 * i, 550, p);
        }
        return b;
    }


    /** A hand raised into the top of the frame (up) or held low at its bottom (down). */
    private static Bitmap handFrame(boolean up) {
        Bitmap b = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(30, 30, 40));
        Paint p = new Paint();
        p.setColor(Color.rgb(220, 170, 140));
        // Both hands span x 500 to 800; up covers y 0 to 180, down y 620 to 800.
        c.drawRect(500, up ? 0 : 620, 800, up ? 180 : 800, p);
        return b;
    }

    /** A one-page PDF with a line of text. */
    private static byte[] pdf() {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length 44 >>\nstream\nBT /F1 24 Tf 72 720 Td (Notice) Tj ET\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        // The text is ASCII, so a character count equals the byte offset the xref table needs.
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // Each object's offset is taken before its "n 0 obj" header, where a reader jumps to
            // find it.
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        // The table covers objects.length + 1 entries, 6 here, with entry 0 the free head.
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            // Each entry is a 10 digit zero-padded offset and generation 00000, marked in use.
            out.append(String.format("%010d 00000 n \n", offset));
        }
        // startxref points at the xref table; the root is object 1, the catalog.
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    /** Scrolls the pages back up and down to the end, as a reader does; true. */
    private static boolean readToTheEnd(androidx.recyclerview.widget.RecyclerView pages) {
        // A large negative then a large positive scroll reaches the top and then the last page,
        // whatever the page count.
        pages.scrollBy(0, -100000);
        pages.scrollBy(0, 100000);
        // Returning true lets the scroll run inside a waitFor condition.
        return true;
    }

    /** The saved photo whose name starts so, under the app's files. */
    private File waitForPhoto(Activity screen, String prefix) {
        File[] found = new File[1];
        // found[0] is set inside the condition; a length over 0 skips a file that exists but is
        // still empty.
        app.waitFor(30000, () -> (found[0] = find(screen.getExternalFilesDir(null), prefix)) != null && found[0].length() > 0);
        // Fails only when no file with the prefix was found at all.
        assertNotNull("no photo " + prefix, found[0]);
        return found[0];
    }

    private static File find(File dir, String prefix) {
        // Recursive listing of every file with any extension; the first name with the prefix wins.
        for (File f : FileUtils.listFiles(dir, null, true)) {
            if (f.getName().startsWith(prefix)) {
                return f;
            }
        }
        return null;
    }

    /** The result code the screen gave its current little phase. */
    private static int resultCode(Activity screen) {
        return littlePhase(screen).getLittlePhaseResultCode();
    }

    private static LittlePhase littlePhase(Activity screen) {
        try {
            // littlePhase is a private field of BaseAiOrderRecordActivity, read from the screen by
            // reflection.
            Field f = com.galravo.module_recording.module_videoRecordLocal.BaseAiOrderRecordActivity.class.getDeclaredField("littlePhase");
            f.setAccessible(true);
            return (LittlePhase) f.get(screen);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** Loud enough, charged, overlays allowed, and the sounds the screen plays have a length. */
    private static void device(Context context) {
        // Music stream at its maximum volume.
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        ShadowSettings.setCanDrawOverlays(true);
        // Every media source reports a 500 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // A sticky broadcast of 80% charge, discharging.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /**
     * Looks ORDER up in the store's orders and converts its JSON text with Order.json2Order;
     * throws when it is absent.
     */
    private Order order() {
        for (JsonElement e : app.store().data("orders").getAsJsonArray()) {
            if (e.getAsJsonObject().get("orderRecordId").getAsLong() == ORDER) {
                return Order.json2Order(e.getAsJsonObject().toString());
            }
        }
        throw new AssertionError("no order " + ORDER);
    }
}
