/*
 * Drives a karaoke-style lyric display on a TextView. The text is split into one section per
 * laid-out line, and each section gets a share of the audio duration in proportion to its
 * non-punctuation characters. One main-looper Handler runs the timing: AUDIO_START resets state
 * and builds the sections, and each NEXT_SECTION colors the text up to the next line white and
 * reschedules itself after that line's duration. SCROLL_ANIMATOR slides the view up once the
 * highlight passes a three-line window. Call initData with a laid-out TextView before start,
 * because the text layout is read for line ends and line bottoms.
 */
package com.galravo.module_recording.module_videoRecordBase.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galravo.module_recording.module_videoRecordBase.ktv.bean.Mp3Bean;

import java.util.ArrayList;

public class KTVHelper {

    private static final int AUDIO_START = 10;
    private static final int NEXT_SECTION = 11;
    private static final int SCROLL_ANIMATOR = 22;

    private TextView showContentTextView;
    private ArrayList<Mp3Bean> mp3Beans;
    private long mp3Duration;
    /**
     * Index of the section the next NEXT_SECTION shows; reset to 0 whenever the sections are
     * rebuilt.
     */
    private int mp3Position;
    private String allContent;
    private String currentContent;
    /**
     * Exclusive end offset of the highlighted prefix of allContent, which is also where the search
     * for the next section's text starts.
     */
    private int endIndex = 0;
    /**
     * Height in pixels of the visible lyric window, three line heights, set on AUDIO_START.
     */
    private int showLineY = 0;
    /**
     * Vertical shift the pending scroll adds; it is negative or zero, so the text moves up.
     */
    private int needTransferY;
    private long transferDuration;
    /**
     * Translation already applied or under way; it grows when an animation starts, so the next
     * section's maths uses the target position.
     */
    private int hasTransferY;
    private Spannable allSpannable;
    private ObjectAnimator animator;

    /**
     * Stops any scroll and pending message, returns the view to its top and captures its current
     * text; a null view keeps the previous allContent but still replaces the stored view.
     */
    public void initData(TextView textView, long duration) {
        mp3Duration = duration;

        if (animator != null) {
            animator.cancel();
        }

        sectionHandler.removeCallbacksAndMessages(null);

        if (textView != null) {
            textView.scrollTo(0, 0);
            allContent = textView.getText().toString();
        }

        showContentTextView = textView;

    }

    /**
     * Restarts from the first section; messages are cleared first so an old NEXT_SECTION chain
     * cannot run beside the new one.
     */
    public void start() {

        if (animator != null) {
            animator.cancel();
        }

        sectionHandler.removeCallbacksAndMessages(null);

        if (showContentTextView != null) {
            showContentTextView.scrollTo(0, 0);
        }

        sectionHandler.sendEmptyMessage(AUDIO_START);

    }

    /**
     * Bound to the main looper, so every field here is read and written on the UI thread, in the
     * order the messages fire.
     */
    private final Handler sectionHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case AUDIO_START: {

                    if (allContent == null) {
                        return;
                    }

                    allSpannable = new SpannableString(allContent);

                    hasTransferY = 0;
                    needTransferY = 0;

                    // Brings the view's offset in line with hasTransferY and needTransferY, which
                    // were just zeroed.
                    showContentTextView.setTranslationY(0);

                    //1:切割内容
                    initMp3BeanData();

                    //2:字幕所占高度
                    showLineY = showContentTextView.getLineHeight() * 3;

                    //3:发起分段滚动
                    sectionHandler.sendEmptyMessage(NEXT_SECTION);

                }
                break;

