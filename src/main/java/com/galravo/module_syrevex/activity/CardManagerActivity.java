/*
 * Lets a salesperson view, retake, delete and submit photos of their identity documents and
 * practising licence. The licenseStatus extra decides which view groups are shown and what
 * submission requires. Setup builds four CardInfo slots in cardList. It then either downloads the
 * saved certificates directly (status "2") or initialises the on-device AI model first and
 * downloads once that succeeds. Downloaded results fill the slots and views, photos from the
 * capture screen return through onActivityResult and overwrite a slot, and delete clears one.
 * Submission checks the slots against licenseStatus and isIdCard, then uploads the whole cardList.
 */
package com.galravo.module_syrevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.galravo.ai.IAiInitListener;
import com.galravo.ai.R;
import com.galravo.ai.StAi;
import com.galravo.app.databinding.ActivityCardManagerBinding;
import com.galravo.base.activity.BaseVBActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.SharedPreferenceUtil;
import com.galravo.base.util.StFileUtil;
import com.galravo.base.util.StImageUtil;
import com.galravo.base.util.StThreadPoolUtil;
import com.galravo.base.util.ViewUtil;
import com.galravo.base.util.event.StEventBusUtils;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.SalesmanInfo;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.mnn.MnnHelperManager;
import com.galravo.module_base.util.ContextUtil;
import com.galravo.module_base.util.glide.GlideUtils;
import com.galravo.module_syrevex.entity.CardInfo;
import com.galravo.module_syrevex.helper.LicenseDownloadHelper;
import com.galravo.module_syrevex.helper.LicenseUploadHelper;
import com.galravo.module_syrevex.result.CardQueryResult;
import com.galravo.module_syrevex.result.IdCardLicenseResult;
import com.galravo.module_login.ui.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：销售人员证件信息采集Activity
 */
public class CardManagerActivity extends BaseVBActivity<ActivityCardManagerBinding> {

    //销售人员信息
    private SalesmanInfo salesmanInfo;
    private String userName;
    /**
     * Set only from the download result in showInitPhotoViews (identity type 0). It decides
     * whether the ID-card pair or the other-document slot is shown and required at submission.
     */
    private boolean isIdCard = false;
    /**
     * Raw status string from the launching Intent. "1" shows only the ID group, "2" shows only the
     * licence group and skips AI setup, and "3" additionally requires a licence photo at
     * submission. Empty or any other value shows both groups.
     */
    private String licenseStatus;
    /**
     * Keys into cardList. Each constant also selects its cert type in buildCardInfo and its view
     * set in delFile.
     */
    private final int TypeFront = 1, TypeBack = 2, TypeOther = 3, TypeLicense = 4;
    /**
     * Holds one CardInfo per Type key (1 to 4). The same objects are updated by downloads,
     * captures and deletes, and the whole array is passed to the upload helper.
     */
    private final SparseArray<CardInfo> cardList = new SparseArray<>(5);

