/*
 * Captures one card photo and checks it before handing it back. takePhoto grabs a frame, saves it
 * as a JPEG, and records the path. It then runs local classification, which sets localOcrFlag and
 * continues into serverOcr on each of its outcomes. serverOcr either returns at once or runs OCR
 * on a pool thread and posts onOcrResult to the UI thread. The card is returned only when the
 * request succeeded and any recognised number matches the known one; other outcomes leave the
 * screen open for another shot.
 */
package com.galravo.module_syrevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravo.app.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.mnn.ClassifierResult;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_base.mnn.IClassifierListener;
import com.galravo.module_base.mnn.MnnHelperManager;
import com.galravo.module_base.result.RootResult;
import com.galravo.module_syrevex.entity.CardInfo;
import com.galravo.module_syrevex.impl.CardServiceImpl;
import com.galravo.module_syrevex.result.IdCardOcrResult;
import com.galravo.module_syrevex.result.LicenseOcrResult;
import com.galravo.module_syrevex.util.CardFileNameCache;
import com.galravo.stub.camera.CameraFrameSource;

import java.io.File;

/**
 * 证件拍摄：拍照后先本地识别（localOcrFlag 0 通过、2 未通过），开启OCR时再经服务端OCR核对证件号，
 * 通过后以 "cardInfo" 带回照片路径
 */
public class CardPhotoCaptureActivity extends BaseActivity {
    /**
     * Deserialized copy taken from the intent. The photo path and flag are written to it and it is
     * sent back whole, which is why the list screen matches it by id.
     */
    private CardInfo cardInfo;
    private boolean isFront;
    private boolean isSalesman;
    private ImageView ivPreview;
    private TextView tvCaptureTip;
    private TextView tvTakePhoto;

    public static void startActivityForResult(Activity activity, CardInfo cardInfo, boolean isFront, boolean isSalesman, int requestCode) {
        Intent intent = new Intent(activity, CardPhotoCaptureActivity.class);
        intent.putExtra("cardInfo", cardInfo);
        intent.putExtra("isFront", isFront);
        intent.putExtra("isSalesman", isSalesman);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_photo_capture;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        isFront = getIntent().getBooleanExtra("isFront", true);
        // When the extra is absent, isSalesman defaults to true, which selects the salesperson OCR
        // switch in serverOcr.
        isSalesman = getIntent().getBooleanExtra("isSalesman", true);
        ivPreview = findViewById(R.id.ivPreview);
        tvCaptureTip = findViewById(R.id.tvCaptureTip);
        tvTakePhoto = findViewById(R.id.tvTakePhoto);
    }

    @Override
    protected void initListeners() {
        setTitleContent("证件拍摄");
        setTitleLeftClickListener(null);
        String cardName;
        if (cardInfo.isIdCard()) {
            cardName = isFront ? "身份证人像面" : "身份证国徽面";
        } else if (TextUtils.equals(cardInfo.getIdType(), "12")) {
            cardName = "执业证";
        } else {
            cardName = "身份证件";
        }
        tvCaptureTip.setText(String.format("请将%s放入取景框内拍摄", cardName));
        // The preview shows a frame as soon as the screen opens, before any photo is taken.
        ivPreview.setImageBitmap(CameraFrameSource.takeFrame(this));
    }

