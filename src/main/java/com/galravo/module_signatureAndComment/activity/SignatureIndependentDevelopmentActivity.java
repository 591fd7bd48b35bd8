/*
 * Collects a handwritten signature on a board view, uploads it, and on success saves the bitmap as
 * a JPEG at the DTO's temporary path and broadcasts the outcome. doStartActivity passes the DTO in
 * the intent, and initData3 reads it, registers the board callback and wires the buttons. The
 * board's success callback feeds uploadSignature, which builds the request and the upload helper
 * once; upload then picks the endpoint, both on the first try and on each retry. Cancel, board
 * error and upload success each call sendResult before finish. An upload failure keeps the page
 * open with a retry dialog instead.
 */
package com.galravo.module_signatureAndComment.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.DrawableHelper;
import com.galravo.base.util.StBase64Util;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.activity.StBaseActivity;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_signatureAndComment.data.UploadSignatureAndCommentData;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.module_signatureAndComment.helper.UploadSignatureAndCommentHelper;
import com.galravo.module_signatureAndComment.listener.IUploadSignatureAndCommentDataListener;
import com.galravo.module_signatureAndComment.view.IndependentDevelopmentCommentBoardView;

/**
 * 设备手写板签名：签名写在板上，上传后保存到 DTO 的临时文件并广播结果
 */
public class SignatureIndependentDevelopmentActivity extends StBaseActivity {
    /**
     * 签名图片边长
     */
    private static final int SIGNATURE_SIZE = 300;
    private IndependentDevelopmentCommentBoardView boardView;
    private Button btnClear;
    private Button btnConfirm;
    private TextView tvSignaturePrompt;
    private ImageView ivBack;
    private SignatureAndCommentDTO signatureAndCommentDTO;
    /**
     * Created in uploadSignature and kept here, so the retry button reuses the same configured
     * helper and its listener.
     */
    private UploadSignatureAndCommentHelper uploadHelper;

    /**
     * 外部调起入口
     */
    public static void doStartActivity(Context context, SignatureAndCommentDTO signatureAndCommentDTO) {
        // The DTO travels as a Serializable extra, so it and every non-transient object it holds
        // are serialized into the intent.
        context.startActivity(new Intent(context, SignatureIndependentDevelopmentActivity.class)
                .putExtra("SIGNATURE_AND_COMMENT_DTO", signatureAndCommentDTO));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are set before super.onCreate runs the base activity's setup.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature_independent_development;
    }

    @Override
    protected void initViews() {
        boardView = findViewById(R.id.idcbv_signature);
        btnClear = findViewById(R.id.btn_clear);
        btnConfirm = findViewById(R.id.btn_confirm);
        tvSignaturePrompt = findViewById(R.id.tv_signature_prompt);
        ivBack = findViewById(R.id.iv_back);
        // One drawable instance, built from the configured main color, backs both buttons.
        GradientDrawable drawable = DrawableHelper.getInstance().getRectDrawableColor(ConfigDataHelper.getInstance().getMainColor(), 5, 0, 0);
        btnClear.setBackground(drawable);
        btnConfirm.setBackground(drawable);
    }