    /**
     * The status is passed as an extra so that initData2 can read it before initListeners uses it
     * to choose the download path.
     */
    public static void startActivity(Activity activity, String licenseStatus) {
        Intent intent = new Intent(activity, CardManagerActivity.class);
        intent.putExtra("licenseStatus", licenseStatus);
        activity.startActivity(intent);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        licenseStatus = getIntent().getStringExtra("licenseStatus");
        // An empty or unknown status falls through to showing both the ID and licence groups.
        if (!TextUtils.isEmpty(licenseStatus)) {
            if (TextUtils.equals(licenseStatus, "1")) {
                binding2.groupIdCard.setVisibility(View.VISIBLE);
                binding2.groupLicence.setVisibility(View.GONE);
            } else if (TextUtils.equals(licenseStatus, "2")) {
                binding2.groupIdCard.setVisibility(View.GONE);
                binding2.groupLicence.setVisibility(View.VISIBLE);
            } else {
                binding2.groupIdCard.setVisibility(View.VISIBLE);
                binding2.groupLicence.setVisibility(View.VISIBLE);
            }
        } else {
            binding2.groupIdCard.setVisibility(View.VISIBLE);
            binding2.groupLicence.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {
        setTitleContent("证件管理");
        // The user name becomes the first key of each loadBitmap call below, so cached
        // placeholders are looked up per user.
        userName = getUsr();
        //销售人员信息
        salesmanInfo = SalesmanInfo.toObject(SharedPreferenceUtil.getInstance(this).getSalesmanJson());
        binding2.tvIdCardName.setText(String.format("销售人员：%s", salesmanInfo.getName()));
        binding2.tvLicenseName.setText(String.format("销售人员：%s", salesmanInfo.getName()));
        binding2.tvErrorTip.setText(String.format("检测到销售人员%s证件为非身份证，请销售人员注意核实证件信息。", salesmanInfo.getName()));
        binding2.tvIdCardTip.setTextColor(ConfigDataHelper.getInstance().getMainColor());
        binding2.tvLicenseTip.setTextColor(ConfigDataHelper.getInstance().getMainColor());
        //设置拍摄图片照示例
        parseDeck(binding2.ivLeftTipDeck);
        parseDeck(binding2.ivRightTipDeck);
        parseDeck(binding2.ivLeftLicenseTipDeck);
        parseDeck(binding2.ivRightLicenseTipDeck);
        parseCamera(binding2.ivFrontCamera);
        parseCamera(binding2.ivBackCamera);
        parseCamera(binding2.ivOtherCardCamera);
        parseCamera(binding2.ivLicenseCamera);
        String frontCameraPath = ConfigDataHelper.getInstance().getIdCardFront();
        String backCameraPath = ConfigDataHelper.getInstance().getIdCardBack();
        String licenseCameraPath = ConfigDataHelper.getInstance().getCertificate();
        // Each of the four photo slots gets its configured placeholder. The other-document slot
        // reuses the front-side path.
        ConfigDataHelper.getInstance().loadBitmap(userName, "idcard_front", frontCameraPath, binding2.ivIdCardFront, 0);
        ConfigDataHelper.getInstance().loadBitmap(userName, "idcard_back", backCameraPath, binding2.ivIdCardBack, 1);
        ConfigDataHelper.getInstance().loadBitmap(userName, "idcard_other", frontCameraPath, binding2.ivOtherCard, 2);
        ConfigDataHelper.getInstance().loadBitmap(userName, "idcard_certificate", licenseCameraPath, binding2.ivLicense, 3);
        // 初始化卡片列表
        cardList.put(TypeFront, buildCardInfo(TypeFront));
        cardList.put(TypeBack, buildCardInfo(TypeBack));
        cardList.put(TypeOther, buildCardInfo(TypeOther));
        cardList.put(TypeLicense, buildCardInfo(TypeLicense));
        //下载证件照逻辑
        if (!TextUtils.isEmpty(licenseStatus) && TextUtils.equals(licenseStatus, "2")) {
            downloadCardList();
        } else {
            initAiModelResource();
        }
    }

    /**
     * 创建卡片
     */
    private CardInfo buildCardInfo(int type) {
        // Every slot carries the salesman's name and role type 1. The switch then adds the codes
        // the server uses to identify the document: front is cert type "1" with face "A", back is
        // "2" with face "B", other is "3" with id type "11", and licence is "0" with id type "12".
        // setData and refreshCardPhoto map results back to slots using these same codes.
        CardInfo cardInfo = new CardInfo().setRoleName(salesmanInfo.getName()).setRoleType(1);
        switch (type) {
            case TypeFront:
                cardInfo.setCertType("1").setIdType("0").setCardFace("A");
                break;
            case TypeBack:
                cardInfo.setCertType("2").setIdType("0").setCardFace("B");
                break;
            case TypeOther:
                cardInfo.setCertType("3").setIdType("11");
                break;
            case TypeLicense:
                cardInfo.setCertType("0").setIdType("12");
                break;
        }
        return cardInfo;
    }

    /**
     * 初始化AI小模型并进行下载证件照操作
     */
    private void initAiModelResource() {
        // The listener is registered before init() so that its start, success and failure
        // callbacks are all received.
        StAi.config(this).addListener(new IAiInitListener() {
            @Override
            public void onStart() {
                showLoadingDialog("系统准备中，请稍后...");
            }

            @Override
            public void onSuccess() {
                // The manager is a static field shared across the app, so it is created only once.
                // Its callback closes the loading dialog opened in onStart.
                if (MnnHelperManager.mnnHelperManager == null) {
                    MnnHelperManager.mnnHelperManager = new MnnHelperManager(CardManagerActivity.this, true, () -> closeLoadingDialog());
                }
                //下载证件照
                downloadCardList();
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                closeLoadingDialog();
                // Confirming the error dialog retries the whole initialisation, so a failure never
                // leaves the screen without a way forward.
                showAlertDialog(errorMsg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        initAiModelResource();
                    }
                });
            }
        }).init();
    }


