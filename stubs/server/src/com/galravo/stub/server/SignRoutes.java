// Part of the backend stand-in (stubs/server): the app's server, run on this machine for the start and the tests.
package com.galravo.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Signature and comment paths.
 * signature/getSign gives the signing page's address ({url, ocrUrl}); the page itself is served at
 * signature/page (https://signature.signing.example/h5/signature/page): it shows the prompt, lets the
 * user draw on a canvas and hands {data: the signature as PNG base64 (the vendors' signStr/sign data),
 * base64: the picture as JPEG base64} to the app's bridge messageHandlers.onSignatureSuccess.
 * signature/sign and signature/signOnce (a batch, signatureOnceInfoDTOS) keep each image in Store.files
 * (served at signature/file?id=) and list it per order in the "signatures" document; an image that does
 * not decode or holds no ink (no pixel darker than 128 in luminance) is refused with 5002.
 * signature/getSignPosition(/v2): businessId "SIGN" + orderRecordId, channel, encryption mode and one
 * position. signature/mergePicture draws the signature onto a blank page at each position (page size
 * 595x842), kept per order and file; signature/getMergePicture lists those pages; signature/signConfirm
 * lists the order's signatures of the asked signType (all when 0).
 */
public class SignRoutes implements StubServer.Routes {
    static final String PAGE_URL = "https://signature.signing.example/h5/signature/page";
    private static final String FILE_URL = "https://api.example/cl/signature/file?id=";
    private static final int NO_SIGNATURE = 5002;

    @Override
    public void register(StubServer server) {
        Store store = server.store;

        server.on("signature/page", request -> new StubServer.Raw("text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8)));

        server.on("signature/file", request -> {
            byte[] bytes = store.files.get(request.query.get("id"));
            if (bytes == null) {
                throw new StubServer.ApiError(404, "文件不存在");
            }
            return new StubServer.Raw("image/jpeg", bytes);
        });

        server.on("signature/getSign", request -> {
            server.user(request);
            orderRecordId(request);
            JsonObject result = new JsonObject();
            result.addProperty("url", PAGE_URL);
            result.addProperty("ocrUrl", "https://signature.signing.example/h5/signature/ocr");
            return result;
        });

        server.on("signature/sign", request -> {
            server.user(request);
            String order = orderRecordId(request);
            JsonObject body = request.json();
            byte[] image = image(body);
            return keep(store, order, body, image);
        });

        server.on("signature/signOnce", request -> {
            server.user(request);
            String order = orderRecordId(request);
            JsonArray list = request.json().getAsJsonArray("signatureOnceInfoDTOS");
            if (list == null || list.size() == 0) {
                throw new StubServer.ApiError(NO_SIGNATURE, "没有签名");
            }
            // every image is checked before any is kept
            byte[][] images = new byte[list.size()][];
            for (int i = 0; i < list.size(); i++) {
                images[i] = image(list.get(i).getAsJsonObject());
            }
            JsonArray ids = new JsonArray();
            for (int i = 0; i < list.size(); i++) {
                ids.add(keep(store, order, list.get(i).getAsJsonObject(), images[i]).get("id"));
            }
            JsonObject result = new JsonObject();
            result.add("ids", ids);
            return result;
        });

        StubServer.Route position = request -> {
            server.user(request);
            String order = orderRecordId(request);
            JsonObject result = new JsonObject();
            result.addProperty("businessId", "SIGN" + order);
            result.addProperty("channel", "301333013");
            result.addProperty("encryptionMode", "RSA");
            JsonArray list = new JsonArray();
            JsonObject p = new JsonObject();
            p.addProperty("xoffset", 360);
            p.addProperty("yoffset", 680);
            p.addProperty("pageNo", 1);
            list.add(p);
            result.add("list", list);
            return result;
        };
        server.on("signature/getSignPosition", position);
        server.on("signature/getSignPosition/v2", position);

        server.on("signature/mergePicture", request -> {
            server.user(request);
            String order = orderRecordId(request);
            JsonObject body = request.json();
            BufferedImage sign = decode(body.has("signImage") ? body.get("signImage").getAsString() : "");
            if (sign == null) {
                throw new StubServer.ApiError(NO_SIGNATURE, "签名图片无效");
            }
            int width = Math.max(1, Math.round(body.get("width").getAsFloat()));
            int height = Math.max(1, Math.round(body.get("height").getAsFloat()));
            Map<Integer, BufferedImage> pages = new java.util.TreeMap<>();
            for (JsonElement e : body.getAsJsonArray("list")) {
                JsonObject p = e.getAsJsonObject();
                int pageNo = p.get("pageNo").getAsInt();
                BufferedImage page = pages.computeIfAbsent(pageNo, n -> blankPage());
                Graphics2D g = page.createGraphics();
                g.drawImage(sign, Math.round(p.get("xoffset").getAsFloat()), Math.round(p.get("yoffset").getAsFloat()), width, height, null);
                g.dispose();
            }
            JsonObject merged = document(store, "mergedPictures");
            synchronized (merged) {
                JsonArray ids = new JsonArray();
                for (Map.Entry<Integer, BufferedImage> page : pages.entrySet()) {
                    String id = "merge-" + order + "-" + body.get("fileName").getAsString() + "-" + page.getKey();
                    store.files.put(id, jpeg(page.getValue()));
                    ids.add(id);
                }
                merged.add(order + "/" + body.get("fileName").getAsString(), ids);
            }
            return null;
        });

        server.on("signature/getMergePicture", request -> {
            server.user(request);
            String order = orderRecordId(request);
            JsonObject merged = document(store, "mergedPictures");
            JsonArray ids;
            synchronized (merged) {
                JsonElement e = merged.get(order + "/" + request.param("fileName"));
                ids = e == null ? new JsonArray() : e.getAsJsonArray();
            }
            return pictures(ids);
        });

        server.on("signature/signConfirm", request -> {
            server.user(request);
            String order = orderRecordId(request);
            String signType = request.param("signType");
            JsonArray ids = new JsonArray();
            JsonObject signatures = document(store, "signatures");
            synchronized (signatures) {
                JsonElement list = signatures.get(order);
                if (list != null) {
                    for (JsonElement e : list.getAsJsonArray()) {
                        JsonObject s = e.getAsJsonObject();
                        if (signType == null || "0".equals(signType) || signType.equals(s.get("signType").getAsString())) {
                            ids.add(s.get("id"));
                        }
                    }
                }
            }
            return pictures(ids);
        });
    }

    private static String orderRecordId(StubServer.Request request) throws StubServer.ApiError {
        String order = request.param("orderRecordId");
        if (order == null || order.isEmpty() || "0".equals(order)) {
            throw new StubServer.ApiError(1001, "订单不存在");
        }
        return order;
    }

    /** The uploaded image: signImage, else commentImage, else signStr; refused when blank. */
    private static byte[] image(JsonObject body) throws StubServer.ApiError {
        for (String key : new String[]{"signImage", "commentImage", "signStr"}) {
            if (body.has(key) && !body.get(key).isJsonNull() && !body.get(key).getAsString().isEmpty()) {
                String base64 = body.get(key).getAsString();
                BufferedImage image = decode(base64);
                if (image != null && hasInk(image)) {
                    return Base64.getMimeDecoder().decode(strip(base64));
                }
            }
        }
        throw new StubServer.ApiError(NO_SIGNATURE, "未检测到签名，请重新签名");
    }

    private static JsonObject keep(Store store, String order, JsonObject body, byte[] image) {
        JsonObject signatures = document(store, "signatures");
        synchronized (signatures) {
            JsonArray list = signatures.has(order) ? signatures.getAsJsonArray(order) : new JsonArray();
            signatures.add(order, list);
            String id = "sign-" + order + "-" + (list.size() + 1);
            store.files.put(id, image);
            JsonObject s = new JsonObject();
            s.addProperty("id", id);
            s.addProperty("signType", body.has("signType") ? body.get("signType").getAsString() : "1");
            s.addProperty("userRole", body.has("userRole") ? body.get("userRole").getAsString() : "");
            s.addProperty("signatureFile", body.has("signatureFile") ? body.get("signatureFile").getAsString() : "");
            list.add(s);
            return s;
        }
    }

    private static JsonObject pictures(JsonArray ids) {
        JsonObject result = new JsonObject();
        result.addProperty("fileType", "image");
        JsonArray images = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject url = new JsonObject();
            url.addProperty("url", FILE_URL + id.getAsString());
            images.add(url);
        }
        result.add("imageVOS", images);
        return result;
    }

    private static String strip(String base64) {
        int comma = base64.indexOf("base64,");
        return comma >= 0 ? base64.substring(comma + 7) : base64;
    }

    private static BufferedImage decode(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(strip(base64))));
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean hasInk(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                if ((argb >>> 24) < 128) {
                    continue; // transparent
                }
                int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
                if ((r * 299 + g * 587 + b * 114) / 1000 < 128) {
                    return true;
                }
            }
        }
        return false;
    }

    private static BufferedImage blankPage() {
        BufferedImage page = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 595, 842);
        g.dispose();
        return page;
    }

    private static byte[] jpeg(BufferedImage image) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static JsonObject document(Store store, String name) {
        JsonElement doc = store.data(name);
        if (doc == null) {
            doc = new JsonObject();
            store.put(name, doc);
        }
        return doc.getAsJsonObject();
    }

    /** The signing page: draw on the canvas, then hand the picture to the app's bridge. */
    private static final String PAGE = "<!DOCTYPE html>\n"
            + "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">\n"
            + "<title>签名</title>\n"
            + "<style>body{margin:0;font-family:sans-serif}#p{padding:12px;font-size:16px}"
            + "canvas{display:block;margin:0 12px;border:1px solid #ccc;background:#fff;touch-action:none}"
            + "#b{padding:12px;text-align:center}button{font-size:16px;margin:0 12px;padding:8px 24px}</style></head>\n"
            + "<body><div id=\"p\"></div><canvas id=\"c\" width=\"600\" height=\"300\"></canvas>\n"
            + "<div id=\"b\"><button id=\"clear\">清除</button><button id=\"ok\">确认</button></div>\n"
            + "<script>\n"
            + "var q=new URLSearchParams(location.search);var copy=q.get('copy')==='1';\n"
            + "document.getElementById('p').textContent=(copy?'请抄录：':'请签名：')+(q.get('content')||'');\n"
            + "var c=document.getElementById('c'),x=c.getContext('2d'),strokes=[],cur=null;\n"
            + "function clear(){x.fillStyle='#fff';x.fillRect(0,0,c.width,c.height);strokes=[];}\n"
            + "clear();x.lineWidth=6;x.lineCap='round';x.strokeStyle='#000';\n"
            + "function pt(e){var r=c.getBoundingClientRect();return [Math.round((e.clientX-r.left)*c.width/r.width),Math.round((e.clientY-r.top)*c.height/r.height)];}\n"
            + "c.onpointerdown=function(e){cur=[pt(e)];strokes.push(cur);x.beginPath();x.moveTo(cur[0][0],cur[0][1]);};\n"
            + "c.onpointermove=function(e){if(!cur)return;var p=pt(e);cur.push(p);x.lineTo(p[0],p[1]);x.stroke();};\n"
            + "c.onpointerup=c.onpointerleave=function(){cur=null;};\n"
            + "document.getElementById('clear').onclick=clear;\n"
            + "document.getElementById('ok').onclick=function(){\n"
            + "if(!strokes.length){alert(copy?'请抄录':'请签名');return;}\n"
            + "var base64=c.toDataURL('image/jpeg').split(',')[1];\n"
            + "var data=c.toDataURL('image/png').split(',')[1];\n"
            + "window.messageHandlers.onSignatureSuccess(JSON.stringify({data:data,base64:base64}));};\n"
            + "</script></body></html>\n";
}
