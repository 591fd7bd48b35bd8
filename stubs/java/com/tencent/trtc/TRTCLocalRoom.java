// Part of the TRTC stand-in (no counterpart in the real SDK): the room on this device that
// TRTCCloud.enterRoom opens. Its simulated peers (the customers' phones) join after their delay,
// announce their role in the IM group ("msgRoleInfo&ver&role&name&address"), echo every group
// text command the app sends, send a 64x48 I420 frame every 500 ms (Y = their luma) and a network
// quality report every 2 s. Tests decide who joins and what they send with plan(...) before the
// room opens, and act through current(): leave, rejoin, say, sendImage, setLuma, setQuality.
// localBlank: the local camera delivers empty frames (0x0, no data), as a camera that gives no picture.
// Remote signing: a peer that signs (Peer.signs) answers the app's msgStartPhase (the phase handed to the
// customer's phone) with its signature as an IM image (SIGNATURE_URL, the server draws it), then hands
// control back with msgTransferController&ver&big&lit&<the app's user id>. A peer that doesn't sign by
// itself keeps the phase handed to it (its turn, also a signature confirmation) until handBack(peer),
// the customer done on the phone, hands control back the same way.
// Peer.face: the peer's frame shows a face, a skin-coloured patch left of centre (x 25%..45%, y 30%..70%).
// Peer.card: the peer holds a card up: a light striped rectangle in the middle of the frame (x 25%..75%, y 30%..70%).
// Everything runs on the main looper.
package com.tencent.trtc;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class TRTCLocalRoom {
    public static final int FRAME_W = 64, FRAME_H = 48;
    public static final String SIGNATURE_URL = "https://api.example/cl/remote/peer/signature?userId=";

    /** A simulated participant. */
    public static class Peer {
        public final String userId;
        public String role = "2";
        public String name = "张三";
        public String address = "广东省-深圳市-南山区";
        public int luma = 128;
        public int quality = TRTCCloudDef.TRTC_QUALITY_Excellent;
        public boolean echo = true;
        public boolean sendsRole = true;
        public boolean face;
        public boolean card;
        public boolean signs = true;
        public long joinDelayMs = 1000;
        boolean present;
        /** "big&little" of the phase last handed to the peer. */
        String turn;

        public Peer(String userId) {
            this.userId = userId;
        }

        public Peer role(String role, String name) {
            this.role = role;
            this.name = name;
            return this;
        }
    }

    private static List<Peer> planned = defaultPlan();
    private static TRTCLocalRoom current;
    public static int localLuma = 128;
    public static boolean localBlank;
    public static int localQuality = TRTCCloudDef.TRTC_QUALITY_Excellent;

    private final TRTCCloud cloud;
    private final String localUserId;
    private final String groupId;
    private final List<Peer> peers;
    private final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frameTick = this::frameTick;
    private final Runnable qualityTick = this::qualityTick;

    private static List<Peer> defaultPlan() {
        return new ArrayList<>(Collections.singletonList(new Peer("customer01")));
    }

    /** Who joins the next room (replaces the plan). */
    public static void plan(Peer... peers) {
        planned = new ArrayList<>(Arrays.asList(peers));
    }

    /** Back to the default plan: one policy holder. */
    public static void reset() {
        if (current != null) {
            current.stop();
            current = null;
        }
        planned = defaultPlan();
        localLuma = 128;
        localBlank = false;
        localQuality = TRTCCloudDef.TRTC_QUALITY_Excellent;
    }

    public static TRTCLocalRoom current() {
        return current;
    }

    static void open(TRTCCloud cloud, TRTCCloudDef.TRTCParams params) {
        if (current != null) {
            current.stop();
        }
        current = new TRTCLocalRoom(cloud, params);
        current.start();
    }

    static void close(TRTCCloud cloud) {
        if (current != null && current.cloud == cloud) {
            current.stop();
            TRTCCloudListener l = cloud.listener;
            current = null;
            if (l != null) {
                l.onExitRoom(0);
            }
        }
    }

    private TRTCLocalRoom(TRTCCloud cloud, TRTCCloudDef.TRTCParams params) {
        this.cloud = cloud;
        this.localUserId = params.userId;
        this.groupId = String.valueOf(params.roomId);
        this.peers = planned;
    }

    private void start() {
        handler.postDelayed(() -> {
            if (cloud.listener != null) {
                cloud.listener.onEnterRoom(300);
            }
        }, 300);
        for (Peer p : peers) {
            p.present = false;
            p.turn = null;
            handler.postDelayed(() -> join(p), p.joinDelayMs);
        }
        handler.postDelayed(frameTick, 500);
        handler.postDelayed(qualityTick, 2000);
    }

    private void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLocalUserId() {
        return localUserId;
    }

    public List<Peer> getPeers() {
        return peers;
    }

    public Peer peer(String userId) {
        for (Peer p : peers) {
            if (p.userId.equals(userId)) {
                return p;
            }
        }
        return null;
    }

    /** Group text messages the app has sent, in order. */
    public List<String> sentMessages() {
        return new ArrayList<>(sent);
    }

    private void join(Peer p) {
        if (p.present) {
            return;
        }
        p.present = true;
        if (cloud.listener != null) {
            cloud.listener.onRemoteUserEnterRoom(p.userId);
            cloud.listener.onUserVideoAvailable(p.userId, true);
        }
        if (p.sendsRole) {
            say(p.userId, "msgRoleInfo&" + System.currentTimeMillis() + "&" + p.role + "&" + p.name + "&" + p.address);
        }
    }

    /** The peer leaves the room (its phone hangs up). */
    public void leave(String userId) {
        Peer p = peer(userId);
        if (p == null || !p.present) {
            return;
        }
        p.present = false;
        if (cloud.listener != null) {
            cloud.listener.onUserVideoAvailable(userId, false);
            cloud.listener.onRemoteUserLeaveRoom(userId, 0);
        }
    }

    /** The peer comes back and announces its role again. */
    public void rejoin(String userId) {
        Peer p = peer(userId);
        if (p != null) {
            join(p);
        }
    }

    /** The peer sends a text message to the group. */
    public void say(String userId, String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        msg.setSender(userId);
        TIMManager.getInstance().deliver(msg);
    }

    /** The peer sends an image (e.g. its signature) to the group. */
    public void sendImage(String userId, String url) {
        TIMMessage msg = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.addImage(new TIMImage(TIMImageType.Original, url, 600, 400, 0));
        elem.addImage(new TIMImage(TIMImageType.Thumb, url, 198, 132, 0));
        msg.addElement(elem);
        msg.setSender(userId);
        TIMManager.getInstance().deliver(msg);
    }

    /** The peer is done with the phase handed to it and gives control back to the app. */
    public void handBack(String userId) {
        Peer p = peer(userId);
        if (p != null && p.turn != null) {
            say(userId, "msgTransferController&" + System.currentTimeMillis() + "&" + p.turn + "&" + localUserId);
        }
    }

    /** Called by the IM stand-in when the app sends a group text: every present peer echoes it. */
    public void onGroupText(String text) {
        sent.add(text);
        if (text.startsWith("msgStartPhase&")) {
            String[] f = text.split("&");
            for (Peer p : peers) {
                if (p.present && p.signs) {
                    handler.postDelayed(() -> sendImage(p.userId, SIGNATURE_URL + p.userId), 300);
                    // control comes back a second later in real time, as a person needs it (the app has
                    // fetched the image by then, whatever the test's clock does)
                    new Thread(() -> {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        handler.post(() -> say(p.userId, "msgTransferController&" + System.currentTimeMillis()
                                + "&" + f[2] + "&" + f[3] + "&" + localUserId));
                    }).start();
                    break;
                }
            }
        }
        for (Peer p : peers) {
            if (p.present && p.echo) {
                handler.postDelayed(() -> {
                    if (p.present && current == this) {
                        say(p.userId, text);
                    }
                }, 100);
            }
            if (p.present && text.startsWith("msgStartPhase&")) {
                String[] f = text.split("&");
                p.turn = f[2] + "&" + f[3];
            }
        }
    }

    private static TRTCCloudDef.TRTCVideoFrame frame(int luma, boolean face) {
        TRTCCloudDef.TRTCVideoFrame f = frame(luma);
        if (face) {
            // skin tone RGB (200,150,120) in YUV: Y 161, U 104, V 155
            int w = FRAME_W, h = FRAME_H;
            for (int y = h * 3 / 10; y < h * 7 / 10; y++) {
                for (int x = w / 4; x < w * 45 / 100; x++) {
                    f.data[y * w + x] = (byte) 161;
                    int c = (y / 2) * (w / 2) + x / 2;
                    f.data[w * h + c] = (byte) 104;
                    f.data[w * h + w * h / 4 + c] = (byte) 155;
                }
            }
        }
        return f;
    }

    private static void card(TRTCCloudDef.TRTCVideoFrame f) {
        int w = FRAME_W, h = FRAME_H;
        for (int y = h * 3 / 10; y < h * 7 / 10; y++) {
            for (int x = w / 4; x < w * 3 / 4; x++) {
                f.data[y * w + x] = (byte) (x % 2 == 0 ? 235 : 205);
            }
        }
    }

    private static TRTCCloudDef.TRTCVideoFrame frame(int luma) {
        TRTCCloudDef.TRTCVideoFrame f = new TRTCCloudDef.TRTCVideoFrame();
        f.pixelFormat = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420;
        f.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_BYTE_ARRAY;
        f.width = FRAME_W;
        f.height = FRAME_H;
        f.data = new byte[FRAME_W * FRAME_H * 3 / 2];
        Arrays.fill(f.data, 0, FRAME_W * FRAME_H, (byte) luma);
        Arrays.fill(f.data, FRAME_W * FRAME_H, f.data.length, (byte) 128);
        f.timestamp = System.currentTimeMillis();
        return f;
    }

    private void frameTick() {
        TRTCCloudDef.TRTCVideoFrame local = frame(localLuma);
        if (localBlank) {
            local.width = 0;
            local.height = 0;
            local.data = new byte[0];
        }
        if (cloud.localView != null && !localBlank) {
            cloud.localView.showFrame(local.data, local.width, local.height);
        }
        if (cloud.localRenderListener != null) {
            cloud.localRenderListener.onRenderVideoFrame(localUserId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, local);
        }
        for (Peer p : peers) {
            if (!p.present) {
                continue;
            }
            TRTCCloudDef.TRTCVideoFrame f = frame(p.luma, p.face);
            if (p.card) {
                card(f);
            }
            if (cloud.remoteViews.get(p.userId) != null) {
                cloud.remoteViews.get(p.userId).showFrame(f.data, f.width, f.height);
            }
            TRTCCloudListener.TRTCVideoRenderListener l = cloud.remoteRenderListeners.get(p.userId);
            if (l != null) {
                l.onRenderVideoFrame(p.userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, f);
            }
        }
        handler.postDelayed(frameTick, 500);
    }

    private void qualityTick() {
        if (cloud.listener != null) {
            TRTCCloudDef.TRTCQuality local = new TRTCCloudDef.TRTCQuality();
            local.userId = localUserId;
            local.quality = localQuality;
            ArrayList<TRTCCloudDef.TRTCQuality> remote = new ArrayList<>();
            for (Peer p : peers) {
                if (p.present) {
                    TRTCCloudDef.TRTCQuality q = new TRTCCloudDef.TRTCQuality();
                    q.userId = p.userId;
                    q.quality = p.quality;
                    remote.add(q);
                }
            }
            cloud.listener.onNetworkQuality(local, remote);
        }
        handler.postDelayed(qualityTick, 2000);
    }
}
