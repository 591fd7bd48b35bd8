/*
 * Runs a screen where the user copies a given text by hand, one character at a time, on a writing
 * board view, then uploads the result and reports back by broadcast. Each character the board
 * returns, as a bitmap plus a stroke-track string, goes through addBitmap. addBitmap records an
 * upload entry for it and stitches it onto two growing mosaics: one with ten characters per row
 * for display, and one with the configured characters per row for upload. When every character is
 * written, the next button posts a message to a main-looper handler. Depending on the DTO, the
 * handler uploads either each per-character entry in turn or the single upload mosaic. Success,
 * cancellation and board errors all end in a broadcast on one shared Intent, followed by finish.
 */
package com.galravo.module_signatureAndComment.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.DrawableHelper;
import com.galravo.base.util.StBase64Util;
import com.galravo.base.util.StFileUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_signatureAndComment.data.UploadSignatureAndCommentData;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.module_signatureAndComment.helper.UploadSignatureAndCommentHelper;
import com.galravo.module_signatureAndComment.listener.IUploadSignatureAndCommentDataListener;
import com.galravo.module_signatureAndComment.view.IndependentDevelopmentCommentBoardView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * mCurrentIndex, the two bitmap stacks and commentDataList grow in step, one step per accepted
 * character. The upload path reads them once mCurrentIndex reaches the text length.
 */
public class CommentIndependentDevelopmentActivity extends StBaseActivity {
    private IndependentDevelopmentCommentBoardView idcbv_root;
    private Button btn_clear;
    private Button btn_next;
    private ImageView ivComment;
    private TextView tvSingleComment;
    private TextView tvComment;
    private ImageView ivBack;
    private List<short[]> mTraceList;
    /**
     * 默认1次最多 10个字
     */
    private static final int MAX_NUM_PER_LINE = 10;
    /**
     * 每个字的宽/高
     */
    private static final int WIDTH_HEIGHT_PER_CHAR = 100;

    /**
     * 待抄录原文
     */
    private String mComment;
    /**
     * Characters of mComment, indexed by mCurrentIndex to name the character each upload entry was
     * written for.
     */
    private char[] mCommentList;
    /**
     * 已存位图
     */
    private final Stack<Bitmap> backBitmapStack = new Stack<>();

    /**
     * 已存位图
     */
    private final Stack<Bitmap> fullBitmapStack = new Stack<>();

    /**
     * Count of characters accepted so far, which is also the index of the character to write next;
     * runs from 0 up to mComment.length().
     */
    private int mCurrentIndex = 0;
    /**
     * One entry per accepted character, in writing order, so a list position equals a character
     * index.
     */
    private List<UploadSignatureAndCommentData> commentDataList;
    private static final int UPLOAD_COMMENT = 21;

    /**
     * Single Intent reused by every result broadcast; each path sets the action and overwrites the
     * same extras before sending.
     */
    final Intent intent = new Intent();
    SignatureAndCommentDTO signatureAndCommentDTO;
    UploadSignatureAndCommentHelper uploadCommentHelper;
    List<UploadSignatureAndCommentData> uploadSignAndCommentDataList;
    Bitmap waitToUploadCommentBitmap;
    /**
     * Position of the entry being uploaded; starts at 0 and advances only after the previous entry
     * uploads successfully.
     */
    int commentUploadIndex;
    /**
     * Characters per row for the upload mosaic, read from global config in initData; it is used as
     * a divisor, so it must be positive.
     */
    private int independentDevelopmentCommentWordsNumberEachLine;
    /**
     * 合并位图
     */
    Bitmap fullBitmap = null;