    @Override
    protected void initEvents() {
        tvTakePhoto.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                takePhoto();
            }
        });
    }

    private void takePhoto() {
        Bitmap photo = CameraFrameSource.takeFrame(this);
        ivPreview.setImageBitmap(photo);
        File file = AiOrderFileManager.getInstance().addSalesmanFileInCardDir(usr, photoName());
        // Stops before recognition if no file could be created or the JPEG save failed. In that
        // case the card keeps its earlier photo path.
        if (file == null || !StFileUtil.getInstance().saveBitmapToJPEGFile(photo, file.getAbsolutePath())) {
            showToast("文件路径异常");
            return;
        }
        cardInfo.setPhotoPath(file.getAbsolutePath());
        // This dialog is closed later by onOcrResult or returnResult, one of which runs on every
        // path out of recognition that calls back.
        showLoadingDialog("证件识别中...");
        localRecognize(photo);
    }

    private String photoName() {
        String name = cardInfo.getRoleName();
        if (cardInfo.isIdCard()) {
            // ID card file names depend on the side; the front name is requested with index 0.
            return isFront ? CardFileNameCache.getIdFrontPhoto(name, cardInfo.getIdNum(), 0)
                    : CardFileNameCache.getIdBackPhoto(name, cardInfo.getIdNum());
        }
        return TextUtils.equals(cardInfo.getIdType(), "12") ? CardFileNameCache.getEleCertPhoto(name)
                : CardFileNameCache.getOtherTypeCardPhoto(name);
    }

    /**
     * 本地识别；其它证件或分类器未初始化时不识别，视为通过
     */
    private void localRecognize(Bitmap photo) {
        MnnHelperManager manager = MnnHelperManager.mnnHelperManager;
        final ClassifierType type;
        if (cardInfo.isIdCard()) {
            type = isFront ? ClassifierType.ID_CARD_FRONT : ClassifierType.ID_CARD_BACK;
        } else if (TextUtils.equals(cardInfo.getIdType(), "12")) {
            type = ClassifierType.LICENSE_FRONT;
        } else {
            type = null;
        }
        if (manager == null || type == null) {
            cardInfo.setLocalOcrFlag(0);
            serverOcr();
            return;
        }
        // The listener is set before identify so the result cannot be missed. Each callback clears
        // it, so later results from the shared static manager do not reach this screen.
        manager.setClassifierType(type);
        manager.setClassifierListener(new IClassifierListener() {
            @Override
            public void onResult(ClassifierResult classifierResult) {
                manager.setClassifierListener(null);
                // The flag is 0 only when the classifier's result code equals the expected type's
                // value. For example, a back-side shot taken when the front was expected yields a
                // different code and flag 2.
                cardInfo.setLocalOcrFlag(classifierResult.getResultCode() == type.getValue() ? 0 : 2);
                serverOcr();
            }

            @Override
            public void onRecognizeTimeCost(long timeCost) {
            }

            @Override
            public void onError() {
                manager.setClassifierListener(null);
                cardInfo.setLocalOcrFlag(2);
                serverOcr();
            }
        });
        manager.identify(0, photo, 0);
    }

    /**
     * 服务端OCR，识别出的证件号与已有证件号不一致时提示重拍
     */
    private void serverOcr() {
        boolean ocrOn = isSalesman ? ConfigDataHelper.getInstance().salerIdcardOcr() : ConfigDataHelper.getInstance().customerIdcardOcr();
        boolean isLicense = TextUtils.equals(cardInfo.getIdType(), "12");
        // Skips the server check when the OCR switch for this party is off, or when the card is
        // neither an ID card nor type 12. The photo is then returned with only the local flag, and
        // a flag of 2 is returned as well.
        if (!ocrOn || (!cardInfo.isIdCard() && !isLicense)) {
            returnResult();
            return;
        }
        final String path = cardInfo.getPhotoPath();
        StThreadPoolUtil.getInstance().execute(() -> {
            // The OCR requests block, so they run on the pool thread. Only the final result is
            // marshalled back with runOnUiThread.
            CardServiceImpl service = new CardServiceImpl(this);
            RootResult result;
            String ocrNo = null;
            if (isLicense) {
                LicenseOcrResult licenseOcrResult = service.licenseOcr(path);
                result = licenseOcrResult;
                if (licenseOcrResult != null) {
                    ocrNo = licenseOcrResult.getLicenseNo();
                }
            } else {
                IdCardOcrResult idCardOcrResult = service.idCardOcrV2(path, isFront ? 1 : 2);
                result = idCardOcrResult;
                // Only the front of an ID card yields a number to compare. For the back side ocrNo
                // stays null, so only the request status decides the outcome.
                if (idCardOcrResult != null && isFront) {
                    ocrNo = idCardOcrResult.getIdCardFrontInfo().getNum();
                }
            }
            final String finalOcrNo = ocrNo;
            runOnUiThread(() -> onOcrResult(result, finalOcrNo));
        });
    }

    private void onOcrResult(RootResult result, String ocrNo) {
        closeLoadingDialog();
        // A null result, with no response at all, is reported as a network timeout, and the user
        // can shoot again.
        if (result == null) {
            showToast("网络超时");
        } else if (RootResult.RESULT_LOGIN_TIMEOUT == result.getCode()) {
            showLoginTimeoutDialog();
        } else if (result.getCode() != 0L) {
            showAlertDialog(result.getMsg());
        } else if (!TextUtils.isEmpty(ocrNo) && !TextUtils.isEmpty(cardInfo.getIdNum())
                && !TextUtils.equals(ocrNo, cardInfo.getIdNum())) {
            showAlertDialog("证件号码与销售人员信息不一致，请重新拍摄");
        } else {
            returnResult();
        }
    }

    private void returnResult() {
        // This also closes the dialog on the path where serverOcr returns at once without starting
        // a request.
        closeLoadingDialog();
        Intent data = new Intent();
        data.putExtra("cardInfo", cardInfo);
        setResult(RESULT_OK, data);
        finish();
    }
}
