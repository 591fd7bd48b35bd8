package com.galravo.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.trtc.TRTCLocalRoom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** Remote recording: the customer's card shown in his video, and a local PDF read with the peers (order 100001). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land", shadows = YuvJpegShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteCardTest {
    private static final String ID_CARD = "11010519491231002X";

    @Rule
    public AppRun app = new AppRun();

    /** The customer holds his ID card front up: three hits in a row, the card cropped and saved, the result sent, the next phase. */
    @Test
    public void theCustomersIdCardIsRecognizedCroppedAndSaved() throws Exception {
        JsonObject card = RemotePhasesTest.phase(4, "请投保人出示身份证正面。", 2);
        card.addProperty("littlePhaseIdCardType", 1);
        card.addProperty("name", "王小明");
        card.addProperty("idCard", ID_CARD);
        RemotePhasesTest.firstPhase(app, card);
        TRTCLocalRoom.Peer customer = new TRTCLocalRoom.Peer("customer01");
        customer.card = true;
        TRTCLocalRoom.plan(customer);
        Activity room = RemotePhasesTest.recording(app);
        assertTrue(sent().toString(), app.waitFor(40000, () -> sent().stream()
                .anyMatch(m -> m.startsWith("msgAiResultSynchronize&") && m.endsWith("&1&1&1&识别通过"))));
        assertTrue(sent().toString(), app.waitFor(15000, () -> sent().contains("msgPhaseAction&1&1&2")));
        File photo = find(pictures(room), "idCardFrontPhoto_" + ID_CARD);
        assertTrue(photo != null && photo.length() > 0);
        // the crop: the card and its margin (wider than the customer's 4:3 frame)
        android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeFile(photo.getAbsolutePath());
        assertTrue(b.getWidth() + "x" + b.getHeight(), b.getWidth() * 100 / b.getHeight() > 150);
    }

    /** The salesman's licence pops up from the server's image, is saved, and the customer confirms it on his phone. */
    @Test
    public void theLicencePopIsConfirmedOnTheCustomersPhone() throws Exception {
        android.graphics.Bitmap licence = android.graphics.Bitmap.createBitmap(400, 600, android.graphics.Bitmap.Config.ARGB_8888);
        licence.eraseColor(android.graphics.Color.rgb(240, 238, 230));
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        licence.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        app.store().files.put("r13c-licence", jpeg.toByteArray());
        for (com.google.gson.JsonElement e : app.store().data("certFiles").getAsJsonObject().getAsJsonObject(AppRun.USER).getAsJsonArray("certList")) {
            if (e.getAsJsonObject().get("certType").getAsString().equals("0")) {
                e.getAsJsonObject().addProperty("certUrl", "https://api.example/cl/cert/file?id=r13c-licence");
            }
        }
        JsonObject pop = RemotePhasesTest.phase(4, "请查看营销员执业证。", 1);
        pop.addProperty("littlePhaseIdCardType", 5);
        RemotePhasesTest.firstPhase(app, pop);
        Activity room = RemotePhasesTest.recording(app);
        View cardShow = room.findViewById(R.id.cardShowView);
        assertTrue(app.waitFor(30000, () -> cardShow.isShown() && find(pictures(room), "elecLicense_") != null));
        // the customer is not on this phone: no confirm button here, the phase waits for his
        assertTrue(!cardShow.findViewById(R.id.btnConfirm).isShown());
        String me = org.robolectric.util.ReflectionHelpers.getField(TRTCLocalRoom.current(), "localUserId");
        TRTCLocalRoom.current().say("customer01", "msgTransferController&" + System.currentTimeMillis() + "&1&1&" + me);
        assertTrue(sent().toString(), app.waitFor(20000, () -> sent().contains("msgPhaseAction&1&1&2")));
        assertTrue(sent().stream().anyMatch(m -> m.startsWith("msgTransferController&") && m.endsWith("&1&1&" + me)));
    }

    /** The salesman reads the order's PDF (downloaded before the room): scrolls mirrored to the peers, "我已阅读", a screenshot. */
    @Test
    public void aLocalPdfIsReadWithThePeers() throws Exception {
        JsonObject file = RemotePhasesTest.phase(3, "请阅读投保单。", 1);
        file.addProperty("pdfFileName", "投保单.pdf");
        RemotePhasesTest.firstPhase(app, file);
        Activity room = RemotePhasesTest.recording(app);
        View pdfView = room.findViewById(R.id.pdf_local_view);
        RecyclerView pages = pdfView.findViewById(R.id.recyclerView);
        assertTrue(sent().toString(), app.waitFor(20000, () -> sent().contains("msgShowConfirm&0&1&1")
                && pdfView.isShown() && pages.getChildCount() > 0));
        // read down to the end until the view offers its read note and button; the salesman ticks the note, then 已阅读
        assertTrue(app.waitFor(30000, () -> {
            pages.scrollBy(0, -100000);
            pages.scrollBy(0, 100000);
            return AppRun.find(pdfView, "已阅读") != null;
        }));
        assertTrue(sent().toString(), app.waitFor(5000, () -> sent().stream().anyMatch(m -> m.startsWith("msgPdfFilePageScroll&0&1&1&"))));
        View read = pdfView.findViewById(R.id.btn_read);
        app.tap(pdfView.findViewById(R.id.tv_read_note));
        assertTrue(read.isEnabled());
        app.tap(read);
        assertTrue(sent().toString(), app.waitFor(15000, () -> sent().contains("msgStopPhase&0&1&1")
                && sent().contains("msgPhaseAction&1&1&2")));
        assertTrue(find(pictures(room), "fileShow_0_") != null);
    }

    private static List<String> sent() {
        return TRTCLocalRoom.current().sentMessages();
    }

    private static File pictures(Activity room) {
        return new File(room.getExternalFilesDir(null), AppRun.USER + "/ai/100001");
    }

    private static File find(File dir, String prefix) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                File found = f.isDirectory() ? find(f, prefix) : f.getName().startsWith(prefix) ? f : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
