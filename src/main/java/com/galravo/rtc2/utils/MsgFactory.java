/*
 * Builds and reads the text commands that travel as RTM messages to and from the h5 side. Each
 * command is a head string followed by fields joined with '&', usually in the order head, version,
 * big phase pointer, little phase pointer and then fields specific to the command. The create
 * methods join fields in that order. The is methods recognise a command by its head prefix. The
 * get methods split on '&' and pick a field by index, returning null, 0, -1 or false when there
 * are too few fields. reCreateMsg combines these: it classifies a received command, reads its
 * fields back and rebuilds it with a new version, and keeps no state between calls.
 */
package com.galravo.rtc2.utils;

import android.text.TextUtils;

import com.galravo.base.util.StMathUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class MsgFactory {

    //分割符
    private static final String SEPARATOR = "&";
    /**
     * Heads are recognised with startsWith, so no head may be a prefix of another head unless its
     * check also includes the separator, as the msgPdfFile checks do to avoid matching
     * msgPdfFilePageScroll.
     */
    private static final String MSG_STOP_RECORD = "msgStopRecord";
    private static final String MSG_START_RECORD = "msgStartRecord";

    //跳转阶段与结束阶段
    private static final String MSG_PHASE_ACTION = "msgPhaseAction";
    private static final String MSG_END_PHASE_ACTION = "msgEndPhaseAction";

    //回放音频阶段
    private static final String MSG_ANSWER_REPLAY = "msgAnswerReplay";

    //重新匹配人脸
    private static final String MSG_PHASE_RESTART_FACE_PAIR = "msgPhaseReFacePair";

    //签名参数
    private static final String MSG_SIGNATURE_PARAMS = "msgSignatureParams";

    //控制发令结束和发令开始
    private static final String MSG_STOP_PHASE = "msgStopPhase";
    private static final String MSG_START_PHASE = "msgStartPhase";

    //传递控制权消息
    private static final String MSG_TRANSFER_CONTROLLER = "msgTransferController";

    /**
     * Neither confirm head is a prefix of the other, because they differ right after "msgShow".
     */
    private static final String MSG_SHOW_CONFIRM = "msgShowConfirm";//展示确认取消按钮
    private static final String MSG_SHOW_AGREE_BTN = "msgShowAgreeBtn";//展示同意按钮

    /**
     * In this command the field at index 4 carries a numeric result code. isMsgSignResultFailure
     * treats "4" there as failure and isMsgSignResultSuccess treats "5" as success.
     */
    private static final String MSG_AI_RESULT_SYNCHRONIZE = "msgAiResultSynchronize";


    //显示字幕文字
    private static final String MSG_PHASE_SHOW_ASR_ANSWER = "msgPhaseShowAsrAnswer";
    //隐藏显示文字
    private static final String MSG_PHASE_HIDE_ASR_ANSWER = "msgPhaseHideAsrAnswer";
    //显示PDF
    private static final String MSG_PDF_FILE = "msgPdfFile";

    //跳到指定页
    private static final String MSG_JUMP_TO_PAGE_IN_PDF_FILE = "msgJumpToPageInPdfFile";
    //滚动
    private static final String MSG_SCROLL = "msgH5FilePageScroll";

    //显示PDF 滚动
    private static final String MSG_FILE_PAGE_SCROLL = "msgFilePageScroll";

    //显示角色信息
    private static final String MSG_ROLE_INFO = "msgRoleInfo";

    //H5选中了状态
    private static final String MSG_REDIO_BTN_STATE = "msgRedioBtnState";

    //用户离开房间
    private static final String MSG_REMOTE_USER_ABSENT = "msgRemoteVideoLeave";

    //签名完生成的pdf下载地址
    private static final String MSG_SIGN_PDF_DOWNLOAD = "msgSignPdfDownload";
    /**
     * Differs from the remote variant right after "msgSignConfirm", so the two startsWith checks
     * never match each other's messages.
     */
    private static final String MSG_SIGN_CONFIRM_OFFLINE_MODE = "msgSignConfirmOfflineMode";

    //PDF 滚动
    private static final String MSG_PDF_SCROLL = "msgPdfFilePageScroll";
     //二维码签名
    private static final String MSG_QR_CODE_SIGNATURE_RECORD_READY = "msgQRCodeSignatureRecordReady";
    //远程二维码签名
    private static final String MSG_SIGN_CONFIRM_REMOTE_OFFLINE_MODE = "msgSignConfirmRemoteOfflineMode";

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private MsgFactory() {
    }

    /**
     * h5 RTM消息，开始录制
     */
    public static String createMsgWhenStartRecord(long version) {
        // Only the head and version, for example version 42 gives "msgStartRecord&42", so
        // reCreateMsg needs no field other than the head to rebuild it.
        return MSG_START_RECORD + SEPARATOR + version;
    }

    /**
     * h5 RTM消息，结束录制
     */
    public static String createMsgWhenStopRecord(long version) {
        return MSG_STOP_RECORD + SEPARATOR + version;
    }

    /**
     * h5 RTM消息，跳转到指定阶段command：msgPhaseAction&version&bigPhasePtr&litPhasePtr
     * <p>
     * RTM消息，跳转到指定阶段command：
     * msgPhaseAction&version&bigPhasePtr&litPhasePtr
     *
     * @param version      版本号
     * @param bigPhasePtr  页面指针
     * @param litPhasePtr  元素指针
     * @param hasSubtitles 是否附带url（为true时url经URL编码后追加到命令末尾）
     * @param url          字幕层JSON文件
     */
    public static String createMsgWhenJumpToSpecifiedPhase(long version, int bigPhasePtr, int litPhasePtr, boolean hasSubtitles, String url) {
        // Fields 2 and 3 hold the pointers, so getBigPhaseStep and getLittlePhaseStep can read
        // this command directly.
        String msg = MSG_PHASE_ACTION + SEPARATOR + version + SEPARATOR + bigPhasePtr + SEPARATOR + litPhasePtr;
        // The optional url becomes a fifth field. reCreateMsg finds out whether it is present by
        // counting at least five fields after splitting.
        if (hasSubtitles) {
            // URL-encoding turns any '&' in the url into %26, so the url stays one field when the
            // message is split. reCreateMsg decodes it again before passing it back here.
            msg = msg + SEPARATOR + URLEncoder.encode(url);
        }
        return msg;
    }

    /**
     * h5 RTM消息，跳转到结束阶段
     *
     * @param version 版本号
     * @return 命令
     */
    public static String createMsgWhenJumpToEndPhase(long version) {
        return MSG_END_PHASE_ACTION + SEPARATOR + version;
    }

    /**
     * h5 RTM消息，用于音频回放
     * command：msgAnswerReplay&version&bigPhasePtr&litPhasePtr
     *
     * @param version     版本号
     * @param bigPhasePtr 阶段指针
     * @param litPhasePtr 元素指针
     */
    public static String createMsgWhenReplaySpecifiedPhase(long version, int bigPhasePtr, int litPhasePtr) {
        // Same four-field layout as the phase jump, but without the optional url field.
        return MSG_ANSWER_REPLAY + SEPARATOR + version + SEPARATOR + bigPhasePtr + SEPARATOR + litPhasePtr;
    }

    /**
     * @param version      版本号
     * @param bigPhasePtr  阶段指针
     * @param litPhasePtr  元素指针
     * @param framePairLen 画面匹配容错帧数
     * @return 命令
     * RTM消息，重新开始对位
     */
    public static String createMsgWhenRestartFacePair(long version, int bigPhasePtr, int litPhasePtr, int framePairLen) {
        // framePairLen is the fifth field (index 4). For example, version 7 with pointers 2 and 0
        // and length 15 gives "msgPhaseReFacePair&7&2&0&15".
        return MSG_PHASE_RESTART_FACE_PAIR + SEPARATOR + version + SEPARATOR + bigPhasePtr + SEPARATOR + litPhasePtr + SEPARATOR + framePairLen;
    }

    /**
     * h5 RTM消息，切换控制端
     *
     * @param version      版本
     * @param bigPhaseStep 阶段指针
     * @param litPhaseStep 元素指针
     * @param uid           目标uid
     */
    public static String createMsgTransferController(long version, int bigPhaseStep, int litPhaseStep, String uid) {
        // uid is appended without encoding and becomes index 4. An empty uid produces a trailing
        // '&', whose empty field String.split drops, so readers see fewer fields and
        // readMsgStrParams returns "" for it.
        String msg = MSG_TRANSFER_CONTROLLER + SEPARATOR + version + SEPARATOR + bigPhaseStep + SEPARATOR + litPhaseStep + SEPARATOR + uid;
        return msg;
    }
    /**
     * h5 RTM消息，角色信息
     *
     * @param version      版本
     * @param bigPhaseStep 阶段指针
     * @param role         角色
     * @param name         名称
     */
    public static String createMsgRoleInfo(long version,int bigPhaseStep, String role, String name) {
        // Unlike the other commands, only the big phase pointer follows the version here. role
        // lands at index 3 and name at index 4, which is the order reCreateMsg reads them back in.
        String msg = MSG_ROLE_INFO + SEPARATOR + version + SEPARATOR + bigPhaseStep + SEPARATOR + role + SEPARATOR + name;
        return msg;
    }

    /**
     * @param version      版本
     * @param bigPhaseStep 阶段指针
     * @param litPhaseStep 元素指针
     * @param ifAuthResult 是否认证
     * @param uid          目标uid
     * @param phase        阶段
     */
    public static String createMsgSignatureParams(long version, int bigPhaseStep, int litPhaseStep, int ifAuthResult, String uid, String phase) {
        // Seven fields: the int ifAuthResult at index 4, then uid at 5 and phase at 6. reCreateMsg
        // reads index 4 as an int and indexes 5 and 6 as strings.
        String msg = MSG_SIGNATURE_PARAMS + SEPARATOR + version + SEPARATOR + bigPhaseStep + SEPARATOR + litPhaseStep + SEPARATOR + ifAuthResult + SEPARATOR + uid + SEPARATOR + phase;
        return msg;
    }

    /**
     * h5 RTM消息，暂停发问阶段播放
     *
     * @param version      版本
     * @param bigPhaseStep 阶段指针
     * @param litPhaseStep 元素指针
     */
    public static String createMsgStopPhase(long version, int bigPhaseStep, int litPhaseStep) {
        String msg = MSG_STOP_PHASE + SEPARATOR + version + SEPARATOR + bigPhaseStep + SEPARATOR + litPhaseStep;
        return msg;
    }

    /**
     * h5 RTM消息，开始发问阶段播放
     *
     * @param version      版本
     * @param bigPhaseStep 阶段指针
     * @param litPhaseStep 元素指针
     */
    public static String createMsgStartPhase(long version, int bigPhaseStep, int litPhaseStep) {
        String msg = MSG_START_PHASE + SEPARATOR + version + SEPARATOR + bigPhaseStep + SEPARATOR + litPhaseStep;
        return msg;
    }

    /**
     * h5 RTM消息，声纹对比出现取消按钮
     * 命令：msgShowConfirm&version&bigPhaseStep&littlePhaseStep
     *
     * @param version           版本
     * @param bigPhaseStep      阶段指针
     * @param littlePhaseStep   元素指针
     */
    public static String createMsgShowConfirm(long version, int bigPhaseStep, int littlePhaseStep) {
        String msg = MSG_SHOW_CONFIRM + SEPARATOR + version + SEPARATOR + bigPhaseStep + SEPARATOR + littlePhaseStep;
        return msg;
    }

    /**
     * @param version         版本
     * @param bigPhaseStep    阶段指针
     * @param littlePhaseStep 元素指针
     * @param aiResult        对比结果指令
     * @param msg             识别结果文本信息
     * @return 命令
     */
    public static String createMsgWhenAiHasAResult(long version, int bigPhaseStep, int littlePhaseStep, int aiResult, String msg) {
        // The free-text msg is the last field (index 5). If it contained '&' it would split into
        // extra fields, and reCreateMsg keeps only the text up to the first '&' through
        // readMsgStrParams(strings, 5).
        String msgResult = MSG_AI_RESULT_SYNCHRONIZE + SEPARATOR + version + SEPARATOR + bigPhaseStep + SEPARATOR + littlePhaseStep + SEPARATOR + aiResult + SEPARATOR + msg;
        return msgResult;
    }


    /**
     * h5 RTM消息，用于显示字幕层文本
     * command：msgPhaseShowAsrAnswer&version&bigPhasePtr&litPhasePtr
     *
     * @param version     版本号
     * @param bigPhasePtr 阶段指针
     * @param litPhasePtr 元素指针
     */
    public static String createMsgWhenShowAsrAnswer(long version, int bigPhasePtr, int litPhasePtr) {
        return MSG_PHASE_SHOW_ASR_ANSWER + SEPARATOR + version + SEPARATOR + bigPhasePtr + SEPARATOR + litPhasePtr;
    }

    /**
     * strMsg =  msgPdfFile&version&1&ossIdKey
     * 显示PDF文件
     * <p>
     * version：int    回放版本号
     * 1-显示，0-不显示
     * ossIdKey：string    Pdf在oss上的key
     *
     * @param version  版本号
     * @param ossIdKey oss上的key
     */
    public static String createMsgWhenShowPdfFile(long version, String ossIdKey) {
        // The literal 1 at index 2 is the show flag that isMsgShowPdfFile parses. ossIdKey is at
        // index 3, where getPdfFileName reads it.
        String msg = MSG_PDF_FILE + SEPARATOR + version + SEPARATOR + 1 + SEPARATOR + ossIdKey;
        return msg;
    }

    /**
     * strMsg =  msgPdfFile&version&0&ossIdKey
     * 隐藏PDF文件
     * <p>
     * version：int    回放版本号
     * 1-显示，0-不显示
     * ossIdKey：string    Pdf在oss上的key
     *
     * @param version  版本号
     * @param ossIdKey oss上的key
     */
    public static String createMsgWhenHidePdfFile(long version, String ossIdKey) {
        // Same layout as the show command, with flag 0 at index 2. One head serves both actions,
        // and only this flag tells them apart.
        String msg = MSG_PDF_FILE + SEPARATOR + version + SEPARATOR + 0 + SEPARATOR + ossIdKey;
        return msg;
    }

    /**
     * stringMsg =   msgJumpToPageInPdfFile&version&bigPhaseStep&littlePhaseStep&pageNum&animateDuration
     * 跳到PDF文件的指定页
     *
     * @param version         版本号
     * @param bigPhaseStep    阶段指针
     * @param littlePhaseStep 元素指针
     * @param pageNum         页码
     * @param animateDuration 保持时长
     */
    public static String createMsgWhenJumpToPageInPdfFile(long version, int bigPhaseStep, int littlePhaseStep, int pageNum, int animateDuration) {
        // pageNum sits at index 4, which getPdfPage reads, and animateDuration at index 5, which
        // getPdfPageBehavior reads.
        String msg = MSG_JUMP_TO_PAGE_IN_PDF_FILE + SEPARATOR + version + SEPARATOR + bigPhaseStep + SEPARATOR + littlePhaseStep + SEPARATOR + pageNum + SEPARATOR + animateDuration;
        return msg;
    }


    /**
     * RTM 消息，pdf 滚动
     * command：msgPdfFilePageScroll&version&bigPhaseStep&littlePhaseStep&pageNo&distanceX
     *
     * @param distanceX X轴滚动距离
     * @return 命令
     */
    public static String createMsgPdfFileScroll(long version, int bigPhaseStep, int littlePhaseStep, int pageNo, float distanceX) {
        // distanceX is concatenated as a float, so 12f becomes "12.0". Being the last field, it is
        // also what getScrollDistance and getMsgPdfScrollPercent return, while pageNo at index 4
        // is what getMsgPdfScrollCurrent returns.
        return MSG_PDF_SCROLL + SEPARATOR + version + SEPARATOR + bigPhaseStep + SEPARATOR + littlePhaseStep + SEPARATOR + pageNo + SEPARATOR + distanceX;
    }


    /**
     * 通知客片，签名二维码已经生成
     * @param version  版本号
     * @param bigPhaseStep   阶段指针
     * @param littlePhaseStep   元素指针
     */
    public static String createMsgQRCodeSignatureRecordReady(long version, int bigPhaseStep, int littlePhaseStep) {
        // Same four-field layout as the stop and start phase commands; only the head differs.
        String msg = MSG_QR_CODE_SIGNATURE_RECORD_READY + SEPARATOR + version + SEPARATOR + bigPhaseStep+ SEPARATOR + littlePhaseStep;
        return msg;
    }

    /**
     * 通知签名结束
     * @param version  版本号
     * @param bigPhaseStep   阶段指针
     * @param littlePhaseStep   元素指针
     */
    public static String createMsgSignConfirmOfflineMode(long version, int bigPhaseStep, int littlePhaseStep) {
        String msg = MSG_SIGN_CONFIRM_OFFLINE_MODE + SEPARATOR + version + SEPARATOR + bigPhaseStep+ SEPARATOR + littlePhaseStep;
        return msg;
    }

    /**
     * 通知签名结束
     * @param version  版本号
     * @param bigPhaseStep   阶段指针
     * @param littlePhaseStep   元素指针
     */
    public static String createMsgSignConfirmRemoteOfflineMode(long version, int bigPhaseStep, int littlePhaseStep) {
        // The local and remote offline sign confirmations share this layout and are told apart by
        // head alone.
        String msg = MSG_SIGN_CONFIRM_REMOTE_OFFLINE_MODE + SEPARATOR + version + SEPARATOR + bigPhaseStep+ SEPARATOR + littlePhaseStep;
        return msg;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so null input returns false here and in
     * every prefix check below, without reaching startsWith.
     */
    public static boolean isMsgStartRecord(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_START_RECORD)) {
            return true;
        }
        return false;
    }

    public static boolean isMsgQRCodeSignatureRecordReady(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_QR_CODE_SIGNATURE_RECORD_READY)) {
            return true;
        }
        return false;
    }

    public static boolean isMsgSignConfirmOfflineMode(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_SIGN_CONFIRM_OFFLINE_MODE)) {
            return true;
        }
        return false;
    }

    public static boolean isMsgSignConfirmRemoteOfflineMode(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_SIGN_CONFIRM_REMOTE_OFFLINE_MODE)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是结束录制命令
     *
     * @param msg 传入命令
     * @return true or false
     */
    public static boolean isMsgStopRecord(String msg) {
        if (!TextUtils.isEmpty(msg) && (msg.startsWith(MSG_STOP_RECORD))) {
            return true;
        }
        return false;
    }

    /**
     * 是否是消息
     *
     * @param msg 传入命令
     * @return true or false
     */
    public static boolean isMsgPhaseAction(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_PHASE_ACTION)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是消息
     *
     * @param msg 传入命令
     * @return true or false
     */
    public static boolean isMsgEndPhaseAction(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_END_PHASE_ACTION)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是消息
     *
     * @param msg msg 传入命令
     */
    public static boolean isMsgAnswerReplay(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_ANSWER_REPLAY)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是消息
     *
     * @param msg msg 传入命令
     */
    public static boolean isMsgPhaseRestartFacePair(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_PHASE_RESTART_FACE_PAIR)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是消息
     *
     * @param msg msg 传入命令
     */
    public static boolean isMsgSignatureParams(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_SIGNATURE_PARAMS)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是消息
     *
     * @param msg msg 传入命令
     */
    public static boolean isMsgStopPhase(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_STOP_PHASE)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是消息
     *
     * @param msg msg 传入命令
     */
    public static boolean isMsgStartPhase(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_START_PHASE)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是消息
     *
     * @param msg msg 传入命令
     */
    public static boolean isMsgTransferController(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_TRANSFER_CONTROLLER)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是消息
     *
     * @param msg msg 传入命令
     */
    public static boolean isMsgAiResultSynchronize(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_AI_RESULT_SYNCHRONIZE)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是消息
     *
     * @param msg msg 传入命令
     */
    public static boolean isMsgPhaseShowAsrAnswer(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_PHASE_SHOW_ASR_ANSWER)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是消息
     *
     * @param msg msg 传入命令
     */
    public static boolean isMsgHideAsrAnswer(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_PHASE_HIDE_ASR_ANSWER)) {
            return true;
        }
        return false;
    }

    /**
     * 显示签名页
     */
    public static boolean isMsgShowPdfFile(String msg) {
        // The check needs "msgPdfFile&" as the prefix, so msgPdfFilePageScroll is not taken for
        // this command. The message must then have at least three fields with an integer at index
        // 2 for Integer.parseInt to read.
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_PDF_FILE + SEPARATOR) && Integer.parseInt(msg.split(SEPARATOR)[2]) == 1) {
            return true;
        }
        return false;
    }

    /**
     * 隐藏签名页
     */
    public static boolean isMsgHidePdfFile(String msg) {
        // Same parsing as isMsgShowPdfFile, but it matches flag 0. A flag other than 0 or 1 makes
        // both checks false.
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_PDF_FILE + SEPARATOR) && Integer.parseInt(msg.split(SEPARATOR)[2]) == 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否是消息
     *
     * @param msg msg 传入命令
     */
    public static boolean isMsgJumpToPageInPdfFile(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_JUMP_TO_PAGE_IN_PDF_FILE)) {
            return true;
        }
        return false;
    }

    /**
     * 获取身份信息
     *
     * @param msg msg 传入命令
     */
    public static String getCardInfo(String msg) {
        // Returns the field at index 5, the sixth field, or null when the message has fewer than
        // six fields.
        if (!TextUtils.isEmpty(msg) && msg.split(SEPARATOR).length >= 6) {
            return msg.split(SEPARATOR)[5];
        }
        return null;
    }

    /**
     * @param msg msg 传入命令
     */
    public static boolean isMsgPdfScroll(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_PDF_SCROLL)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是文件滚动消息
     *
     * @param msg 传入命令
     * @return true or false
     */
    public static boolean isMsgFilePageScroll(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_FILE_PAGE_SCROLL)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是H5滚动消息
     *
     * @param msg 传入命令
     * @return true or false
     */
    public static boolean isMsgScroll(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_SCROLL)) {
            return true;
        }
        return false;
    }


    /**
     * 获取PdfFileName
     */
    public static String getPdfFileName(String msg) {
        // For a msgPdfFile command, index 3 is the ossIdKey written by the show and hide builders.
        if (!TextUtils.isEmpty(msg) && msg.split(SEPARATOR).length >= 4) {
            return msg.split(SEPARATOR)[3];
        }
        return null;
    }


    /**
     * 获取PDF文件的指定页
     */
    public static int getPdfPage(String msg) {
        // Returns 0 when the page field is absent. A present but non-numeric field goes to
        // Integer.parseInt unchecked.
        if (!TextUtils.isEmpty(msg) && msg.split(SEPARATOR).length >= 5) {
            return Integer.parseInt(msg.split(SEPARATOR)[4]);
        }
        return 0;
    }

    /**
     * 获取PDF翻页行为参数，缺省返回-1
     */
    public static int getPdfPageBehavior(String msg) {
        // The -1 default differs from the 0 that getPdfPage returns, so callers can tell a missing
        // field from a zero value.
        if (!TextUtils.isEmpty(msg) && msg.split(SEPARATOR).length >= 6) {
            return Integer.parseInt(msg.split(SEPARATOR)[5]);
        }
        return -1;
    }

    /**
     * 是否是消息
     *
     * @param msg 传入命令
     * @return true or false
     */
    public static boolean isMsgRoleInfo(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_ROLE_INFO)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是用户离开的消息
     *
     * @param msg 传入命令
     * @return true or false
     */
    public static boolean isUserAbsent(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_REMOTE_USER_ABSENT)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是单选框状态消息
     *
     * @param msg 传入命令string格式
     * @return true or false
     */
    public static boolean isMsgRedioBtnState(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_REDIO_BTN_STATE)) {
            return true;
        }
        return false;
    }

    /**
     * 是否选择当前复选框
     *
     * @param msg 传入命令string格式
     * @return true or false
     */
    public static boolean getCheckBoxState(String msg) {
        // Only an integer 1 at index 4 counts as checked. A missing field or any other number
        // gives false.
        if (!TextUtils.isEmpty(msg) && msg.split(SEPARATOR).length >= 5) {
            int state = Integer.parseInt(msg.split(SEPARATOR)[4]);
            return state == 1;
        }
        return false;
    }

    /**
     * 是否是签名PDF下载消息
     *
     * @param msg 传入命令string格式
     * @return true or false
     */
    public static boolean isSignPdfDownload(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_SIGN_PDF_DOWNLOAD)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是签名失败者的消息
     *
     * @param msg 传入命令string格式
     * @return true or false
     */
    public static boolean isMsgSignResultFailure(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_AI_RESULT_SYNCHRONIZE)) {
            String[] str = msg.split(SEPARATOR);
            if (str.length >= 5) {
                // Compared as text, so only exactly "4" matches. For example
                // "msgAiResultSynchronize&9&1&2&4&x" is a failure.
                return str[4].equals("4");
            }
        }
        return false;
    }

    /**
     * 是否是签名成功者的消息
     *
     * @param msg 传入命令string格式
     * @return true or false
     */
    public static boolean isMsgSignResultSuccess(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_AI_RESULT_SYNCHRONIZE)) {
            String[] str = msg.split(SEPARATOR);
            if (str.length >= 5) {
                // Mirrors the failure check, matching exactly "5" at index 4 of an AI result
                // command.
                return str[4].equals("5");
            }
        }
        return false;
    }

    /**
     * 获取对比结果
     */
    public static int getAiResult(String msg) {
        // Reads index 4, the aiResult slot written by createMsgWhenAiHasAResult. Returns 0 when
        // there are fewer than five fields.
        if (!TextUtils.isEmpty(msg) && msg.split(SEPARATOR).length >= 5) {
            return Integer.parseInt(msg.split(SEPARATOR)[4]);
        }
        return 0;
    }

    /**
     * 获大阶段指针指令
     */
    public static int getBigPhaseStep(String msg) {
        // Index 2 is the big phase pointer in most layouts built here. In msgPdfFile it is the
        // show flag instead, so the result depends on which command is passed in.
        if (!TextUtils.isEmpty(msg) && msg.split(SEPARATOR).length >= 3) {
            return Integer.parseInt(msg.split(SEPARATOR)[2]);
        }
        return 0;
    }

    /**
     * 获取小阶段指针指令
     */
    public static int getLittlePhaseStep(String msg) {
        // Index 3 is the little phase pointer in most layouts built here. Returns 0 when the field
        // is absent.
        if (!TextUtils.isEmpty(msg) && msg.split(SEPARATOR).length >= 4) {
            return Integer.parseInt(msg.split(SEPARATOR)[3]);
        }
        return 0;
    }

    /**
     * 获取对比结果同步消息内容（去掉版本号）
     *
     * @param str 全局指令
     * @return 对比结果同步消息
     */
    public static String getMsgAiResultSynchronizeMsg(String str) {
        if (!TextUtils.isEmpty(str) && str.split(SEPARATOR).length >= 3) {
            // Cuts from the second '&' onward to drop the head and version, then prefixes this
            // command's head. For example "msgAiResultSynchronize&100&2&3&4&ok" becomes
            // "msgAiResultSynchronize&2&3&4&ok". The three-field check ensures that second '&'
            // exists.
            return MSG_AI_RESULT_SYNCHRONIZE + str.substring(str.indexOf(SEPARATOR, str.indexOf(SEPARATOR) + 1));
        }
        return null;
    }

    /**
     * 获取转移控制权消息内容
     *
     * @param str 全局指令
     * @return 获取转移控制权消息内容
     */
    public static String getTransferControllerMsg(String str) {
        if (!TextUtils.isEmpty(str) && str.split(SEPARATOR).length >= 3) {
            // Same version stripping as getMsgAiResultSynchronizeMsg, but it prefixes the
            // transfer-controller head, whatever head the input carried.
            return MSG_TRANSFER_CONTROLLER + str.substring(str.indexOf(SEPARATOR, str.indexOf(SEPARATOR) + 1));
        }
        return null;
    }

    /**
     * 获取签名地点
     */
    public static String getAddress(String msg) {
        // Returns the field at index 4, or null when there are fewer than five fields.
        if (!TextUtils.isEmpty(msg) && msg.split(SEPARATOR).length >= 5) {
            return msg.split(SEPARATOR)[4];
        }
        return null;
    }


    /**
     * 获取签名账号
     */
    public static String getUserName(String msg) {
        // Returns the field at index 3, or null when there are fewer than four fields.
        if (!TextUtils.isEmpty(msg) && msg.split(SEPARATOR).length >= 4) {
            return msg.split(SEPARATOR)[3];
        }
        return null;
    }

    /**
     * 获取用户角色
     */
    public static String getUserRole(String msg) {
        // Returns the field at index 2, or null when there are fewer than three fields. This is a
        // position, not a lookup by command type.
        if (!TextUtils.isEmpty(msg) && msg.split(SEPARATOR).length >= 3) {
            return msg.split(SEPARATOR)[2];
        }
        return null;
    }

    /**
     * 滚动距离
     */
    public static String getScrollDistance(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            String[] str = msg.split(SEPARATOR);
            // Takes the last field whatever the command, for example "12.5" from
            // "msgPdfFilePageScroll&1&0&0&3&12.5".
            return str[str.length - 1];
        }
        return null;
    }

    /**
     * 获取消息头
     */
    public static String getMsgHead(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            String[] str = msg.split(SEPARATOR);
            // Index 0 is the head. For input starting with '&', split yields an empty first
            // element, so the result is "".
            return str[0];
        }
        return null;
    }

    private static String readMsgStrParams(String[] strArr, int index) {
        // Returns "" rather than null for a missing field, so rebuilt messages get an empty field
        // instead of the text "null".
        return strArr != null && strArr.length > index ? strArr[index] : "";
    }

    private static int readMsgIntParams(String[] strArr, int index) {
        if (strArr != null && strArr.length > index) {
            // Parsing is left to StMathUtil.parseInt. A missing field gives 0.
            return StMathUtil.parseInt(strArr[index]);
        }
        return 0;
    }


    /**
     * 获取隐藏字幕的消息内容
     */
    public static String getMsgHideAsrAnswer() {
        // The hide-subtitle command is the bare head with no version, so reCreateMsg returns it
        // unchanged.
        return MSG_PHASE_HIDE_ASR_ANSWER;
    }

    /**
     * 获取当前滚动页数
     */
    public static String getMsgPdfScrollCurrent(String str) {
        if (!TextUtils.isEmpty(str) && str.startsWith(MSG_PDF_SCROLL)) {
            // Index 4 of a pdf scroll command is pageNo. Any other head gives "".
            return readMsgStrParams(str.split(SEPARATOR), 4);
        }
        return "";
    }

    /**
     * 获取当前滚动页数或进度
     */
    public static String getMsgPdfScrollPercent(String str) {
        if (!TextUtils.isEmpty(str) && str.startsWith(MSG_PDF_SCROLL)) {
            // Index 5 of a pdf scroll command is the distanceX written by createMsgPdfFileScroll.
            return readMsgStrParams(str.split(SEPARATOR), 5);
        }
        return "";
    }

    /**
     * 重建msg
     *
     * @param beginime 版本号
     * @param msg      消息
     * @return String
     */
    public static String reCreateMsg(long beginime, String msg) {
        // Null or empty input is returned as given, before any splitting.
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }
        // Split once here and shared by every branch. Index 1, the old version, is never read
        // because beginime takes its place.
        String[] strings = msg.split(SEPARATOR);
        // Branches are tried in order and the first matching head wins. Since no head checked here
        // is a prefix of another, the order only matters for the two msgPdfFile branches, which
        // share a head and differ by the flag at index 2.
        if (isMsgStartRecord(msg)) {
            return MsgFactory.createMsgWhenStartRecord(beginime);
        } else if (isMsgStopRecord(msg)) {//结束录制
            return MsgFactory.createMsgWhenStopRecord(beginime);
        } else if (isMsgPhaseAction(msg)) {//跳转
            // The url flag is worked out from the field count, and the url is decoded before the
            // builder encodes it again. With four fields the decode sees "" and the flag is false,
            // so no fifth field is written.
            return MsgFactory.createMsgWhenJumpToSpecifiedPhase(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3),
                    strings.length >= 5, URLDecoder.decode(readMsgStrParams(strings, 4)));
        } else if (isMsgEndPhaseAction(msg)) {//跳转到结束阶段
            return MsgFactory.createMsgWhenJumpToEndPhase(beginime);
        } else if (isMsgPhaseShowAsrAnswer(msg)) {//跳转 显示文字
            return MsgFactory.createMsgWhenShowAsrAnswer(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3));
        } else if (isMsgShowPdfFile(msg)) {
            // Only ossIdKey at index 3 is carried over. The flag is restored by picking the show
            // builder rather than by copying it.
            return MsgFactory.createMsgWhenShowPdfFile(beginime, readMsgStrParams(strings, 3));//显示签名页
        } else if (isMsgHidePdfFile(msg)) {
            return MsgFactory.createMsgWhenHidePdfFile(beginime, readMsgStrParams(strings, 3));//隐藏签名页
        } else if (isMsgJumpToPageInPdfFile(msg)) {
            return MsgFactory.createMsgWhenJumpToPageInPdfFile(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3),
                    readMsgIntParams(strings, 4), readMsgIntParams(strings, 5));//跳到签名页的指定页
        } else if (isMsgAiResultSynchronize(msg)) {
            // The free-text result is read as one field, so anything after a further '&' in it is
            // dropped in the rebuilt message.
            return MsgFactory.createMsgWhenAiHasAResult(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3),
                    readMsgIntParams(strings, 4), readMsgStrParams(strings, 5));//结果对比
        } else if (isMsgAnswerReplay(msg)) {//跳转回放
            return MsgFactory.createMsgWhenReplaySpecifiedPhase(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3));
        } else if (isMsgPhaseRestartFacePair(msg)) {//重新开始对位
            return MsgFactory.createMsgWhenRestartFacePair(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3),
                    readMsgIntParams(strings, 4));
        } else if (isMsgSignatureParams(msg)) {//签名参数
            // ifAuthResult is read as an int from index 4. uid and phase are copied as text from
            // indexes 5 and 6.
            return MsgFactory.createMsgSignatureParams(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3),
                    readMsgIntParams(strings, 4), readMsgStrParams(strings, 5), readMsgStrParams(strings, 6));

        } else if (isMsgStopPhase(msg)) {//结束多媒体
            return MsgFactory.createMsgStopPhase(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3));
        } else if (isMsgStartPhase(msg)) {//开始多媒体
            return MsgFactory.createMsgStartPhase(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3));
        } else if (isMsgTransferController(msg)) {//切换控制权
            return MsgFactory.createMsgTransferController(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3),
                    readMsgStrParams(strings, 4));
        } else if (isMsgShowConfirm(msg)) {//展示确认取消按钮
            return MsgFactory.createMsgShowConfirm(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3));
        } else if (isMsgRoleInfo(msg)) {//角色信息
            // Fields are read in the role info layout: big phase at 2, role at 3, name at 4. There
            // is no little phase pointer to carry over.
            return MsgFactory.createMsgRoleInfo(beginime,readMsgIntParams(strings, 2), readMsgStrParams(strings, 3), readMsgStrParams(strings, 4));
        } else if (isMsgHideAsrAnswer(msg)) {//隐藏字幕
            // The version is not replaced here, because the hide-subtitle command carries only its
            // head.
            return MsgFactory.getMsgHideAsrAnswer();
        } else if (isSignPdfDownload(msg)) {//pdf下载地址
            return MsgFactory.createSignPdfDownload(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3));
        } else if (isMsgQRCodeSignatureRecordReady(msg)) {//签名二维码已生成
            return MsgFactory.createMsgQRCodeSignatureRecordReady(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3));
        }
        else if (isMsgSignConfirmOfflineMode(msg)) {
            return MsgFactory.createMsgSignConfirmOfflineMode(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3));
        }
        else if (isMsgSignConfirmRemoteOfflineMode(msg)) {
            return MsgFactory.createMsgSignConfirmRemoteOfflineMode(beginime, readMsgIntParams(strings, 2), readMsgIntParams(strings, 3));
        }
        // Heads without a branch, such as the pdf, file and h5 scroll commands, radio state, user
        // leave and agree button, give null, so callers must handle null.
        return null;
    }

    /**
     * h5 RTM消息，签名完生成的pdf下载
     * 命令：msgSignPdfDownload&version&bigPhaseStep&littlePhaseStep
     *
     * @param version           版本
     * @param bigPhaseStep      阶段指针
     * @param littlePhaseStep   元素指针
     */
    public static String createSignPdfDownload(long version, int bigPhaseStep, int littlePhaseStep) {
        // Same four-field layout as the other phase commands, so getBigPhaseStep and
        // getLittlePhaseStep read it directly.
        String msg = MSG_SIGN_PDF_DOWNLOAD + SEPARATOR + version + SEPARATOR + bigPhaseStep + SEPARATOR + littlePhaseStep;
        return msg;
    }


    public static boolean isMsgShowAgreeBtn(String msg) {
        // Checked by head only. reCreateMsg has no branch for this command and returns null for
        // it.
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_SHOW_AGREE_BTN)) {
            return true;
        }
        return false;
    }

    public static boolean isMsgShowConfirm(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.startsWith(MSG_SHOW_CONFIRM)) {
            return true;
        }
        return false;
    }
}
