/*
 * Keeps an ordered queue of outgoing group commands and, on the main looper, resends the head once
 * a second through RecordManager until pollMessage removes it, so only one command is in flight at
 * a time. Every queue access synchronizes on msgQueue, while the resend loop runs on the main
 * thread. release stops the loop and drops all queued commands.
 */
package com.galravo.module_recording.module_remote.extension;

import android.os.Handler;
import android.os.Looper;

import com.galravo.base.log.AsyncLogger;
import com.galravo.rtc2.utils.MsgFactory;

import java.util.LinkedList;

/**
 * 群消息队列：每秒向群里重发队首命令，直到所有远端都回应（pollMessage）后才发下一条
 */
public class MessageManager {

    private static final long LOOP_INTERVAL = 1000L;

    private final RecordManager recordManager;
    private final LinkedList<String> msgQueue = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by startLoop and cleared by stopLoop; addMsgQueue reads it to restart a loop that was
     * stopped.
     */
    private boolean isLooping;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            String head;
            synchronized (msgQueue) {
                head = msgQueue.peek();
            }
            // The loop reschedules itself even when the queue is empty or the page is finishing,
            // and only skips the send, so it keeps running until stopLoop or release.
            if (head != null && !recordManager.isFinishing()) {
                recordManager.sendGroupMessage(head);
            }
            handler.postDelayed(this, LOOP_INTERVAL);
        }
    };

    public MessageManager(RecordManager recordManager) {
        this.recordManager = recordManager;
    }

    /**
     * 命令入队；队列原为空时立即发送
     */
    public void addMsgQueue(String msg) {
        boolean wasEmpty;
        synchronized (msgQueue) {
            wasEmpty = msgQueue.isEmpty();
            msgQueue.add(msg);
        }
        AsyncLogger.Logging("远程双录", "命令入队：" + msg);
        // When the queue was empty, restarting sends the new head at once instead of up to a
        // second later; startLoop first removes any pending run, so two loops never overlap.
        if (wasEmpty || !isLooping) {
            startLoop();
        }
    }

    /**
     * 收齐回应的命令出队：与队首相同才出队，角色信息与任一角色信息相同
     */
    public void pollMessage(String msg) {
        synchronized (msgQueue) {
            String head = msgQueue.peek();
            if (head == null) {
                return;
            }
            // Any role-info reply removes a role-info head even when the text differs. Any other
            // reply that does not equal the head is ignored, so a late reply for a command already
            // removed cannot pop the next one.
            if (head.equals(msg) || (MsgFactory.isMsgRoleInfo(head) && MsgFactory.isMsgRoleInfo(msg))) {
                msgQueue.poll();
            }
        }
    }

    public void startLoop() {
        handler.removeCallbacks(loop);
        isLooping = true;
        handler.post(loop);
    }

    public void stopLoop() {
        isLooping = false;
        handler.removeCallbacks(loop);
    }

    public void release() {
        stopLoop();
        synchronized (msgQueue) {
            msgQueue.clear();
        }
    }
}
