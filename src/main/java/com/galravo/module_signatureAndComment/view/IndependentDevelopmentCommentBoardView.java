/*
 * Handwriting pad that records touches both as one shared drawn Path and as timed point lists, but
 * only while input is enabled. startInput and stopInput gate onTouchEvent, and each ACTION_DOWN
 * opens a new stroke and extends the shared path. nextWord turns the path into a square bitmap
 * with sides of widthAndHeight pixels and the strokes into a JSON track string, clears the board,
 * and then hands both to the callback.
 */
package com.galravo.module_signatureAndComment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写板：一次写一个字（或一个签名），nextWord 时把笔迹裁到书写范围、缩放成 widthAndHeight 见方的图片交给回调，然后清空
 */
public class IndependentDevelopmentCommentBoardView extends View {
    private static final float STROKE_WIDTH = 12f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * 每一笔的点：x, y, 相对落笔的毫秒数
     */
    private final List<List<float[]>> strokes = new ArrayList<>();
    private List<float[]> currentStroke;
    /**
     * Event time of the first ACTION_DOWN since the last reset. Every point's time is measured
     * from it, so times keep rising across all strokes of one word.
     */
    private long startTime;
    private boolean inputEnabled;
    /**
     * Side length of the output bitmap. It is 100 px unless setWidthAndHeight changes it.
     */
    private int widthAndHeight = 100;
    private ICommentCallback callback;

    public IndependentDevelopmentCommentBoardView(Context context) {
        this(context, null);
    }

    public IndependentDevelopmentCommentBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setColor(Color.LTGRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
    }

    public void setCallback(ICommentCallback callback) {
        this.callback = callback;
    }

    /**
     * 交出的图片边长（像素）
     */
    public void setWidthAndHeight(int widthAndHeight) {
        this.widthAndHeight = widthAndHeight;
    }

    public void startInput() {
        inputEnabled = true;
    }

    public void stopInput() {
        inputEnabled = false;
    }

    /**
     * 清空当前笔迹
     */
    public void reset() {
        strokes.clear();
        currentStroke = null;
        path.reset();
        invalidate();
    }

    /**
     * 交出当前字：没写时不交；交出后清空等待下一个字
     */
    public void nextWord() {
        // Nothing is built when there are no strokes or no callback is set. In the second case the
        // strokes stay on the board.
        if (strokes.isEmpty() || callback == null) {
            return;
        }
        try {
            Bitmap bitmap = buildBitmap();
            String tracks = buildTracks();
            // The board is cleared before the callback runs, so the receiver can start the next
            // word at once. If building throws, reset is skipped and the strokes remain.
            reset();
            callback.onSuccess(bitmap, tracks);
        } catch (Exception e) {
            callback.onError(String.valueOf(e.getMessage()));
        }
    }

    public boolean isEmpty() {
        return strokes.isEmpty();
    }

    private Bitmap buildBitmap() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Path bounds follow only the stroke centre lines, so they are widened by the stroke width
        // on every side to keep the line edges inside the image.
        bounds.inset(-STROKE_WIDTH, -STROKE_WIDTH);
        // 取正方形，字居中
        float side = Math.max(Math.max(bounds.width(), bounds.height()), 1f);
        float left = bounds.centerX() - side / 2;
        float top = bounds.centerY() - side / 2;
        Bitmap bitmap = Bitmap.createBitmap(widthAndHeight, widthAndHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        float scale = widthAndHeight / side;
        canvas.scale(scale, scale);
        // Canvas transforms apply to the path in reverse order. The path is first shifted so that
        // (left, top) lands on the origin, then scaled, which maps the square exactly onto the
        // bitmap.
        canvas.translate(-left, -top);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    private String buildTracks() {
        JSONArray all = new JSONArray();
        for (List<float[]> stroke : strokes) {
            JSONArray line = new JSONArray();
            for (float[] p : stroke) {
                JSONArray point = new JSONArray();
                // Coordinates are truncated to whole pixels and the time to a long millisecond
                // count, giving [[[x,y,t],...],...] with one inner array per stroke.
                point.put((int) p[0]).put((int) p[1]).put((long) p[2]);
                line.put(point);
            }
            all.put(line);
        }
        return all.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            // Returning false while input is disabled leaves the touch to other views.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start time is set only for the first stroke of a word, so later strokes
                // continue the same timeline.
                if (strokes.isEmpty()) {
                    startTime = event.getEventTime();
                }
                currentStroke = new ArrayList<>();
                strokes.add(currentStroke);
                path.moveTo(x, y);
                // 单击也留下一个点
                path.lineTo(x + 0.1f, y + 0.1f);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                path.lineTo(x, y);
                break;
            default:
                // Other actions, such as extra pointers, are consumed but record nothing.
                // Coordinates always come from the first pointer.
                return true;
        }
        // A move with no stroke open, for example right after reset, still extends the path but
        // stores no timed point.
        if (currentStroke != null) {
            currentStroke.add(new float[]{x, y, event.getEventTime() - startTime});
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border is inset by 1 px so that the 2 px line is not clipped at the view edges.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
        canvas.drawPath(path, paint);
    }

    public interface ICommentCallback {
        void onSuccess(Bitmap bitmap, String tracks);

        void onError(String error);
    }
}
