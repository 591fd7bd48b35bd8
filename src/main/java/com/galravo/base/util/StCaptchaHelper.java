/*
 * Keeps one shared captcha. createBitmap picks four random characters and draws them on a 240 by
 * 90 bitmap, each with its own color, skew and height. Four random lines are drawn over them, and
 * the characters are stored as the current code. getCode returns the code from the latest
 * createBitmap call, or "" before the first one.
 */
package com.galravo.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：createBitmap生成新验证码图片，getCode取最近一次的验证码
 */
public class StCaptchaHelper {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 240;
    private static final int HEIGHT = 90;
    private static final int LINE_COUNT = 4;

    private static final StCaptchaHelper INSTANCE = new StCaptchaHelper();

    private final Random random = new Random();
    private String code = "";

    private StCaptchaHelper() {
    }

    public static StCaptchaHelper getInstance() {
        return INSTANCE;
    }

    public String getCode() {
        return code;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xF0, 0xF0, 0xF0));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        // Each character gets a 60-pixel slot. Its x starts 12 pixels into the slot, and its
        // baseline y falls between 63 and 77.
        float step = (float) WIDTH / CODE_LENGTH;
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            // Skew ranges from -0.5 up to 0.5, so characters lean either way.
            paint.setTextSkewX(random.nextFloat() - 0.5f);
            float x = i * step + step * 0.2f;
            float y = HEIGHT * 0.7f + random.nextInt(HEIGHT / 6);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    private int randomColor() {
        // Each channel stays below 160 so that text and lines contrast with the light grey
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
