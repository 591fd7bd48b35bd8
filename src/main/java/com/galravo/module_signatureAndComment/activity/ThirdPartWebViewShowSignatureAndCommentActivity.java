/*
 * Shows a full-screen web page where the user signs or copies out a risk statement, then uploads
 * the captured image and broadcasts the outcome. onCreate reads a SignatureAndCommentDTO from the
 * launching intent, and initEvent loads its destination URL, adding a JavaScript bridge when the
 * remote signature-comment config equals 1. When the page calls the bridge, the JSON payload is
 * parsed and sent either to SunLifeUploadSignsHelper or to UploadSignatureAndCommentHelper,
 * depending on the upload config. A successful upload saves the decoded bitmap to a temporary file
 * from the DTO, broadcasts a completion result and finishes. The close button or backing out of
 * the page sends a cancellation broadcast instead.
 */
package com.galravo.module_signatureAndComment.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.galravo.app.R;
import com.galravo.app.databinding.ActivityThirdPartWebViewShowSignatureAndCommentBinding;
import com.galravo.base.activity.BaseVBActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.AsyncLogger;
import com.galravo.base.log.CLog;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.StBase64Util;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.module_launcher.app.MainApplication;
import com.galravo.module_signatureAndComment.bean.SignCommentDataBean;
import com.galravo.module_signatureAndComment.data.dto.SignatureAndCommentDTO;
import com.galravo.module_signatureAndComment.helper.SunLifeUploadSignsHelper;
import com.galravo.module_signatureAndComment.helper.UploadSignatureAndCommentHelper;
import com.galravo.module_signatureAndComment.listener.ISunlifeSignAndCommentsListener;
import com.galravo.module_signatureAndComment.listener.IUploadSignatureAndCommentDataListener;
import com.galravo.module_signatureAndComment.result.UploadSignAndCommentDataResult;

import java.util.Locale;