    /**
     * 外部调起入口
     */
    public static void doStartActivity(Context context, SignatureAndCommentDTO signatureAndCommentDTO) {
        // The DTO travels as a serializable extra under the key that initData reads back.
        context.startActivity(new Intent(context, CommentIndependentDevelopmentActivity.class)
                .putExtra("SIGNATURE_AND_COMMENT_DTO", signatureAndCommentDTO));
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.btn_clear) {
                // Resets only the board; the stacks, commentDataList and mCurrentIndex are left
                // untouched.
                idcbv_root.reset();
            } else if (i == R.id.btn_next) {
                //点击下一个事件
                if (mCurrentIndex == mComment.length()) {
                    // Reached only after addBitmap has accepted the last character. Snapshots
                    // commentDataList so the upload walks a fixed list, and keeps the latest
                    // display mosaic to save as a JPEG once the uploads succeed.
                    uploadSignAndCommentDataList = new ArrayList<>();
                    uploadSignAndCommentDataList.addAll(commentDataList);
                    waitToUploadCommentBitmap = backBitmapStack.peek();
                    mCommentUploadHandler.sendEmptyMessage(UPLOAD_COMMENT);
                } else {
                    // Characters reach addBitmap only through the board callback set in initEvent,
                    // not from this click.
                    idcbv_root.nextWord();
                }

            } else if (i == R.id.iv_back) {
                // Reports result type 2 with the cancellation text and closes the screen without
                // uploading.
                intent.setAction("com.galravo.lianlife.action.signature.and.comment.result");
                intent.putExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", 2);
                intent.putExtra("SIGNATURE_AND_COMMENT_RESULT_RESULT", "风险抄录取消");
                intent.putExtra("SIGNATURE_AND_COMMENT_TYPE", 2);
                intent.putExtra("IDENTIFY_NUMBER", signatureAndCommentDTO.getIdentifyNumber());
                sendBroadcast();
                finish();
            }
        }
    };

    /**
     * Selects which helper method uploadComment calls, based on the global config's custom
     * input-information type.
     */
    final boolean isMinSheng() {
        return MainApplication.getGlobalConfig().getCustomInputInformationType() == 4;
    }

    /**
     * Sends the shared intent through the application, so only receivers holding the given
     * permission get the result.
     */
    final void sendBroadcast() {
        MainApplication.getInstance().sendBroadcast(intent, "com.galravo.lianlife.limited.broadcast.receiver.permission");
    }

    // 处理抄录数据上传的消息
    final Handler mCommentUploadHandler = new Handler(Looper.getMainLooper()) {
        // Relies on handleMessage assigning uploadCommentHelper first. The non-config branch also
        // passes the entry at commentUploadIndex, so that index must lie inside
        // uploadSignAndCommentDataList.
        final void uploadComment(String imageBase64) {
            if (isMinSheng()) {
                uploadCommentHelper.uploadYiGaoSignAndCommentData("", imageBase64, commentUploadIndex, signatureAndCommentDTO);
            } else {
                uploadCommentHelper.uploadSignAndCommentData("", imageBase64, uploadSignAndCommentDataList.get(commentUploadIndex), commentUploadIndex, signatureAndCommentDTO);
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPLOAD_COMMENT) {
                // Trajectory mode uploads every per-character entry one after another. Otherwise a
                // single upload sends the finished upload mosaic.
                if (signatureAndCommentDTO.isNeedUploadTrajectory()) {
                    uploadCommentHelper = UploadSignatureAndCommentHelper.config(CommentIndependentDevelopmentActivity.this)
                            .addListener(new IUploadSignatureAndCommentDataListener() {
                                @Override
                                public void onStart() {
                                    showLoadingDialog(getResources().getString(com.galravo.ai.R.string.msg_loading));
                                }

                                @Override
                                public void onSuccess(String result, int currentListIndex) {
                                    // Only success on the last entry finishes. Example: three
                                    // characters give entries 0, 1 and 2; successes for 0 and 1
                                    // chain the next upload, and success for 2 completes.
                                    if (currentListIndex == uploadSignAndCommentDataList.size() - 1) {
                                        //最后一条数据上传成功
                                        mCommentUploadHandler.removeCallbacksAndMessages(null);
                                        closeLoadingDialog();
                                        intent.setAction("com.galravo.lianlife.action.signature.and.comment.result");
                                        intent.putExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", 1);
                                        intent.putExtra("SIGNATURE_AND_COMMENT_RESULT_RESULT", "风险抄录完成");
                                        intent.putExtra("SIGNATURE_AND_COMMENT_TYPE", 2);
                                        intent.putExtra("IDENTIFY_NUMBER", signatureAndCommentDTO.getIdentifyNumber());
                                        // The saved file is the ten-per-row display mosaic, not
                                        // the upload mosaic; its path is broadcast, while the
                                        // signature path is left empty.
                                        StFileUtil.getInstance().saveBitmapToJPEGFile(waitToUploadCommentBitmap, signatureAndCommentDTO.getCommentTemporaryFilePath());
                                        intent.putExtra("SIGNATURE_BITMAP_FILE_PATH", "");
                                        intent.putExtra("COMMENT_BITMAP_FILE_PATH", signatureAndCommentDTO.getCommentTemporaryFilePath());
                                        sendBroadcast();
                                        finish();
                                    } else {
                                        //切换图片与数据，继续上传
                                        commentUploadIndex += 1;
                                        // commentUploadIndex was advanced just above, so this
                                        // sends the next entry.
                                        uploadComment(uploadSignAndCommentDataList.get(commentUploadIndex).getImageBase64());
                                    }
                                }

                                @Override
                                public void onFailure(long currentBytes, String ret) {
                                    closeLoadingDialog();
                                    CLog.e("保存签字数据失败：" + ret);
                                    showAlertDialog("抄录提交失败，请重新提交", "重试",
                                            new OnNonDoubleClickListener() {
                                                @Override
                                                public void onNonDoubleClick(View v) {
                                                    // Retry resends the entry at the same index, so
                                                    // entries already uploaded are not sent again.
                                                    uploadComment(uploadSignAndCommentDataList.get(commentUploadIndex).getImageBase64());
                                                }
                                            });
                                }
                            });
                    uploadComment(uploadSignAndCommentDataList.get(commentUploadIndex).getImageBase64());
                } else {
                    //不上传轨迹，只上传图片
                    uploadCommentHelper = UploadSignatureAndCommentHelper.config(CommentIndependentDevelopmentActivity.this)
                            .addListener(new IUploadSignatureAndCommentDataListener() {
                                @Override
                                public void onStart() {
                                    showLoadingDialog(getResources().getString(com.galravo.ai.R.string.msg_loading));
                                }

                                @Override
                                public void onSuccess(String result, int currentListIndex) {
                                    // Any success ends the single-upload path, whatever index the
                                    // helper reports.
                                    mCommentUploadHandler.removeCallbacksAndMessages(null);
                                    closeLoadingDialog();
                                    intent.setAction("com.galravo.lianlife.action.signature.and.comment.result");
                                    intent.putExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", 1);
                                    intent.putExtra("SIGNATURE_AND_COMMENT_RESULT_RESULT", "风险抄录完成");
                                    intent.putExtra("SIGNATURE_AND_COMMENT_TYPE", 2);
                                    intent.putExtra("IDENTIFY_NUMBER", signatureAndCommentDTO.getIdentifyNumber());
                                    StFileUtil.getInstance().saveBitmapToJPEGFile(waitToUploadCommentBitmap, signatureAndCommentDTO.getCommentTemporaryFilePath());
                                    intent.putExtra("SIGNATURE_BITMAP_FILE_PATH", "");
                                    intent.putExtra("COMMENT_BITMAP_FILE_PATH", signatureAndCommentDTO.getCommentTemporaryFilePath());
                                    sendBroadcast();
                                    finish();
                                }

                                @Override
                                public void onFailure(long currentBytes, String ret) {
                                    closeLoadingDialog();
                                    CLog.e("保存签字数据失败：" + ret);
                                    showAlertDialog("抄录提交失败，请重新提交", "重试",
                                            new OnNonDoubleClickListener() {
                                                @Override
                                                public void onNonDoubleClick(View v) {
                                                    // Retry re-encodes fullBitmap, the upload mosaic,
                                                    // from scratch.
                                                    uploadComment(StBase64Util.bitmap2Base64(fullBitmap, true));
                                                }
                                            });
                                }
                            });
                    uploadComment(StBase64Util.bitmap2Base64(fullBitmap, true));
                }
            }
        }
    };


    /**
     * 保存新写的字，拼接位图并记录上传数据
     */
    private void addBitmap(Bitmap bitmap, String tracks) {
        // Runs when the character being added is the last one. For a five-character text, index 4
        // relabels the button and stops input; after this call the index is 5, and the next click
        // starts the upload.
        if (mCurrentIndex >= mComment.length() - 1) {
            btn_next.setText("完成");
            idcbv_root.stopInput();
        }

        // A character arriving after the whole text is accepted is only logged; all lists and
        // stacks stay unchanged.
        if (mCurrentIndex >= mComment.length()) {
            CLog.e("已经结束抄录");
        } else {
            UploadSignatureAndCommentData data = new UploadSignatureAndCommentData();
            UploadSignatureAndCommentData.UploadSignAndCommentBean uploadSignAndCommentBean = new UploadSignatureAndCommentData.UploadSignAndCommentBean();
            // Each entry names its character, marks whether it is the final one, and carries the
            // board's stroke tracks.
            uploadSignAndCommentBean.setSignWord(String.valueOf(mCommentList[mCurrentIndex]));
            uploadSignAndCommentBean.setRangeType("transcribing");
            uploadSignAndCommentBean.setLastSign(mCurrentIndex >= mComment.length() - 1);
            uploadSignAndCommentBean.setTracks(tracks);
            data.setCharacterRecognition(uploadSignAndCommentBean);
            data.setUserRole(String.valueOf(signatureAndCommentDTO.getUserRole()));
            data.setOrderRecordId(String.valueOf(signatureAndCommentDTO.getOrderRecordId()));
            data.setSignatureFile(String.valueOf(signatureAndCommentDTO.getSignatureObject()));

            // The first character starts both mosaics as is. Later ones are stitched onto the top
            // of each stack, so each stack holds one mosaic per accepted character and peek gives
            // the latest.
            if (backBitmapStack.isEmpty()) {
                backBitmapStack.push(bitmap);
                fullBitmapStack.push(bitmap);
                ivComment.setImageBitmap(bitmap);
                fullBitmap = bitmap;
                data.setImageBase64(mCurrentIndex <= mComment.length() - 1 ? StBase64Util.bitmap2Base64(fullBitmap, true) : "");
            } else {
                Bitmap newBitmap;
                // A new display row starts whenever the characters already placed fill whole rows
                // of ten. With 10 placed, the 11th goes below; with 13 placed, the 14th goes to
                // the right.
                if (backBitmapStack.size() % MAX_NUM_PER_LINE == 0) {
                    newBitmap = addBitmapVertical(bitmap);
                } else {
                    newBitmap = addBitmapHorizontal(bitmap);
                }
                backBitmapStack.push(newBitmap);
                ivComment.setImageBitmap(newBitmap);

                Bitmap newFullBitmap;
                // With a configured row length of ten, both mosaics would be identical, so the
                // display bitmap is reused; fullBitmapStack still gets one push per character.
                if (MAX_NUM_PER_LINE == independentDevelopmentCommentWordsNumberEachLine) {
                    //每行字数与默认一致时，直接复用显示的位图
                    newFullBitmap = newBitmap;
                    fullBitmapStack.push(newFullBitmap);
                    fullBitmap = newFullBitmap;
                } else {
                    //每行字数与默认不同时，按配置的每行字数单独拼接上传用的位图
                    if (fullBitmapStack.size() % independentDevelopmentCommentWordsNumberEachLine == 0) {
                        newFullBitmap = addBitmapVerticalForFullBitmap(bitmap);
                    } else {
                        newFullBitmap = addBitmapHorizontalForFullBitmap(bitmap);
                    }
                    fullBitmapStack.push(newFullBitmap);
                    fullBitmap = newFullBitmap;

                }
            }
            // Each entry carries the upload mosaic as it stands after this character, so later
            // entries also contain every earlier character.
            data.setImageBase64(mCurrentIndex <= mComment.length() - 1 ? StBase64Util.bitmap2Base64(fullBitmap, true) : "");
            commentDataList.add(data);
            // Incremented only after the entry is stored, keeping entry positions equal to
            // character indexes; updateView then moves the highlight.
            mCurrentIndex++;
            updateView();
        }
    }

    /**
     * 水平添加位图
     */
    private Bitmap addBitmapHorizontal(Bitmap bitmap) {
        // Column is size % 10 and row is size / 10, with offsets taken from the fixed
        // WIDTH_HEIGHT_PER_CHAR cell, the size passed to the board in initEvent. Only in the first
        // row does the canvas widen by the new bitmap's width. Example: 13 placed gives column 3,
        // row 1, drawn at (300, 100).
        Bitmap beforeBitmap = backBitmapStack.peek();
        // 水平添加
        int x = backBitmapStack.size() % MAX_NUM_PER_LINE;
        int y = backBitmapStack.size() / MAX_NUM_PER_LINE;
        Bitmap newBitmap = Bitmap.createBitmap(y == 0 ? beforeBitmap.getWidth() + bitmap.getWidth() : beforeBitmap.getWidth(), Math.max(beforeBitmap.getHeight(), bitmap.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(beforeBitmap, 0, 0, null);
        canvas.drawBitmap(bitmap, x * WIDTH_HEIGHT_PER_CHAR, y * WIDTH_HEIGHT_PER_CHAR, null);
        return newBitmap;
    }

    /**
     * 水平添加位图,
     */
    private Bitmap addBitmapHorizontalForFullBitmap(Bitmap bitmap) {
        // Same placement on fullBitmapStack using the configured row length. With 6 per row and 8
        // placed, the character goes to column 2, row 1, drawn at (200, 100).
        Bitmap beforeBitmap = fullBitmapStack.peek();
        // 水平添加
        int x = fullBitmapStack.size() % independentDevelopmentCommentWordsNumberEachLine;
        int y = fullBitmapStack.size() / independentDevelopmentCommentWordsNumberEachLine;
        Bitmap newBitmap = Bitmap.createBitmap(y == 0 ? beforeBitmap.getWidth() + bitmap.getWidth() : beforeBitmap.getWidth(), Math.max(beforeBitmap.getHeight(), bitmap.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(beforeBitmap, 0, 0, null);
        canvas.drawBitmap(bitmap, x * WIDTH_HEIGHT_PER_CHAR, y * WIDTH_HEIGHT_PER_CHAR, null);
        return newBitmap;
    }

    /**
     * 垂直添加位图
     */
    private Bitmap addBitmapVertical(Bitmap bitmap) {
        // The canvas grows by the new bitmap's height, and the character is drawn at the left edge
        // of the new row. Example: 20 placed gives row 2, drawn at (0, 200).
        Bitmap beforeBitmap = backBitmapStack.peek();
        // 换行添加
        int y = backBitmapStack.size() / MAX_NUM_PER_LINE;
        Bitmap newBitmap = Bitmap.createBitmap(Math.max(beforeBitmap.getWidth(), bitmap.getWidth()), beforeBitmap.getHeight() + bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(beforeBitmap, 0, 0, null);// 绘制原始图片
        canvas.drawBitmap(bitmap, 0, y * WIDTH_HEIGHT_PER_CHAR, null);// 绘制新添加的图片，放在原始图片的最下方
        return newBitmap;
    }

    /**
     * 垂直添加位图
     */
    private Bitmap addBitmapVerticalForFullBitmap(Bitmap bitmap) {
        // Row break for the upload mosaic, counting rows by the configured row length instead of
        // ten.
        Bitmap beforeBitmap = fullBitmapStack.peek();
        // 换行添加
        int y = fullBitmapStack.size() / independentDevelopmentCommentWordsNumberEachLine;
        Bitmap newBitmap = Bitmap.createBitmap(Math.max(beforeBitmap.getWidth(), bitmap.getWidth()), beforeBitmap.getHeight() + bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(beforeBitmap, 0, 0, null);// 绘制原始图片
        canvas.drawBitmap(bitmap, 0, y * WIDTH_HEIGHT_PER_CHAR, null);// 绘制新添加的图片，放在原始图片的最下方
        return newBitmap;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_independent_development;
    }

    @Override
    protected void initViews() {
        idcbv_root = findViewById(R.id.idcbv_root);
        btn_clear = findViewById(R.id.btn_clear);
        // One rectangle drawable in the configured main color serves as the background of both
        // buttons.
        GradientDrawable drawable = DrawableHelper.getInstance().getRectDrawableColor(ConfigDataHelper.getInstance().getMainColor(), 5, 0, 0);
        btn_clear.setBackground(drawable);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setBackground(drawable);
        ivComment = findViewById(R.id.iv_comment);
        tvSingleComment = findViewById(R.id.tv_single_comment);
        tvComment = findViewById(R.id.tv_comment);
        ivBack = findViewById(R.id.iv_back);
    }

    @Override
    protected void initData3() {
        // All three views share one listener that branches on view id.
        btn_next.setOnClickListener(mOnClickListener);
        btn_clear.setOnClickListener(mOnClickListener);
        ivBack.setOnClickListener(mOnClickListener);
    }

    private void initData() {
        // Must run before initEvent and updateView, which read mComment and the DTO.
        independentDevelopmentCommentWordsNumberEachLine = MainApplication.getGlobalConfig().getIndependentDevelopmentCommentWordsNumberEachLine();
        signatureAndCommentDTO = (SignatureAndCommentDTO) getIntent().getSerializableExtra("SIGNATURE_AND_COMMENT_DTO");
        mTraceList = new ArrayList<>();
        commentDataList = new ArrayList<>();
        mComment = signatureAndCommentDTO.getSignatureRiskPrompt();
        mCommentList = mComment.toCharArray();
    }

    private void updateView() {
        // Shows the full text with the current character in a red font tag, and that character
        // alone in the single view; once all are written, shows plain text. Example: length 4 at
        // index 1 shows character 0, a red character 1, then characters 2 and 3.
        if (mCurrentIndex < mComment.length()) {
            String leftStr = mComment.substring(0, mCurrentIndex);
            String centerStr = String.format("%s", mComment.charAt(mCurrentIndex));
            String endStr = mComment.substring(mCurrentIndex + 1);
            tvComment.setText(Html.fromHtml(leftStr + "<font color='#ED2E28'>" + centerStr + "</font>" + endStr));
            tvSingleComment.setText(String.valueOf(mComment.charAt(mCurrentIndex)));
        } else {
            tvComment.setText(mComment);
            tvSingleComment.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fullscreen is set before super.onCreate. initEvent then uses the views, so they must
        // already be bound by this point.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initData();
        initEvent();
        updateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending upload message so nothing uploads after the screen is gone.
        if (mCommentUploadHandler != null) {
            mCommentUploadHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground clears the board and re-enables input.
        if (idcbv_root != null) {
            idcbv_root.reset();
            idcbv_root.startInput();
        }
    }

    public void initEvent() {
        // A board error reports result type 2 with the error text and closes the screen.
        idcbv_root.setCallback(new IndependentDevelopmentCommentBoardView.ICommentCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, String tracks) {
                addBitmap(bitmap, tracks);
            }

            @Override
            public void onError(String error) {
                intent.setAction("com.galravo.lianlife.action.signature.and.comment.result");
                intent.putExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", 2);
                intent.putExtra("SIGNATURE_AND_COMMENT_RESULT_RESULT", "签字失败，原因：" + error);
                intent.putExtra("SIGNATURE_AND_COMMENT_TYPE", 2);
                intent.putExtra("IDENTIFY_NUMBER", signatureAndCommentDTO.getIdentifyNumber());
                sendBroadcast();
                finish();
            }
        });
        // Matches the board's cell to the cell size the stitching methods use for offsets.
        idcbv_root.setWidthAndHeight(WIDTH_HEIGHT_PER_CHAR);
        if (idcbv_root != null) {
            idcbv_root.reset();
            idcbv_root.startInput();
        }
        // Resets progress, both stacks and the preview to an empty start.
        mCurrentIndex = 0;
        //此时要将btn_next的文字设置为下一个 原来的文字可能为完成
        btn_next.setText("下一个");
        backBitmapStack.clear();
        fullBitmapStack.clear();
        ivComment.setImageBitmap(null);

    }

    private Bitmap getFDDSignatureBitmap(Bitmap srcBitmap) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) 420 / (float) width, (float) 12 / (float) height);
        return Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
    }

}