    @Override
    protected ActivityCardManagerBinding createBinding(ViewGroup parent) {
        return ActivityCardManagerBinding.inflate(getLayoutInflater(), parent, true);
    }

    /**
     * 下载证件
     */
    private void downloadCardList() {
        LicenseDownloadHelper.config(this)
                .addListener(new IBaseResultListener<IdCardLicenseResult>() {
                    @Override
                    public void onStart() {
                        // This opens a second loading dialog after the AI step. Success and
                        // failure each close it before going on.
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess(IdCardLicenseResult result) {
                        closeLoadingDialog();
                        showInitPhotoViews(result);
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        closeLoadingDialog();
                        // Without the downloaded certificates the screen cannot continue, so
                        // confirming the error finishes the activity.
                        showAlertDialog(errorMsg, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                finish();
                            }
                        });
                    }

                }).idCardAndLicenseDownLoad();
    }

    /**
     * 解折摄像头示例
     *
     * @param imageView
     */
    private void parseCamera(ImageView imageView) {
        // The same configured camera icon is applied to all four camera buttons.
        String camera = ConfigDataHelper.getInstance().getCamera();
        if (!TextUtils.isEmpty(camera)) {
            ConfigDataHelper.getInstance().loadBitmap("icon15", camera, imageView, false, true);
        }
    }

    /**
     * 解析拍照示例图
     *
     * @param imageView
     */
    private void parseDeck(ImageView imageView) {
        String frontTip = ConfigDataHelper.getInstance().getPrepareTipDeck();
        if (!TextUtils.isEmpty(frontTip)) {
            ConfigDataHelper.getInstance().loadBitmap("prepare_tip_deck", frontTip, imageView, false, true);
        }
    }

    /**
     * 展示图片
     *
     * @param result
     */
    private void showInitPhotoViews(IdCardLicenseResult result) {
        // Identity type 0 means the ID-card pair is shown and validated, and any other value
        // switches to the single other-document slot. The two containers are always shown
        // exclusively.
        isIdCard = result.getIdentityType() == 0;
        binding2.mScrollView.setVisibility(View.VISIBLE);
        // The none-pass tip appears only when certFlag is 0.
        binding2.tvNonePassTip.setVisibility(result.getCertFlag() == 0 ? View.VISIBLE : View.GONE);
        ViewUtil.showHide(!isIdCard, binding2.clOtherCard);
        ViewUtil.showHide(isIdCard, binding2.clIdCard);
        // Card numbers and OCR flags are filled in before setData loads the images and, for some
        // flags, shows the review dialog.
        updateNo(result);
        setData(result);
    }

    @Override
    protected void initEvents() {
        setTitleContent("证件管理");
        setTitleLeftClickListener(null);
        // Tapping a card image and tapping its camera icon both open the capture screen for that
        // slot.
        setClickListeners(binding2.ivIdCardFront, binding2.ivFrontCamera, binding2.ivFrontDel,
                binding2.ivIdCardBack, binding2.ivBackCamera, binding2.ivBackDel,
                binding2.ivOtherCard, binding2.ivOtherCardCamera, binding2.ivOtherCardDel,
                binding2.ivLicense, binding2.ivLicenseCamera, binding2.ivLicenseDel, binding2.tvConfirm);
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == com.galravo.app.R.id.ivIdCardFront || id == com.galravo.app.R.id.ivFrontCamera) { // 前面
            takeIDCardPhoto(cardList.get(TypeFront));
        } else if (id == com.galravo.app.R.id.ivFrontDel) { // 前面删除
            delFile(TypeFront);
            // The delete button hides itself once its slot has been cleared, and refreshCardPhoto
            // shows it again after a new capture.
            ViewUtil.hide(v);
        } else if (id == com.galravo.app.R.id.ivIdCardBack || id == com.galravo.app.R.id.ivBackCamera) { // 背面
            takeIDCardPhoto(cardList.get(TypeBack));
        } else if (id == com.galravo.app.R.id.ivBackDel) { // 背面删除
            delFile(TypeBack);
            ViewUtil.hide(v);
        } else if (id == com.galravo.app.R.id.ivOtherCard || id == com.galravo.app.R.id.ivOtherCardCamera) { // 其它证件
            takeIDCardPhoto(cardList.get(TypeOther));
        } else if (id == com.galravo.app.R.id.ivOtherCardDel) { // 删除其它证件
            delFile(TypeOther);
            ViewUtil.hide(v);
        } else if (id == com.galravo.app.R.id.ivLicense || id == com.galravo.app.R.id.ivLicenseCamera) { // 执业证
            takeIDCardPhoto(cardList.get(TypeLicense));
        } else if (id == com.galravo.app.R.id.ivLicenseDel) { // 执业证删除
            delFile(TypeLicense);
            ViewUtil.hide(v);
        } else if (id == R.id.tvConfirm) { // 提交
            // Submission is gated by checkUploadPhotos inside uploadLicense.
            uploadLicense();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Request code 70 is the one passed by takeIDCardPhoto. Cancelled captures and null
            // data leave the slot unchanged.
            if (requestCode == 70) {
                CardInfo cardInfo = (CardInfo) data.getSerializableExtra("cardInfo");
                refreshCardPhoto(cardInfo);
            }
        }
    }


    /**
     * 拍照
     */
    private void takeIDCardPhoto(CardInfo cardInfo) {
        // Clearing the stored Base64 image (filled by setData from a downloaded photo) means the
        // capture screen starts without an old image. The same request code is matched in
        // onActivityResult.
        cardInfo.setBitmap("");
        CardPhotoCaptureActivity.startActivityForResult(this, cardInfo, cardInfo.isFront(), true, 70);
    }

    /**
     * 更新证件号
     *
     * @param result 证件号
     */
    private void updateNo(IdCardLicenseResult result) {
        // For each slot, the matching server entry (same cert type) supplies the local OCR flag.
        // For example, slot TypeBack has cert type "2" and takes its flag from the entry whose
        // cert type is "2". The licence slot's number is the profession number, and all three
        // identity slots get the identity number.
        int size = cardList.size();
        for (int i = 0; i < size; i++) {
            int key = cardList.keyAt(i);
            CardInfo cardInfo = cardList.valueAt(i);
            if (cardInfo != null) {
                String certType = cardInfo.getCertType();
                ArrayList<CardQueryResult> cardResultList = result.getCertList();
                for (int k = 0; k < cardResultList.size(); k++) {
                    CardQueryResult cardQueryResult = cardResultList.get(k);
                    if (TextUtils.equals(certType, cardQueryResult.getCertType())) {
                        cardInfo.setLocalOcrFlag(cardQueryResult.getLocalOcrFlag());
                    }
                }
                if (key == TypeLicense) {
                    cardInfo.setIdNum(result.getProfessionNo());
                } else {
                    cardInfo.setIdNum(result.getIdentityNo());
                }
            }
        }
    }

    /**
     * 删除文件，需要删除缓存文件或uri 然后还需要重置界面
     */
    private void delFile(int type) {
        CardInfo cashFront = cardList.get(type);
        if (cashFront != null) {
            // Only local files are deleted. Downloaded certificates are held as network URLs,
            // which are simply forgotten.
            if (!TextUtils.isEmpty(cashFront.getPhotoPath()) && !URLUtil.isNetworkUrl(cashFront.getPhotoPath())) {
                StFileUtil.getInstance().deleteFile(cashFront.getPhotoPath());
            }
            // With an empty path, checkUploadPhotos treats the slot as missing, so the photo must
            // be retaken before submitting.
            cashFront.setPhotoPath("");
        }
        View imageView = null;
        ImageView camera = null;
        ImageView imageViewPass = null;
        switch (type) {
            case TypeFront:
                imageView = binding2.ivIdCardFront;
                camera = binding2.ivFrontCamera;
                imageViewPass = binding2.ivIdCardFrontPass;
                break;
            case TypeBack:
                imageView = binding2.ivIdCardBack;
                camera = binding2.ivBackCamera;
                imageViewPass = binding2.ivIdCardBackPass;
                break;
            case TypeOther:
                imageView = binding2.ivOtherCard;
                camera = binding2.ivOtherCardCamera;
                imageViewPass = binding2.ivOtherCardPass;
                break;
            case TypeLicense:
                imageView = binding2.ivLicense;
                camera = binding2.ivLicenseCamera;
                imageViewPass = binding2.ivLicensePass;
                break;
        }
        // An unknown type has no views to reset. The slot path has already been cleared at this
        // point.
        if (imageView == null) return;
        // The image is re-enabled because setData and refreshCardPhoto disable it while a photo is
        // present, so tapping it can open capture again.
        imageView.setEnabled(true);
        Glide.with(imageView).clear(imageView);
        camera.setVisibility(View.VISIBLE);
        imageViewPass.setVisibility(View.GONE);
        // The confirm button is shown again so that the new photo can be submitted.
        ViewUtil.show(binding2.tvConfirm);
    }


    /**
     * 刷新卡片写真
     *
     * @param cardInfo 证件对象
     */
    private void refreshCardPhoto(CardInfo cardInfo) {
        ImageView imageView = null, imageViewDel = null, imageViewPass = null, camera = null;
        CardInfo cashFront = null;
        // The returned card is routed back to a slot by its own flags: ID cards by face, and other
        // cards by id type "11" or "12", which buildCardInfo set.
        if (cardInfo.isIdCard()) {
            if (cardInfo.isFront()) {
                imageView = binding2.ivIdCardFront;
                imageViewDel = binding2.ivFrontDel;
                camera = binding2.ivFrontCamera;
                imageViewPass = binding2.ivIdCardFrontPass;
                cashFront = cardList.get(TypeFront);
            } else {
                imageView = binding2.ivIdCardBack;
                imageViewDel = binding2.ivBackDel;
                camera = binding2.ivBackCamera;
                imageViewPass = binding2.ivIdCardBackPass;
                cashFront = cardList.get(TypeBack);
            }
        } else {
            if (cardInfo.getIdType().equals("11")) {
                imageView = binding2.ivOtherCard;
                imageViewDel = binding2.ivOtherCardDel;
                camera = binding2.ivOtherCardCamera;
                imageViewPass = binding2.ivOtherCardPass;
                cashFront = cardList.get(TypeOther);
            } else if (cardInfo.getIdType().equals("12")) {
                imageView = binding2.ivLicense;
                imageViewDel = binding2.ivLicenseDel;
                camera = binding2.ivLicenseCamera;
                imageViewPass = binding2.ivLicensePass;
                cashFront = cardList.get(TypeLicense);
            }
        }
        // An id type matching neither value leaves every reference null, and the null checks make
        // the method do nothing.
        if (camera != null) {
            camera.setVisibility(View.GONE);
        }
        if (imageViewPass != null) {
            imageViewPass.setVisibility(View.GONE);
        }
        if (imageView != null) {
            // The image is disabled after loading, so the user must tap delete before capturing
            // this slot again.
            GlideUtils.loadImage(cardInfo.getPhotoPath(), imageView);
            imageView.setEnabled(false);
        }
        if (imageViewDel != null) {
            imageViewDel.setVisibility(View.VISIBLE);
        }
        // The captured path and OCR flag are copied into the entry held in cardList, because that
        // entry is what validation and upload read.
        if (cashFront != null) {
            cashFront.setLocalOcrFlag(cardInfo.getLocalOcrFlag());
            cashFront.setPhotoPath(cardInfo.getPhotoPath());
        }
    }


    /**
     * 给控件设置数据
     *
     * @param result 图片结果，这里基于历史结果来判断
     */
    private void setData(IdCardLicenseResult result) {
        int certFlag = result.getCertFlag();
        ArrayList<CardQueryResult> cardResultList = result.getCertList();
        if (cardResultList != null && !cardResultList.isEmpty()) {
            for (CardQueryResult cardQueryResult : cardResultList) {
                int localOcrFlag = cardQueryResult.getLocalOcrFlag();
                String certUrl = cardQueryResult.getCertUrl();
                CardInfo cardInfo;
                ImageView imageView = null;
                ImageView camera = null, imageViewPass = null, imageViewDel = null;
                String certType = cardQueryResult.getCertType();
                // Server cert types map back to slots by the codes buildCardInfo assigned: "1"
                // front, "2" back, "3" other, "0" licence.
                switch (certType) {
                    case "1":
                        cardInfo = cardList.get(TypeFront);
                        imageView = binding2.ivIdCardFront;
                        camera = binding2.ivFrontCamera;
                        imageViewPass = binding2.ivIdCardFrontPass;
                        imageViewDel = binding2.ivFrontDel;
                        break;
                    case "2":
                        cardInfo = cardList.get(TypeBack);
                        imageView = binding2.ivIdCardBack;
                        camera = binding2.ivBackCamera;
                        imageViewPass = binding2.ivIdCardBackPass;
                        imageViewDel = binding2.ivBackDel;
                        break;
                    case "3":
                        cardInfo = cardList.get(TypeOther);
                        imageView = binding2.ivOtherCard;
                        camera = binding2.ivOtherCardCamera;
                        imageViewPass = binding2.ivOtherCardPass;
                        imageViewDel = binding2.ivOtherCardDel;
                        break;
                    case "0":
                        cardInfo = cardList.get(TypeLicense);
                        imageView = binding2.ivLicense;
                        camera = binding2.ivLicenseCamera;
                        imageViewPass = binding2.ivLicensePass;
                        imageViewDel = binding2.ivLicenseDel;
                        break;
                    default:
                        return;
                }
                // The slot takes the server's certificate number and URL. An empty URL therefore
                // counts as missing in checkUploadPhotos.
                cardInfo.setIdNum(cardQueryResult.getCertNo()).setPhotoPath(certUrl);
                // Effectively final copies are needed because the Glide callback below is an
                // anonymous class.
                ImageView finalCamera = camera;
                ImageView finalImageViewPass = imageViewPass;
                CardInfo finalCardInfo = cardInfo;
                // A slot that already has a server image is not clickable. Its delete button is
                // shown instead, and deleting it makes the slot clickable again.
                ViewUtil.setEnabled(TextUtils.isEmpty(certUrl), imageView);
                ViewUtil.showHide(!TextUtils.isEmpty(certUrl), imageViewDel);
                if (!TextUtils.isEmpty(certUrl)) {
                    finalCamera.setVisibility(View.GONE);
                    GlideUtils.loadForBitmap(this, certUrl, imageView, new GlideUtils.LoadImgListener() {
                        @Override
                        public void onResourceReady(Bitmap resource) {
                            // The pass icon is shown only when the local OCR flag for this entry
                            // is 0, and only after the image has loaded.
                            finalImageViewPass.setVisibility(localOcrFlag == 0 ? View.VISIBLE : View.GONE);
                            if (resource != null) {
                                Bitmap bitmap = resource;
                                // The loaded image is stored on the slot as PNG Base64, alongside
                                // its URL.
                                finalCardInfo.setBitmap(StImageUtil.image2Png2Base64(bitmap));
                            }
                        }
                    });
                }
            }
        }
        ViewUtil.showHide(true, binding2.tvConfirm);
        // For certFlag 2, 3 or 5, the review dialog is shown on top of the filled screen.
        // Confirming it closes the activity and posts event 2012.
        if (certFlag == 2 || certFlag == 3 || certFlag == 5) {
            showAlertDialog(getString(com.galravo.app.R.string.people_check), new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    finish();
                    StEventBusUtils.post(new StMsgEvent(2012));
                }
            });
        }
    }

    /**
     * 校验是否通过
     *
     * @return
     */
    private boolean checkUploadPhotos() {
        // When the status is empty or "0" and the salesman card-type switch is on, the check fails
        // without a toast, so no upload is started.
        if (TextUtils.isEmpty(licenseStatus) && ConfigDataHelper.getInstance().salesmanCardTypeSwitch()) {
            return false;
        }
        if (TextUtils.equals(licenseStatus, "0") && ConfigDataHelper.getInstance().salesmanCardTypeSwitch()) {
            return false;
        }
        // Status "2" requires only the licence photo. All other statuses require the ID pair or
        // the other document, according to isIdCard, and status "3" also requires the licence.
        if (TextUtils.equals(licenseStatus, "2")) {
            if (TextUtils.isEmpty(cardList.get(TypeLicense).getPhotoPath())) {
                showToast("请上传执业证");
                return false;
            }
        } else {
            if (isIdCard) {
                if (TextUtils.isEmpty(cardList.get(TypeFront).getPhotoPath())) {
                    showToast("请上传身份证信息面");
                    return false;
                }
                if (TextUtils.isEmpty(cardList.get(TypeBack).getPhotoPath())) {
                    showToast("请上传国徽面");
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(cardList.get(TypeOther).getPhotoPath())) {
                    showToast("请上传身份证件");
                    return false;
                }
            }
            if (TextUtils.equals(licenseStatus, "3")) {
                if (TextUtils.isEmpty(cardList.get(TypeLicense).getPhotoPath())) {
                    showToast("请上传执业证");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 提交证件
     */
    private void uploadLicense() {
        // The upload helper is configured only after validation passes. It receives every slot,
        // including those that are hidden.
        if (!checkUploadPhotos())
            return;
        LicenseUploadHelper.config(this)
                .addListener(new IBaseResultListener<Integer>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess(Integer result) {
                        closeLoadingDialog();
                        // With manual review enabled, any slot whose local OCR flag is 2 leads to
                        // the review dialog instead of the success toast. Both paths finish and
                        // post event 2013.
                        if (ConfigDataHelper.getInstance().salerIdcardManualCheck()) { // 开启了人工复核功能
                            boolean isNone = false;
                            // All four slots are checked, including ones not shown for the current
                            // status.
                            for (int i = 0; i < cardList.size(); i++) {
                                if (cardList.valueAt(i).getLocalOcrFlag() == 2) {
                                    isNone = true;
                                    break;
                                }
                            }
                            if (isNone) { // 没有通过
                                showAlertDialog(getString(com.galravo.app.R.string.people_check), new OnNonDoubleClickListener() {
                                    @Override
                                    public void onNonDoubleClick(View v) {
                                        finish();
                                        StEventBusUtils.post(new StMsgEvent(2013));
                                    }
                                });
                            } else {
                                showToast("上传成功");
                                finish();
                                StEventBusUtils.post(new StMsgEvent(2013));
                            }
                        } else {
                            showToast("上传成功");
                            finish();
                            StEventBusUtils.post(new StMsgEvent(2013));
                        }
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        closeLoadingDialog();
                        // On failure the screen stays open with its slots unchanged, so the user
                        // can submit again.
                        showToast(errorMsg);
                    }

                    @Override
                    public void onLoginTimeout() {
                        // When the login has expired, the login screen opens and this activity
                        // finishes.
                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                        LoginActivity.startActivity(CardManagerActivity.this);
                        finish();
                    }
                }).cardsAndLicenseUpload(cardList);
    }

    /**
     * 用户退出时候删除所有缓存的图片
     */
    private void deleteAllCashPhotos() {
        // File deletion runs on the shared thread pool, so the back press is not blocked.
        // Directories in the returned list are skipped and only plain files are deleted.
        StThreadPoolUtil.getInstance().execute(() -> {
            List<File> fileList = AiOrderFileManager.getInstance().querySalesmanCardListInCardDir(usr);
            for (File file : fileList) {
                if (file.isDirectory()) continue;
                file.delete();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cleanup runs after the default back handling, and only on a back press. Finishing
        // through dialogs or after upload leaves the cached files in place.
        deleteAllCashPhotos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listeners are cleared only when the activity is no longer alive. The static manager
        // was created with this activity and a callback that closes its dialog, so clearing them
        // detaches the manager from this screen.
        if (!ContextUtil.isAlive(this)) {
            if (MnnHelperManager.mnnHelperManager != null) {
                MnnHelperManager.mnnHelperManager.removeInitListener();
                MnnHelperManager.mnnHelperManager.setClassifierListener(null);
            }
        }
    }
}