    @Override
    protected void initData3() {
        // The DTO is a precondition: it is dereferenced on the next line without a null check, so
        // starting this page without the extra throws a NullPointerException there.
        signatureAndCommentDTO = (SignatureAndCommentDTO) getIntent().getSerializableExtra("SIGNATURE_AND_COMMENT_DTO");
        tvSignaturePrompt.setText(signatureAndCommentDTO.getSignaturePrompt());
        // The board gets the single SIGNATURE_SIZE value, 300, for both width and height.
        boardView.setWidthAndHeight(SIGNATURE_SIZE);
        // The board reports only through this callback. A bitmap with its stroke tracks goes to
        // upload; an error is broadcast as result type 2 with the reason appended, and then the
        // page closes.
        boardView.setCallback(new IndependentDevelopmentCommentBoardView.ICommentCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, String tracks) {
                uploadSignature(bitmap, tracks);
            }

            @Override
            public void onError(String error) {
                sendResult(2, "签字失败，原因：" + error, "");
                finish();
            }
        });
        // Input starts as soon as the page is set up; Clear only calls reset on the board.
        boardView.startInput();
        btnClear.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                boardView.reset();
            }
        });
        btnConfirm.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // An empty board only shows a toast and leaves input running. Otherwise input is
                // stopped and nextWord is called, and the outcome arrives through the callback
                // registered above.
                if (boardView.isEmpty()) {
                    StToastUtil.showShort(SignatureIndependentDevelopmentActivity.this, "请先签名");
                    return;
                }
                boardView.stopInput();
                boardView.nextWord();
            }
        });
        ivBack.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // Leaving by the back arrow broadcasts a cancel (type 2) with an empty file path
                // before closing.
                sendResult(2, "签字取消", "");
                finish();
            }
        });
    }

    private void uploadSignature(Bitmap bitmap, String tracks) {
        // Encoded once; every retry reuses this string and the same request object, so a retry
        // resends exactly the first payload.
        String base64 = StBase64Util.bitmap2Base64(bitmap, true);
        UploadSignatureAndCommentData data = new UploadSignatureAndCommentData();
        UploadSignatureAndCommentData.UploadSignAndCommentBean bean = new UploadSignatureAndCommentData.UploadSignAndCommentBean();
        // A signature is sent as a single entry, so it is marked as the last one; signWord is
        // never set and stays null.
        bean.setRangeType("signature");
        bean.setLastSign(true);
        bean.setTracks(tracks);
        data.setCharacterRecognition(bean);
        // Numeric DTO fields are sent as strings, so an orderRecordId of 42 becomes "42".
        data.setUserRole(String.valueOf(signatureAndCommentDTO.getUserRole()));
        data.setOrderRecordId(String.valueOf(signatureAndCommentDTO.getOrderRecordId()));
        data.setSignatureFile(String.valueOf(signatureAndCommentDTO.getSignatureObject()));
        data.setImageBase64(base64);
        // The helper and its listener are built once per uploadSignature call and stored in the
        // field that upload() uses.
        uploadHelper = UploadSignatureAndCommentHelper.config(this)
                .addListener(new IUploadSignatureAndCommentDataListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(com.galravo.ai.R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess(String result, int identity) {
                        // The loading dialog is closed first. The broadcast then carries the DTO's
                        // temporary path as the signature file.
                        closeLoadingDialog();
                        // 先落盘再广播，接收方读到的路径已有文件
                        StFileUtil.getInstance().saveBitmapToJPEGFile(bitmap, signatureAndCommentDTO.getSignatureTemporaryFilePath());
                        sendResult(1, "签字完成", signatureAndCommentDTO.getSignatureTemporaryFilePath());
                        finish();
                    }

                    @Override
                    public void onFailure(long code, String msg) {
                        // Failure sends no broadcast and keeps the page open. The retry button
                        // calls upload again with the captured base64 and data, and the result
                        // comes back through this same listener.
                        closeLoadingDialog();
                        CLog.e("保存签字数据失败：" + msg);
                        showAlertDialog("签字提交失败，请重新提交", "重试", new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                upload(base64, data);
                            }
                        });
                    }
                });
        upload(base64, data);
    }

    /**
     * 与抄录相同：民生（类型 4）走 yigao 接口，其余走通用接口
     */
    private void upload(String base64, UploadSignatureAndCommentData data) {
        // In the type-4 branch the prepared data object is not passed. Only the base64, an empty
        // string, the identify number and the DTO go to the helper.
        if (MainApplication.getGlobalConfig().getCustomInputInformationType() == 4) {
            uploadHelper.uploadYiGaoSignAndCommentData(base64, "", signatureAndCommentDTO.getIdentifyNumber(), signatureAndCommentDTO);
        } else {
            uploadHelper.uploadSignAndCommentData(base64, "", data, signatureAndCommentDTO.getIdentifyNumber(), signatureAndCommentDTO);
        }
    }

    /**
     * 结果广播：1 完成，2 取消或失败
     */
    private void sendResult(int resultType, String result, String signatureFilePath) {
        // Every broadcast marks the type as 1 and leaves the comment path empty; on cancel or
        // failure the signature path is empty too.
        Intent intent = new Intent("com.galravo.lianlife.action.signature.and.comment.result")
                .putExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", resultType)
                .putExtra("SIGNATURE_AND_COMMENT_RESULT_RESULT", result)
                .putExtra("SIGNATURE_AND_COMMENT_TYPE", 1)
                .putExtra("IDENTIFY_NUMBER", signatureAndCommentDTO.getIdentifyNumber())
                .putExtra("SIGNATURE_BITMAP_FILE_PATH", signatureFilePath)
                .putExtra("COMMENT_BITMAP_FILE_PATH", "");
        // Sent with a receiver permission, so only receivers holding that permission get the
        // result.
        MainApplication.getInstance().sendBroadcast(intent, "com.galravo.lianlife.limited.broadcast.receiver.permission");
    }

    @Override
    public void onBackPressed() {
        // System back also broadcasts a cancel before the default back handling closes the page.
        sendResult(2, "签字取消", "");
        super.onBackPressed();
    }
}
