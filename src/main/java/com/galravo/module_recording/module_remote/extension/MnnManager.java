/*
 * Turns classifier output from camera frames into recording-step decisions: a local classifier
 * reports face, gesture, card, licence and document results, and a remote helper reports whether
 * several participants share the frame. initAll must run first, because it creates both helpers
 * and registers the listeners that route local results to parseClassifierResult and remote results
 * to on-screen status. A card or document step passes only after three positive results without a
 * rejection between them; the success toast then advances the step. The flag classifyCompleted is
 * cleared by callers and set back here once a result has been handled. The last matched frame is
 * kept in mBitmap, and release closes the helpers.
 */
package com.galravo.module_recording.module_remote.extension;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galravo.app.R;
import com.galravo.base.log.CLog;
import com.galravo.cv.classifier.ClassifierBox;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.helper.EnvironmentHelper;
import com.galravo.module_base.listener.ToastListener;
import com.galravo.module_base.mnn.ClassifierCode;
import com.galravo.module_base.mnn.ClassifierResult;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_base.mnn.IClassifierListener;
import com.galravo.module_base.mnn.IRemoteClassifierListener;
import com.galravo.module_base.mnn.MnnHelperManager;
import com.galravo.module_base.mnn.RemoteMnnClassifierHelper;
import com.galravo.module_recording.module_videoRecordBase.util.FileNameCache;
import com.galravo.rtc2.SurfaceViewData;
import com.galravo.rtc2.entity.RoleInfo;
import com.galravo.rtc2.utils.MsgFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MnnManager {

    /**
     * Size the success streak must reach before a card, licence or document step counts as
     * recognised.
     */
    private static final int needSuccessCount = 3;

    private final RecordManager recordManager;
    private final FileNameCache fileNameCache;
    /**
     * Null until initAll runs and again after release, so every method that forwards to it needs
     * initAll to have run first.
     */
    private MnnHelperManager mnnHelperManager;
    /**
     * Created afresh by each initAll call and closed, but not cleared, by release.
     */
    private RemoteMnnClassifierHelper mRemoteMnnClassifierHelper;
    /**
     * Most recent frame taken from a local classifier result whose identity matched the current
     * step. It is saved as a photo, used as the face-pair image, and read by getRecentBitmap and
     * saveBitmapOfCurrentStep.
     */
    private Bitmap mBitmap;
    /**
     * Holds only true entries, so its size is the current streak of positive recognitions. It is
     * cleared by a rejection in dealWith3SecondEvent or when the streak reaches needSuccessCount.
     */
    private final List<Boolean> recognitionResultList = new ArrayList<>();
    /**
     * 分类结果是否已处理完毕
     */
    private boolean classifyCompleted = true;

    /**
     * True once the latest classifier result has been fully handled. On a success path it becomes
     * true only when the success toast is dismissed, not when the result arrives.
     */
    public boolean isClassifyCompleted() {
        return classifyCompleted;
    }

    public void setClassifyCompleted(boolean classifyCompleted) {
        this.classifyCompleted = classifyCompleted;
    }

    /**
     * Takes the file-name cache from the record manager once, so all photo names in this class
     * come from that one shared cache.
     */
    public MnnManager(RecordManager recordManager) {
        this.recordManager = recordManager;
        this.fileNameCache = recordManager.getFileNameCache();
    }

    /**
     * 远程同框检测
     */
    public void classifyBitmap(int identityNum, Map<String, RoleInfo> roleInfoMap, Map<String, SurfaceViewData> data) {
        // Forwards a co-presence check to the remote helper. It needs initAll to have run, and the
        // answer comes back through the listener registered there.
        mRemoteMnnClassifierHelper.classifyBitmap(identityNum, roleInfoMap, data);
    }

    public void initAll() {
        // The first call builds the helper and passes downloadResourceZipFile as its callback.
        // Later calls reuse the helper with the current context and start the download directly.
        if (mnnHelperManager == null) {
            mnnHelperManager = new MnnHelperManager(recordManager.getContext(), false, recordManager::downloadResourceZipFile);
        } else {
            mnnHelperManager.setContext(recordManager.getContext());
            recordManager.downloadResourceZipFile();
        }
        // Clears any classifier types left from an earlier step; the empty call to
        // setClassifierType below does the clearing.
        initClassifierType();
        /*
         * 设置分类器监听器
         */
        mnnHelperManager.setClassifierListener(new IClassifierListener() {
            @Override
            public void onResult(ClassifierResult classifierResult) {
                // Every local result goes through parseClassifierResult, which decides whether it
                // matches the current step.
                parseClassifierResult(classifierResult);
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onRecognizeTimeCost(long duration) {
                // The inference time appears on screen only when the environment helper reports a
                // non-online environment.
                if (!EnvironmentHelper.isOnline()) {
                    recordManager.setTimeCostText(duration + "ms");
                }
            }

            @Override
            public void onError() {
                // A classifier error marks the result as handled, so the caller can submit the
                // next frame.
                classifyCompleted = true;
            }
        });

        // 远程同框检测
        mRemoteMnnClassifierHelper = new RemoteMnnClassifierHelper(recordManager.getContext());
        // A co-presence result updates the status text, its colour and its icon together, green
        // for same-frame and red otherwise, then stores the result through the record manager.
        mRemoteMnnClassifierHelper.setClassifierListener(new IRemoteClassifierListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onResult(boolean result) {
                CLog.e("同框监测", result ? "同框" : "不同框");
                recordManager.setDoubleFaceDetectionResultText(result ? "同框中" : "未同框");
                recordManager.setDoubleFaceDetectionResultTextColor(result ? R.color.color_light_green : R.color.color_light_red);
                int resId = result ? R.drawable.ic_faces_status_green : R.drawable.ic_faces_status_red;
                recordManager.setTvDoubleFaceDetectionResultCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);

                recordManager.saveDoubleFaceDetectionResult(result);
            }
        });
    }

    /**
     * 解析分类结果
     *
     * @param result 结果
     */
    private void parseClassifierResult(ClassifierResult result) {
        // Reads the current step's settings once, before any branch changes them. The card
        // branches below check names against this copy of the image-name list, except the
        // ID-card-front branch, which reads the list again.
        int phaseType = recordManager.getCurrentLittlePhaseType();
        int littlePhaseIdCardType = recordManager.getCurrentLittlePhaseLittlePhaseIdCardType();
        int identityNum = recordManager.getCurrentLittlePhaseIdentityNum();
        String littlePhaseImageNameArray = recordManager.getCurrentLittlePhaseImageNameArray();
        // Face pairing runs only while the step is waiting for a face, the step type is RECOGNIZE,
        // and the result belongs to the step's identity. The result then also goes through the
        // result-code dispatch below.
        if (recordManager.isGettingFace()
                && LittlePhase.PHASE_TYPE.RECOGNIZE.getValue() == phaseType
                && identityNum == result.getUniqueIdentifier()) {
            Map<Integer, ClassifierBox> classifierBoxHashMap = result.getClassifierBoxHashMap();
            if (classifierBoxHashMap != null) {
                // Pairing needs exactly one detected face. Several faces show a one-person
                // warning, zero faces keep the waiting tip, and a null map changes nothing.
                if (classifierBoxHashMap.size() == 1) {
                    recordManager.setFacePairTipText("正在进行人脸识别，请稍后");
                    mBitmap = result.getBitmap();
                    Bitmap bitmap;
                    // Remote verification method 1 sends only the cropped face. If no face lies
                    // near the centre, the crop returns null, pairing is skipped and the step
                    // keeps waiting for the next frame.
                    if (recordManager.getCurrentLittlePhaseRemoteVerificationMethod() == 1) {
                        bitmap = getCroppedBitmap(mBitmap, classifierBoxHashMap);
                    } else {
                        bitmap = mBitmap;
                    }
                    // gettingFace is checked again and cleared before startFacePair, so a later
                    // frame cannot start a second pairing while this one runs.
                    if (bitmap != null && recordManager.isGettingFace()) {
                        recordManager.setGettingFace(false);
                        recordManager.startFacePair(bitmap, result.getUniqueIdentifier());
                    }
                } else if (classifierBoxHashMap.size() > 1)
                    recordManager.setFacePairTipText("请确保镜头下只有一人");
                else
                    recordManager.setFacePairTipText("正在进行人脸识别，请稍后");
            }
        }
        // Every result whose identity does not match the current step falls to the final else and
        // is only marked handled.
        if (recordManager.getCurrentLittlePhaseIdentityNum() == result.getUniqueIdentifier()) {
            mBitmap = result.getBitmap();
            if (ClassifierCode.GESTURE_UP.getValue() == result.getResultCode()) {
                // The step sequences are sent as their values plus one. A gesture-up result passes
                // at once, with no three-result streak, and the step advances only when the toast
                // is dismissed.
                recordManager.addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(recordManager.getCurrentLittlePhaseIdentityNum()
                        , recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1
                        , 3, " "));
                recordManager.showClassifySuccessToast("手势通过", new ToastListener() {
                    @Override
                    public void onCancel() {
                        CLog.e("手势识别成功 toast消失");
                        classifyCompleted = true;
                        recordManager.executeNextStep(result.getUniqueIdentifier());
                    }
                });
            } else if (ClassifierCode.GESTURE_DOWN.getValue() == result.getResultCode()) {
                // A gesture-down result is marked handled right away and opens the dialog used for
                // a downward gesture or an exit.
                classifyCompleted = true;
                recordManager.showDialogWhenGestureDownOrExit();

            } else if (ClassifierCode.ID_CARD_FRONT.getValue() == result.getResultCode()) {
                // Accepted only when the step expects an ID card front or its pop-up variant. The
                // pop-up variant takes its photo name from the electronic-licence naming instead
                // of the ID-card naming.
                if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == littlePhaseIdCardType
                        || LittlePhase.ID_TYPE.POP_ID_CARD_FRONT.getValue() == littlePhaseIdCardType) {
                    recordManager.cardShowRecognitionBoxWhenPassed();
                    ClassifierBox classifierBox = result.getClassifierBox();
                    String fileName;
                    if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == littlePhaseIdCardType)
                        fileName = fileNameCache.putIdCardFrontPhotoNameInList(recordManager.getCurrentLittlePhaseIdCardNumber(), recordManager.getCurrentLittlePhaseUserRole(), recordManager.getCurrentLittlePhaseExecuteTimes());
                    else
                        fileName = fileNameCache.putElecLicensePhotoNameInList(recordManager.getCurrentBigPhaseSequence(), recordManager.getCurrentLittlePhaseSequence(), recordManager.getCurrentLittlePhaseExecuteTimes());
                    // When the photo name is already in the step's list, nothing more is saved or
                    // counted and the result is marked handled. Otherwise the frame goes to the
                    // streak counter, which saves the photo only on the third success.
                    boolean nameNotInList = !recordManager.getCurrentLittlePhaseImageNameArray().contains(fileName);
                    if (!nameNotInList) classifyCompleted = true;
                    // The saved photo is the card area cropped from the detection box, or the
                    // whole frame if there is no box or the crop is null.
                    if (classifierBox != null) {
                        Bitmap croppedBitmap = getCroppedBitmap(mBitmap, classifierBox);
                        if (croppedBitmap != null) {
                            if (nameNotInList)
                                dealIdCardFrontWith3SecondEvent(result.getUniqueIdentifier(), croppedBitmap, fileName);
                        } else if (nameNotInList)
                            dealIdCardFrontWith3SecondEvent(result.getUniqueIdentifier(), mBitmap, fileName);
                    } else if (nameNotInList)
                        dealIdCardFrontWith3SecondEvent(result.getUniqueIdentifier(), mBitmap, fileName);
                } else {
                    classifyCompleted = true;
                }
            } else if (ClassifierCode.ID_CARD_BACK.getValue() == result.getResultCode()) {
                // Back-of-card, licence and document results save the whole frame on each passing
                // result whose name is not yet listed, before the streak is counted.
                if (identityNum == result.getUniqueIdentifier()) {
                    String fileName;
                    if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() == littlePhaseIdCardType)
                        fileName = fileNameCache.putIdCardBackPhotoNameInList(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentLittlePhaseIdCardNumber(), recordManager.getCurrentLittlePhaseExecuteTimes());
                    else
                        fileName = fileNameCache.putElecLicensePhotoNameInList(recordManager.getCurrentBigPhaseSequence(), recordManager.getCurrentLittlePhaseSequence(), recordManager.getCurrentLittlePhaseExecuteTimes());
                    if (!littlePhaseImageNameArray.contains(fileName))
                        recordManager.saveBitmapToVideoDir(mBitmap, fileName);
                    recordManager.cardShowRecognitionBoxWhenPassed();
                    dealWith3SecondEvent(result.getUniqueIdentifier(), true);
                } else {
                    classifyCompleted = true;
                }
            } else if (ClassifierCode.LICENSE_FRONT.getValue() == result.getResultCode()) {
                if (identityNum == result.getUniqueIdentifier()) {
                    String fileName;
                    if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() == littlePhaseIdCardType)
                        fileName = fileNameCache.putAgentLicenseFrontPhotoNameInList(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentLittlePhaseExecuteTimes());
                    else
                        fileName = fileNameCache.putElecLicensePhotoNameInList(recordManager.getCurrentBigPhaseSequence(), recordManager.getCurrentLittlePhaseSequence(), recordManager.getCurrentLittlePhaseExecuteTimes());
                    if (!littlePhaseImageNameArray.contains(fileName))
                        recordManager.saveBitmapToVideoDir(mBitmap, fileName);
                    recordManager.cardShowRecognitionBoxWhenPassed();
                    dealWith3SecondEvent(result.getUniqueIdentifier(), true);
                } else {
                    classifyCompleted = true;
                }
            } else if (ClassifierCode.LICENSE_BACK.getValue() == result.getResultCode()) {
                if (identityNum == result.getUniqueIdentifier()) {
                    String fileName = fileNameCache.putAgentLicenseBackPhotoNameInList(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentLittlePhaseExecuteTimes());
                    if (!littlePhaseImageNameArray.contains(fileName))
                        recordManager.saveBitmapToVideoDir(mBitmap, fileName);
                    recordManager.cardShowRecognitionBoxWhenPassed();
                    dealWith3SecondEvent(result.getUniqueIdentifier(), true);
                } else {
                    classifyCompleted = true;
                }
            } else if (ClassifierCode.FILE_SHOW.getValue() == result.getResultCode()) {
                if (identityNum == result.getUniqueIdentifier()) {
                    String fileName = fileNameCache.putFileShowScreenShotPhotoNameInList(recordManager.getCurrentBigPhaseSequence(), recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentLittlePhaseExecuteTimes());
                    if (!littlePhaseImageNameArray.contains(fileName))
                        recordManager.saveBitmapToVideoDir(mBitmap, fileName);
                    recordManager.fileShowRecognitionBoxWhenPassed();
                    dealWith3SecondEvent(result.getUniqueIdentifier(), true);
                } else {
                    classifyCompleted = true;
                }
            } else if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == phaseType) {
                recordManager.fileShowRecognitionBoxWhenRejected();
                dealWith3SecondEvent(result.getUniqueIdentifier(), false);

            } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == phaseType) {
                recordManager.cardShowRecognitionBoxWhenRejected();
                dealWith3SecondEvent(result.getUniqueIdentifier(), false);
            } else {
                // Any other step type ignores the result code and only marks the result handled.
                classifyCompleted = true;
            }
        } else {
            classifyCompleted = true;
        }
    }

    /**
     * Used for face pairing. Each box is enlarged and cropped in turn, and the first box whose
     * enlarged top-left corner lies inside the middle three quarters of the frame is returned. A
     * null frame, an empty map or no such box gives null.
     */
    private Bitmap getCroppedBitmap(Bitmap originalBitmap, Map<Integer, ClassifierBox> classifierBoxHashMap) {
        if (originalBitmap == null) return null;

        for (ClassifierBox classifierBox : classifierBoxHashMap.values()) {

            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();

            //计算裁剪的坐标和范围
            int cutX = (int) (width * classifierBox.getLeftX());
            // Box coordinates are fractions of the frame, scaled to pixels here. Example: a
            // 1000×800 frame with leftX 0.4, leftY 0.3, width 0.2 and height 0.25 gives x 400, y
            // 240 and a 200×200 box.
            int cutY = (int) (height * classifierBox.getLeftY());
            int cutWidth = (int) (width * classifierBox.getWidth());
            int cutHeight = (int) (height * classifierBox.getHeight());

            //扩大原始矩形
            int magnifier = 4;
            // The box is moved up and left by a quarter of its size and clamped at zero, for
            // example 400−50=350 and 240−50=190.
            int lX = cutX - (cutWidth / magnifier);
            int lY = cutY - (cutHeight / magnifier);
            cutX = Math.max(lX, 0);
            cutY = Math.max(lY, 0);

            // Adding half the size extends the box by a quarter on each side: 200+100=300, giving
            // 300×300 at (350,190).
            cutWidth = cutWidth + cutWidth * 2 / magnifier;
            cutHeight = cutHeight + cutHeight * 2 / magnifier;

            // The size is trimmed so the crop stays inside the frame. Here 350+300=650 ≤ 1000 and
            // 190+300=490 ≤ 800, so nothing is trimmed.
            if (cutX + cutWidth > width) cutWidth = width - cutX;
            if (cutY + cutHeight > height) cutHeight = height - cutY;


            CLog.e("原图宽：" + width + " 高：" + height);
            CLog.e("裁剪图宽：" + cutWidth + " 高：" + cutHeight + " x=" + cutX + " y=" + cutY);

            // The corner must lie strictly between one eighth and seven eighths of each side. In
            // the example, 125 < 350 < 875 and 100 < 190 < 700, so the crop is returned.
            if (cutX > width / 8 && cutX < width * 7 / 8 && cutY > height / 8 && cutY < height * 7 / 8) {
                return Bitmap.createBitmap(originalBitmap, cutX, cutY, cutWidth, cutHeight);
            }

        }
        return null;
    }

    /**
     * Same enlargement and clamping as the map overload, for a single card box, but with no
     * position filter and no null check on the frame, so a crop is always made.
     */
    private Bitmap getCroppedBitmap(Bitmap originalBitmap, ClassifierBox classifierBox) {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        //计算裁剪的坐标和范围
        int cutX = (int) (width * classifierBox.getLeftX());
        int cutY = (int) (height * classifierBox.getLeftY());
        int cutWidth = (int) (width * classifierBox.getWidth());
        int cutHeight = (int) (height * classifierBox.getHeight());

        //扩大原始矩形
        int magnifier = 4;
        int lX = cutX - (cutWidth / magnifier);
        int lY = cutY - (cutHeight / magnifier);
        cutX = Math.max(lX, 0);
        cutY = Math.max(lY, 0);

        cutWidth = cutWidth + cutWidth * 2 / magnifier;
        cutHeight = cutHeight + cutHeight * 2 / magnifier;

        if (cutX + cutWidth > width) cutWidth = width - cutX;
        if (cutY + cutHeight > height) cutHeight = height - cutY;
        return Bitmap.createBitmap(originalBitmap, cutX, cutY, cutWidth, cutHeight);
    }

    /**
     * Counts one positive or negative result towards the three-in-a-row rule. For example, pass,
     * pass, reject, pass leaves a streak of one, so two more passes are needed.
     */
    private void dealWith3SecondEvent(int identityNum, boolean result) {
        if (!result) {
            recognitionResultList.clear();
            classifyCompleted = true;
        } else {
            // Results one and two only mark the result handled, so the next frame can be
            // classified.
            recognitionResultList.add(true);
            // On the third success the next-step button is hidden, a result message is queued and
            // a toast is shown. classifyCompleted stays as it is until the toast is dismissed,
            // which keeps further results from being handled meanwhile.
            if (needSuccessCount == recognitionResultList.size()) {
                recordManager.hideAndDisableButtonOfNextStep();
                recordManager.addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1, 1, "识别通过"));
                recordManager.showClassifySuccessToast("识别通过", new ToastListener() {
                    @Override
                    public void onCancel() {
                        // When the toast is dismissed, the classifier types are cleared, result
                        // code 1 and machine-pass 0 are recorded, and the step advances for the
                        // identity captured when the result arrived.
                        classifyCompleted = true;
                        initClassifierType();
                        recordManager.setCurrentLittlePhaseResultCode(1);
                        recordManager.setCurrentLittlePassedByMachine(0);
                        recordManager.executeNextStep(identityNum);
                    }
                });
                // The streak is cleared right after the toast is scheduled, so the next step
                // starts counting from zero.
                recognitionResultList.clear();
            } else {
                classifyCompleted = true;
            }
        }
    }

    /**
     * Same streak rule as dealWith3SecondEvent, but there is no rejection case here, and the card
     * photo is written only when the streak completes, using the bitmap and name from the third
     * result.
     */
    private void dealIdCardFrontWith3SecondEvent(int identityNum, Bitmap bitmap, String fileName) {
        recognitionResultList.add(true);
        if (needSuccessCount == recognitionResultList.size()) {
            recordManager.hideAndDisableButtonOfNextStep();
            recordManager.saveBitmapToVideoDir(bitmap, fileName);
            recordManager.addMsgQueue(MsgFactory.createMsgWhenAiHasAResult(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1, 1, "识别通过"));
            recordManager.showClassifySuccessToast("识别通过", new ToastListener() {
                @Override
                public void onCancel() {
                    classifyCompleted = true;
                    CLog.e("证件识别成功 toast消失");
                    initClassifierType();
                    recordManager.setCurrentLittlePhaseResultCode(1);
                    recordManager.setCurrentLittlePassedByMachine(0);
                    recordManager.executeNextStep(identityNum);
                }
            });
            recognitionResultList.clear();
        } else {
            classifyCompleted = true;
        }
    }

    /**
     * Passes a frame to the local classifier. Its answer arrives asynchronously through
     * parseClassifierResult, which matches it to the step by uniqueIdentifier.
     */
    public void identify(int uniqueIdentifier, Bitmap bitmap, int littlePhaseRemoteVerificationMethod) {
        mnnHelperManager.identify(uniqueIdentifier, bitmap, littlePhaseRemoteVerificationMethod);
    }

    /**
     * The three name helpers here ask the shared cache for a new screenshot name and return it, so
     * the caller can save under that name.
     */
    public String putH5FilePopScreenShotPhotoNameInList(int littlePhaseIdentityNum, int littlePhaseExecuteTimes) {
        return fileNameCache.putH5FilePopScreenShotPhotoNameInList(littlePhaseIdentityNum, littlePhaseExecuteTimes);
    }

    public String putSignShowScreenShotPhotoNameInList(int littlePhaseIdentityNum, int littlePhaseExecuteTimes) {
        return fileNameCache.putSignShowScreenShotPhotoNameInList(littlePhaseIdentityNum, littlePhaseExecuteTimes);
    }

    public String putQrCodeSignatureScreenShotPhotoNameInList(int littlePhaseIdentityNum, int littlePhaseExecuteTimes) {
        return fileNameCache.putQRCodeSignatureScreenShotPhotoNameInList(littlePhaseIdentityNum, littlePhaseExecuteTimes);
    }

    /**
     * Returns null until a matched classifier result has arrived.
     */
    public Bitmap getRecentBitmap() {
        return mBitmap;
    }

    /**
     * Saves a fallback image for the current step. File and card steps store the default
     * no-recognition drawable unless their photo name is already listed. Electronic and pop-up ID
     * types store it with no name check. Signature steps store the last frame.
     */
    public void saveBitmapOfCurrentStep() {
        int currentLittlePhaseType = recordManager.getCurrentLittlePhaseType();
        String currentLittlePhaseImageNameArray = recordManager.getCurrentLittlePhaseImageNameArray();
        int currentLittlePhaseLittlePhaseIdCardType = recordManager.getCurrentLittlePhaseLittlePhaseIdCardType();
        // A file-show step writes the placeholder only when some frame has been received, even
        // though the saved image is the drawable rather than that frame.
        if (LittlePhase.PHASE_TYPE.FILE_SHOW.getValue() == currentLittlePhaseType) {
            if (mBitmap != null) {
                String fileName = fileNameCache.putFileShowScreenShotPhotoNameInList(recordManager.getCurrentBigPhaseSequence(), recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentLittlePhaseExecuteTimes());
                if (!currentLittlePhaseImageNameArray.contains(fileName)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(recordManager.getResources(), R.drawable.ic_no_recognition_default);
                    recordManager.saveBitmapToVideoDir(bitmap, fileName);
                    recordManager.addCurrentLittlePhaseImageNameToArray(fileName);
                }
            }
        } else if (LittlePhase.PHASE_TYPE.CARD_SHOW.getValue() == currentLittlePhaseType) {
            if (LittlePhase.ID_TYPE.ID_CARD_FRONT.getValue() == currentLittlePhaseLittlePhaseIdCardType) {
                String fileName = fileNameCache.putIdCardFrontPhotoNameInList(recordManager.getCurrentLittlePhaseIdCardNumber(), recordManager.getCurrentLittlePhaseUserRole(), recordManager.getCurrentLittlePhaseExecuteTimes());
                if (!currentLittlePhaseImageNameArray.contains(fileName)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(recordManager.getResources(), R.drawable.ic_no_recognition_default);
                    recordManager.saveBitmapToVideoDir(bitmap, fileName);
                    recordManager.addCurrentLittlePhaseImageNameToArray(fileName);
                }
            } else if (LittlePhase.ID_TYPE.ID_CARD_BACK.getValue() == currentLittlePhaseLittlePhaseIdCardType) {
                String fileName = fileNameCache.putIdCardBackPhotoNameInList(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentLittlePhaseIdCardNumber(), recordManager.getCurrentLittlePhaseExecuteTimes());
                if (!currentLittlePhaseImageNameArray.contains(fileName)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(recordManager.getResources(), R.drawable.ic_no_recognition_default);
                    recordManager.saveBitmapToVideoDir(bitmap, fileName);
                    recordManager.addCurrentLittlePhaseImageNameToArray(fileName);
                }
            } else if (LittlePhase.ID_TYPE.LICENSE_FRONT.getValue() == currentLittlePhaseLittlePhaseIdCardType) {
                String fileName = fileNameCache.putAgentLicenseFrontPhotoNameInList(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentLittlePhaseExecuteTimes());
                if (!currentLittlePhaseImageNameArray.contains(fileName)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(recordManager.getResources(), R.drawable.ic_no_recognition_default);
                    recordManager.saveBitmapToVideoDir(bitmap, fileName);
                    recordManager.addCurrentLittlePhaseImageNameToArray(fileName);
                }
            } else if (LittlePhase.ID_TYPE.LICENSE_BACK.getValue() == currentLittlePhaseLittlePhaseIdCardType) {
                String fileName = fileNameCache.putAgentLicenseBackPhotoNameInList(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentLittlePhaseExecuteTimes());
                if (!currentLittlePhaseImageNameArray.contains(fileName)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(recordManager.getResources(), R.drawable.ic_no_recognition_default);
                    recordManager.saveBitmapToVideoDir(bitmap, fileName);
                    recordManager.addCurrentLittlePhaseImageNameToArray(fileName);
                }
            } else if (LittlePhase.ID_TYPE.LICENSE_ELEC.getValue() == currentLittlePhaseLittlePhaseIdCardType) {
                // The electronic-licence and both pop-up ID types save the placeholder through
                // saveElectronicBitmap, which receives no file name from this class.
                Bitmap bitmap = BitmapFactory.decodeResource(recordManager.getResources(), R.drawable.ic_no_recognition_default);
                recordManager.saveElectronicBitmap(bitmap);
            } else if (LittlePhase.ID_TYPE.POP_ID_CARD_FRONT.getValue() == currentLittlePhaseLittlePhaseIdCardType) {

                Bitmap bitmap = BitmapFactory.decodeResource(recordManager.getResources(), R.drawable.ic_no_recognition_default);
                recordManager.saveElectronicBitmap(bitmap);
            } else if (LittlePhase.ID_TYPE.POP_ID_CARD_BACK.getValue() == currentLittlePhaseLittlePhaseIdCardType) {
                Bitmap bitmap = BitmapFactory.decodeResource(recordManager.getResources(), R.drawable.ic_no_recognition_default);
                recordManager.saveElectronicBitmap(bitmap);
            }
        } else if (LittlePhase.PHASE_TYPE.SIGN.getValue() == currentLittlePhaseType) {
            // Signature method 1 is skipped. For other methods the name list is reset first, so it
            // ends up holding only the one name added here.
            if (mBitmap != null && recordManager.getCurrentLittlePhaseRemoteSignatureMethod() != 1) {
                recordManager.resetCurrentLittlePhaseImageNameArray();
                // Signature type 1 names the frame as a signature photo; every other type names it
                // as a comment photo.
                if (recordManager.getCurrentLittlePhaseRemoteSignatureType() == 1) {
                    String caOfSignaturePhotoNameInList = fileNameCache.putCaOfSignaturePhotoNameInList();
                    recordManager.saveBitmapToVideoDir(mBitmap, caOfSignaturePhotoNameInList);
                    recordManager.addCurrentLittlePhaseImageNameToArray(caOfSignaturePhotoNameInList);
                } else {
                    String caOfCommentPhotoNameInList = fileNameCache.putCaOfCommentPhotoNameInList();
                    recordManager.saveBitmapToVideoDir(mBitmap, caOfCommentPhotoNameInList);
                    recordManager.addCurrentLittlePhaseImageNameToArray(caOfCommentPhotoNameInList);
                }


            }
        }
    }

    /**
     * The types set here decide which results the local classifier reports. initClassifierType
     * clears them, and it runs again after each success toast.
     */
    public void setClassifierType(ClassifierType... classifierTypes) {
        mnnHelperManager.setClassifierType(classifierTypes);
    }

    public void initClassifierType() {
        mnnHelperManager.setClassifierType();
    }

    public ClassifierType[] getClassifierTypes() {
        return mnnHelperManager.getClassifierTypes();
    }


    /**
     * Closes the local helper and detaches its listeners before clearing it, so a later initAll
     * builds a new one. An exception during this is printed and the helper reference is left
     * unchanged.
     */
    public void release() {
        if (mnnHelperManager != null) {
            try {
                mnnHelperManager.close();
                mnnHelperManager.removeInitListener();
                mnnHelperManager.setClassifierListener(null);
                mnnHelperManager = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The remote helper is closed but the reference is kept; initAll replaces it.
        if (mRemoteMnnClassifierHelper != null) {
            mRemoteMnnClassifierHelper.close();
        }
    }
}