public class ThirdPartWebViewShowSignatureAndCommentActivity extends BaseVBActivity<ActivityThirdPartWebViewShowSignatureAndCommentBinding> {
    /**
     * Set by uploadSignComment and reused by uploadSignCommentByHelper, so the retry button in the
     * failure dialog goes through the same helper and listener; null until the first generic
     * upload.
     */
    private UploadSignatureAndCommentHelper uploadHelper;
    /**
     * Read once when the activity object is constructed; it selects the branch taken in
     * uploadSignCommentByHelper.
     */
    private final int inputInformationType = MainApplication.getGlobalConfig().getCustomInputInformationType();
    /**
     * Filled in onCreate from the intent extra and then dereferenced without null checks by every
     * later method, so the launching intent must carry it, as doStartActivity does.
     */
    SignatureAndCommentDTO dto;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected ActivityThirdPartWebViewShowSignatureAndCommentBinding createBinding(ViewGroup container) {
        return ActivityThirdPartWebViewShowSignatureAndCommentBinding.inflate(getLayoutInflater(), container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dto = (SignatureAndCommentDTO) getIntent().getSerializableExtra("SIGNATURE_AND_COMMENT_DTO");
        setClickListeners(binding2.ivClose);
        initEvent();
    }

    @Override
    public void onBackPressed() {
        // When no binding exists, back behaves normally and no cancellation broadcast is sent.
        if (binding2 == null) {
            super.onBackPressed();
            return;
        }
        // Back first walks the web page's history; only when no history is left does it count as
        // cancelling.
        if (binding2.webViewLayout.getBinding().webView.canGoBack()) {
            binding2.webViewLayout.getBinding().webView.goBack();
        } else {
            cancelSign();
            super.onBackPressed();
        }
    }

    private void cancelSign() {
        // Signature type 1 means a signature, and any other value is treated as a transcription,
        // e.g. type 1 yields "签字已取消".
        String result = (dto.getSignatureType() == 1 ? "签字" : "抄录风险提示语") + "已取消";
        Intent intent = new Intent();
        // Result type 2 marks a cancellation, while sendSignCommentResult uses 1; here
        // SIGNATURE_AND_COMMENT_TYPE is always 2 rather than the DTO's type.
        intent.setAction("com.galravo.lianlife.action.signature.and.comment.result")
                .putExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", 2)
                .putExtra("SIGNATURE_AND_COMMENT_RESULT_RESULT", result)
                .putExtra("SIGNATURE_AND_COMMENT_TYPE", 2)
                .putExtra("IDENTIFY_NUMBER", dto.getIdentifyNumber());

        // Only receivers holding the named permission get this broadcast.
        MainApplication.getInstance().sendBroadcast(intent, "com.galravo.lianlife.limited.broadcast.receiver.permission");
    }

    public static void doStartActivity(Context context, SignatureAndCommentDTO dto) {
        Intent intent = new Intent(context, ThirdPartWebViewShowSignatureAndCommentActivity.class);
        intent.putExtra("SIGNATURE_AND_COMMENT_DTO", dto);
        // CLEAR_TOP removes activities above an existing instance, and SINGLE_TOP reuses that
        // instance if it is already on top instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void initEvent() {
        // Downloads are handed to an external browser
        binding2.webViewLayout.getBinding().webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // The BROWSABLE category targets apps that can open web links; startActivity throws
            // ActivityNotFoundException if none is installed.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });
        String webUrlAddress = dto.getDestinationUrl();
        // Only spaces are stripped before the emptiness check, so "   " is rejected but a string
        // of tabs passes.
        if (webUrlAddress == null || webUrlAddress.replace(" ", "").equals("")) {
            StToastUtil.showShort(this, "地址无效请稍后重试");
            // Returning after finish keeps the bridge from being added and the URL from being
            // loaded.
            finish();
            return;
        } else {
            CLog.e("webUrlAddress", webUrlAddress);
        }
        // With any other config value no bridge is added, so the page's result calls have no
        // receiver and the user can only cancel.
        if (MainApplication.getGlobalConfig().getRemoteSignatureCommentType() == 1) {
            // "messageHandlers" is the object name the page's script uses, e.g.
            // messageHandlers.onSignatureSuccess(json).
            binding2.webViewLayout.addJavascriptInterface(new SignCommentSyncInterface(), "messageHandlers");
        }
        CLog.e("webViewLoad:", webUrlAddress);
        binding2.webViewLayout.loadUrl(webUrlAddress);
    }


    @Override
    protected void onViewClick(View v) {
        // The close button sends the same cancellation broadcast as backing out of the last page.
        if (v.getId() == R.id.iv_close) {
            cancelSign();
            finish();
        }
    }

    private class SignCommentSyncInterface {
        @JavascriptInterface
        public void onSignatureSuccess(String content) {
            try {
                // A malformed payload, or any exception thrown while starting the upload, ends in
                // the catch below with a "sign again" toast.
                SignCommentDataBean signCommentDataBean = GsonUtils.getInstance().fromJson(content, SignCommentDataBean.class);
                // Upload type 1 uses SunLifeUploadSignsHelper with maxRetry false; every other
                // value uses the generic helper.
                if (MainApplication.getGlobalConfig().getUploadSignCommentType() == 1) {
                    uploadSunSignComment(signCommentDataBean, false);
                } else {
                    uploadSignComment(signCommentDataBean);
                }
            } catch (Exception e) {
                StToastUtil.showShort(ThirdPartWebViewShowSignatureAndCommentActivity.this, "请重新签字");
                CLog.e("MinShengScriptInterface", "" + e.getMessage());
            }
        }
    }

    private void uploadSignComment(SignCommentDataBean signCommentDataBean) {
        // A new helper is configured on each call; the listener captures this bean, so retries
        // resend the same data.
        uploadHelper = UploadSignatureAndCommentHelper.config(this)
                .addListener(new IUploadSignatureAndCommentDataListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getResources().getString(com.galravo.ai.R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess(String s, int type) {
                        // The Base64 image is decoded again here so the result broadcast can save
                        // it as a file before the activity closes.
                        sendSignCommentResult(StBase64Util.base642Bitmap(signCommentDataBean.getBase64()));
                        closeLoadingDialog();
                        finish();
                    }

                    @Override
                    public void onFailure(long errorCode, String error) {
                        closeLoadingDialog();
                        String typeName = dto.getSignatureType() == 1 ? "签字" : "抄录";
                        // Only error code 5002 shows the server's message; any other code shows a
                        // generic request to sign again.
                        String msg = errorCode != 5002L ? "请重新签名" : error;
                        // For example, type 1 with code 5002 and error "X" gives "签字提交失败，X".
                        String content = String.format(Locale.getDefault(), typeName + "提交失败，%s", msg);
                        showAlertDialog(content, "重试", new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                // The retry reuses uploadHelper, so it reports to the same
                                // listener.
                                uploadSignCommentByHelper(signCommentDataBean);
                            }
                        });
                    }
                });
        uploadSignCommentByHelper(signCommentDataBean);
    }

    final void uploadSignCommentByHelper(SignCommentDataBean signCommentDataBean) {
        // Values 8 and 9 share one call; any value not listed does nothing, so no loading dialog
        // or callback follows and the page stays open.
        switch (inputInformationType) {
            case 8:
            case 9:
                // The order record id is passed as a string.
                uploadHelper.uploadLianlifeSignAndCommentData(dto.getSignatureObject(), String.valueOf(dto.getOrderRecordId()),
                        signCommentDataBean.getData(), signCommentDataBean.getBase64(), dto.getUserRole(),
                        dto.getSignatureType(), dto.getIdentifyNumber());
                break;
            case 4:
                uploadHelper.uploadYiGaoSignAndCommentData(signCommentDataBean.getData(), signCommentDataBean.getBase64(), dto.getIdentifyNumber(), dto);
                break;
            case 7:
                uploadHelper.uploadSinosigSignAndCommentData(signCommentDataBean.getData(), signCommentDataBean.getBase64(), dto);
                break;
            case 10:
                uploadHelper.uploadBJLifeSignAndCommentData(signCommentDataBean.getData(), signCommentDataBean.getBase64(), dto.getIdentifyNumber(), dto);
                break;
            default:
                break;
        }
    }

    /**
     * Each call builds a new helper and listener; maxRetry is handed straight to
     * uploadSignAndComment, and the retry button passes false.
     */
    final void uploadSunSignComment(SignCommentDataBean signCommentDataBean, boolean maxRetry) {
        SunLifeUploadSignsHelper.config(this)
                .addListener(new ISunlifeSignAndCommentsListener() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("签字提交中请稍候...");
                    }

                    @Override
                    public void onSuccess(UploadSignAndCommentDataResult uploadSignAndCommentDataResult) {
                        sendSignCommentResult(StBase64Util.base642Bitmap(signCommentDataBean.getBase64()));
                        closeLoadingDialog();
                        finish();
                    }

                    @Override
                    public void onFailure(long errorCode, String error) {
                        closeLoadingDialog();
                        // The first button exits with a failure broadcast; the second uploads the
                        // same signature again.
                        showConfirmDialog("温馨提示", error, "退出录制", "重试", new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                AsyncLogger.Logging("现场双录",  "签字失败点击退出");
                                finish();
                                // finish only schedules teardown, so the exit broadcast is still
                                // sent after it.
                                exit();
                            }
                        }, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                uploadSunSignComment(signCommentDataBean, false);
                            }
                        });
                    }

                    @Override
                    public void onLittlePhaseFinish() {
                        sendSignCommentResult(StBase64Util.base642Bitmap(signCommentDataBean.getBase64()));
                        finish();
                    }
                })
                .uploadSignAndComment(signCommentDataBean.getBase64(), dto, maxRetry);
    }

    /**
     * Sends a broadcast with no extras, using the same permission, telling receivers the user quit
     * after a failed signature.
     */
    final void exit() {
        Intent intent = new Intent();
        intent.setAction("com.galravo.lianlife.action.signature.fail.exit");
        sendBroadcast(intent, "com.galravo.lianlife.limited.broadcast.receiver.permission");
    }

    /**
     * The parameter is a decoded Bitmap, written as JPEG to the path matching the signature type;
     * the other path extra is set to empty, so receivers can tell which file was produced.
     */
    final void sendSignCommentResult(Bitmap signCommentBase64) {
        Intent intent = new Intent();
        String result = (dto.getSignatureType() == 1 ? "签字" : "抄录风险提示语") + "完成";
        intent.setAction("com.galravo.lianlife.action.signature.and.comment.result")
                .putExtra("SIGNATURE_AND_COMMENT_RESULT_TYPE", 1)
                .putExtra("SIGNATURE_AND_COMMENT_RESULT_RESULT", result)
                .putExtra("SIGNATURE_AND_COMMENT_TYPE", dto.getSignatureType())
                .putExtra("IDENTIFY_NUMBER", dto.getIdentifyNumber());
        // Type 1 writes to the signature path; any other type writes to the comment path.
        if (dto.getSignatureType() == 1) {
            StFileUtil.getInstance().saveBitmapToJPEGFile(signCommentBase64, dto.getSignatureTemporaryFilePath());
            intent.putExtra("SIGNATURE_BITMAP_FILE_PATH", dto.getSignatureTemporaryFilePath());
            intent.putExtra("COMMENT_BITMAP_FILE_PATH", "");
        } else {
            StFileUtil.getInstance().saveBitmapToJPEGFile(signCommentBase64, dto.getCommentTemporaryFilePath());
            intent.putExtra("SIGNATURE_BITMAP_FILE_PATH", "");
            intent.putExtra("COMMENT_BITMAP_FILE_PATH", dto.getCommentTemporaryFilePath());
        }
        sendBroadcast(intent, "com.galravo.lianlife.limited.broadcast.receiver.permission");
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy, and only when the binding was created.
        if (binding2 != null) {
            binding2.webViewLayout.destroy();
        }
        super.onDestroy();
    }
}