                case NEXT_SECTION: {
                    // Drops a scroll still waiting from the previous section, so it cannot fire
                    // after this section's bottoms are measured.
                    sectionHandler.removeMessages(SCROLL_ANIMATOR);

                    // Past the last section the chain ends by clearing every queued message,
                    // leaving the final highlight and offset in place.
                    if (mp3Position >= mp3Beans.size()) {
                        sectionHandler.removeCallbacksAndMessages(null);
                        return;
                    }

                    Mp3Bean currentAudioBean = mp3Beans.get(mp3Position);

                    currentContent = mp3Beans.get(mp3Position).getText();

                    //获取上一个文字底部所对应的y点
                    int lastTextBottomY = getTextViewSelectionBottomY(showContentTextView, endIndex);

                    //此处可能会遇到重复字符串
                    endIndex = allContent.indexOf(currentContent, endIndex) + currentContent.length();

                    // Keeps the offset within the text, so getLineForOffset gets a valid position.
                    if (endIndex >= allContent.length()) {
                        endIndex = allContent.length();
                    }

                    //获取当前文字底部所对应的y点
                    int currentTextBottomY = getTextViewSelectionBottomY(showContentTextView, endIndex);

                    if (allSpannable != null) {
                        // 设置部分文字的前景色,前闭后开
                        allSpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        showContentTextView.setText(allSpannable);
                    }

                    // A scroll is needed only when the current line's bottom, shifted by
                    // hasTransferY, falls below the window.
                    if (hasTransferY + currentTextBottomY > showLineY) {

                        // Case where the window edge falls inside this line: with showLineY 120,
                        // hasTransferY 0, last bottom 100, current bottom 140 and duration 2000,
                        // halfDuration is 2000 * 20 / 40 = 1000. The scroll of -20 then waits 1000
                        // ms and runs for the remaining 1000 ms.
                        if ((hasTransferY + lastTextBottomY < showLineY) && (hasTransferY + currentTextBottomY > showLineY)) {

                            long halfDuration = (long) (Long.parseLong(currentAudioBean.getDuration()) * ((float) (showLineY - lastTextBottomY - hasTransferY) / (currentTextBottomY - lastTextBottomY)));

                            //最后一次递补时间
                            transferDuration = Long.parseLong(currentAudioBean.getDuration()) - halfDuration;

                            needTransferY = showLineY - currentTextBottomY;

                            sectionHandler.sendEmptyMessageDelayed(SCROLL_ANIMATOR, halfDuration);

                        } else if ((lastTextBottomY + hasTransferY >= showLineY) && (hasTransferY + currentTextBottomY > showLineY)) {

                            //最后一次递补时间
                            transferDuration = Long.parseLong(currentAudioBean.getDuration());

                            // Case where the previous line was already at or past the edge: with
                            // hasTransferY -20, last bottom 140, current bottom 180 and showLineY
                            // 120, the shift is 120 - 160 = -40. It starts at once and lasts the
                            // whole section.
                            needTransferY = showLineY - (currentTextBottomY + hasTransferY);

                            sectionHandler.sendEmptyMessageDelayed(SCROLL_ANIMATOR, 0);
                        }

                    }

                    // The next section fires after this one's duration.
                    sectionHandler.sendEmptyMessageDelayed(NEXT_SECTION, Long.parseLong(mp3Beans.get(mp3Position).getDuration()));

                    // The index is advanced only after scheduling, so the delay above uses this
                    // section's duration.
                    mp3Position++;
                }
                break;

                case SCROLL_ANIMATOR: {

                    //平滑移动到指定Y坐标上 后滚动
                    if (animator != null) {
                        animator.cancel();
                    }

                    // Animates from the offset already applied to the new target.
                    animator = ObjectAnimator.ofFloat(showContentTextView, "translationY", hasTransferY, hasTransferY + needTransferY);

                    animator.setDuration(transferDuration);

                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            // Because the update runs on start and not on end, a cancelled
                            // animation still counts its full shift.
                            hasTransferY += needTransferY;

                        }
                    });

                    animator.start();

                }
                break;

            }
        }
    };

    /**
     * Returns the bottom, in layout coordinates and without the view's translation, of the line
     * that holds the offset. An offset equal to the text length maps to the last line. It needs a
     * non-null Layout, so the view must already be laid out.
     */
    private int getTextViewSelectionBottomY(TextView textView, int endIndex) {
        Layout layout = textView.getLayout();

        Rect bounds = new Rect();
        int line = layout.getLineForOffset(endIndex);
        layout.getLineBounds(line, bounds);

        return bounds.bottom;
    }

    /**
     * Builds one section per layout line. Each section's end time comes from the cumulative count
     * of non-punctuation characters, so rounding never adds up across lines and the last end stays
     * within mp3Duration.
     */
    private void initMp3BeanData() {
        mp3Beans = new ArrayList<>();
        mp3Position = 0;
        endIndex = 0;
        currentContent = "";

        if (showContentTextView == null) {
            return;
        }

        Layout layout = showContentTextView.getLayout();

        long length = 0;
        long lastLength = 0;
        String currentContent;

        int startLineTop = 0;
        int lastContentRow = 0;

        // Without UNICODE_CHARACTER_CLASS, \p{Punct} removes only ASCII punctuation; other symbols
        // still count toward timing.
        String allPunctuationContent = allContent.replaceAll("\\p{Punct}", "");

        for (int i = 0; i < showContentTextView.getLineCount(); i++) {
            int lineEndPos = layout.getLineEnd(i);

            currentContent = allContent.substring(startLineTop, lineEndPos);

            // Counts characters from the start of the text, giving a cumulative total rather than
            // a per-line one.
            String lastContent = allContent.substring(0, lineEndPos);
            lastContent = lastContent.replaceAll("\\p{Punct}", "");
            lastContentRow = lastContent.length();

            if (lastContentRow == 0) {
                length = 0;
            } else {
                // With 100 counted characters overall and a 10000 ms duration, a line whose
                // cumulative count is 30 ends at 3000 ms. The next line, at 55, ends at 5500 ms
                // and so gets 2500 ms.
                length = (long) (((float) lastContentRow / allPunctuationContent.length()) * mp3Duration);
            }

            // Passes the line's share (length - lastLength), the previous cumulative end, the new
            // cumulative end and the line's text.
            Mp3Bean mp3Bean = new Mp3Bean(String.valueOf(length - lastLength), String.valueOf(lastLength), String.valueOf(length), currentContent);

            mp3Beans.add(mp3Bean);

            startLineTop = lineEndPos;

            lastLength = length;

        }

    }

    public void destroy() {

    }

}
