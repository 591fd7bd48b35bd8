/*
 * Runs a sign-confirmation sub-phase: when the view is created it resets its flags, plays the
 * sub-phase's audio clips one after another, and at the same time requests the files to be signed
 * through a helper. The returned URLs are pre-downloaded to local paths for the order, then shown,
 * announced with a show-confirm group message and followed by a queued start-phase message. Fetch
 * and download failures open retry dialogs, and after repeated fetch failures the user may switch
 * to offline presentation. The shared isOfflineMode flag makes late callbacks return early once
 * offline mode is on.
 */
package com.galravo.module_recording.module_remote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StFileUtil;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.AiOrderFileInfo;
import com.galravo.module_base.helper.StFileListDownloadHelper;
import com.galravo.module_base.listener.IStFileListDownloadListener;
import com.galravo.module_base.mnn.ClassifierType;
import com.galravo.module_recording.module_remote.extension.RecordManager;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureInformation;
import com.galravo.module_signatureAndComment.bean.SignConfirmPictureUrlData;
import com.galravo.module_signatureAndComment.helper.GetSignaturePictureInformationHelper;
import com.galravo.module_signatureAndComment.listener.GetSignaturePictureInformationListener;
import com.galravo.rtc2.utils.MsgFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 签字确认小阶段界面
 */
public class SignConfirmFragment extends PhaseFragment {

	private TextView tvFileShowLittlePhaseTtsContent;
	private View rootView;//Fragment的根布局

	//签字确认文件获取失败重试次数
	private int reloadTimes;

	public SignConfirmFragment() {
	}

	/**
	 * Stores the manager through which every phase, audio, dialog and messaging call in this
	 * fragment is made.
	 */
	public SignConfirmFragment(RecordManager recordManager) {
		this.recordManager = recordManager;
	}

	/**
	 * Left empty, so hiding or showing content leaves this fragment's view unchanged.
	 */
	@Override
	public void hideAndShowContent(boolean isHide) {}

	//标记是否开启线下模式
	boolean isOfflineMode;

	//特殊标记--是否需要显示操作下一步按钮
	private boolean isNeedShowNextStepButton;

	private void initData() {}

	private void initView() {
		tvFileShowLittlePhaseTtsContent = (TextView) rootView.findViewById(R.id.tv_fileShowLittlePhaseTtsContent);
	}

	//播放本地TTS，逐个播放片段，播放完毕后进入签字确认
	private void playNativeSoundInSignConfirmLittlePhase(final int ttsIndex) {
		String static_audio = recordManager.getCurrentLittlePhaseMp3FilePath(ttsIndex);

		// The chain ends at the first index whose path is null or whose file has no size. If clips
		// exist for indexes 0 and 1 but not for 2, two clips play and index 2 lands here.
		if (static_audio == null || StFileUtil.getInstance().getFileSize(new File(static_audio)) <= 0) {
			//先使能Classifier解析
			recordManager.setClassifierType(ClassifierType.DOUBLE_FACE_DETECTION, ClassifierType.FILE_SHOW);

			recordManager.setLittlePhaseTTsFinishTime();

			recordManager.onSignConfirmTtsFinished();

			//已切换到线下模式时，检查线下模式状态
			if (isNeedShowNextStepButton) {
				// Set only when the user picked offline presentation after repeated fetch
				// failures, so the offline status is checked only once the audio has finished.
				recordManager.checkSignConfirmOfflineModeStatus();
			}
		} else {
			//播放完当前片段后播放下一个
			recordManager.playBGM(static_audio, () -> playNativeSoundInSignConfirmLittlePhase(ttsIndex + 1));
		}
	}

	/**
	 * 显示签字确认文件图片，并通知开始该片段
	 *
	 * @param filePaths      文件路径列表
	 * @param thumbFilePaths 缩略图路径列表
	 * @param isImage        服务器返回的文件类型是否为图片
	 */
	final void showSignConfirmPicture(ArrayList<String> filePaths, ArrayList<String> thumbFilePaths, final boolean isImage) {
		// Once offline mode is on, pictures that arrive late are not shown and no messages are
		// sent.
		if (isOfflineMode) {
			return;
		}

		recordManager.showSignConfirmFileByImageLogic(filePaths, thumbFilePaths, isImage);

		// The manager's sequences are zero-based and go out one-based: big phase 0 and little
		// phase 2 are sent as 1 and 3.
		String showConfirmOfMsg = MsgFactory.createMsgShowConfirm(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1);
		recordManager.sendGroupMessage(showConfirmOfMsg);

		recordManager.addMsgQueue(MsgFactory.createMsgStartPhase(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1));
	}

	/**
	 * 预下载签字确认文件图片，下载完成后显示
	 */
	final void downloadSignConfirmSize(final ArrayList<String> filePaths, final boolean isImage) {
		// The three lists are built in step, and each local file is named from getOslpId() and the
		// index i with a .jpg suffix.
		final ArrayList<String> downloadFilePaths = new ArrayList<>();
		final ArrayList<String> thumbFilePaths = new ArrayList<>();
		List<AiOrderFileInfo> aiOrderFileInfoList = new ArrayList<>();
		for (int i = 0; i < filePaths.size(); i++) {
			final File preDownloadFile = AiOrderFileManager.getInstance().addFileInAiOrderPreDownloadDir(
					recordManager.getCurrentUser(),
					String.valueOf(recordManager.getOrderRecordId()),
					recordManager.getOslpId() + i + ".jpg"
			);
			// A null file is skipped, so the lists can be shorter than filePaths and their
			// positions may no longer match the input URLs.
			if (preDownloadFile != null) {
				String downloadFilePath = preDownloadFile.getAbsolutePath();
				// Every ".jpg" in the absolute path is replaced, for example ".../x0.jpg" becomes
				// ".../x0_thumbnail.jpg".
				String thumbFilePath = preDownloadFile.getAbsolutePath().replace(".jpg", "_thumbnail.jpg");
				downloadFilePaths.add(downloadFilePath);
				thumbFilePaths.add(thumbFilePath);
				AiOrderFileInfo aiOrderFileInfo = new AiOrderFileInfo().setFile(preDownloadFile).setDownloadLink(filePaths.get(i));
				aiOrderFileInfoList.add(aiOrderFileInfo);
			}
		}

		// 批量下载反馈
		StFileListDownloadHelper.config(recordManager.getContext())
				.addListener(new IStFileListDownloadListener() {
					@Override
					public void onSuccess() {
						recordManager.closeLoadingDialog();

						if (isOfflineMode) {
							return;
						}
						showSignConfirmPicture(downloadFilePaths, thumbFilePaths, isImage);
					}

					@Override
					public void onFailure(long errorCode, String errorMsg) {
						recordManager.closeLoadingDialog();
						if (isOfflineMode) {
							return;
						}
						// The first listener shows the pictures from the original remote URLs with
						// an empty thumbnail list. The second repeats the whole batch download
						// with the same URLs.
						recordManager.showConfirmDialog("温馨提示", "下载失败请重试", "不重试", "重试", new OnNonDoubleClickListener() {
							@Override
							public void onNonDoubleClick(View v) {
								showSignConfirmPicture(filePaths, new ArrayList<String>(), isImage);
							}
						}, new OnNonDoubleClickListener() {
							@Override
							public void onNonDoubleClick(View v) {
								downloadSignConfirmSize(filePaths, isImage);
							}
						});
					}
				})
				.downloadPreload(aiOrderFileInfoList, true);
	}

	/**
	 * 从服务器获取签字确认文件信息
	 */
	private void getSignConfirmResource() {

		if (isOfflineMode) {
			return;
		}

		GetSignaturePictureInformationHelper helper = GetSignaturePictureInformationHelper.config(recordManager.getContext())
				.addListener(new GetSignaturePictureInformationListener() {
					@Override
					public void onStart() {
						recordManager.showLoadingDialog("签字文件获取中，请稍后…");
					}

					@Override
					public void onSuccess(SignConfirmPictureInformation data) {
						if (isOfflineMode) {
							return;
						}
						// A null or empty image list means there is nothing to sign, so the flow
						// moves straight to the next-step button.
						if (data.getImageVOS() != null && data.getImageVOS().size() > 0) {
							ArrayList<String> localPaths = new ArrayList<>();
							for (SignConfirmPictureUrlData signConfirmPictureUrlData : data.getImageVOS()) {
								localPaths.add(signConfirmPictureUrlData.getUrl());
							}
							// Only the exact string "image" counts as an image type; a null or any
							// other file type gives false.
							boolean isImage = data.getFileType() != null && data.getFileType().equals("image");

							// The loading dialog stays open here, and the download callbacks close
							// it.
							downloadSignConfirmSize(localPaths, isImage);
						} else {
							recordManager.closeLoadingDialog();
							//没有签字文件，直接显示下一步按钮
							recordManager.showAndEnableButtonOfNextStep();
						}
					}

					@Override
					public void onFailure(long errorCode, String errorMsg) {
						recordManager.closeLoadingDialog();
						if (isOfflineMode) {
							return;
						}

						// reloadTimes starts at 0. The first two failures raise it to 1 and then 2
						// and show the plain retry alert. From the third failure on, it stays at 2
						// and the two-option dialog appears each time.
						if (reloadTimes >= 2) {
							recordManager.showConfirmDialog("温馨提示", "签字文件获取失败", "重试", "线下出示", new OnNonDoubleClickListener() {
								@Override
								public void onNonDoubleClick(View v) {
									getSignConfirmResource();
								}
							}, new OnNonDoubleClickListener() {
								@Override
								public void onNonDoubleClick(View v) {
									//切到线下模式
									isNeedShowNextStepButton = true;
									// The offline message is queued before the flag is set, and
									// the flag then makes pending fetch and download callbacks
									// return early.
									recordManager.addMsgQueue(MsgFactory.createMsgSignConfirmOfflineMode(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1));
									isOfflineMode = true;
								}
							});
						} else {
							reloadTimes++;
							recordManager.showAlertDialog("签字文件获取失败，请点击重试", "重试", new OnNonDoubleClickListener() {
								@Override
								public void onNonDoubleClick(View v) {
									getSignConfirmResource();
								}
							});
						}
					}
				});

		//根据合并类型选择获取方式
		if (recordManager.getCurrentLittlePhaseRemoteSignatureConfirmMergeType() == 1) {
			// A merge type of 1 queries by order, product and signing object; any other value
			// queries by the sub-phase's origin file name.
			helper.getCustomerSignConfirmInformation(recordManager.getOrderRecordId(), recordManager.getOrderId(),
					recordManager.getCurrentLittlePhaseProductCode(), recordManager.getCurrentLittlePhaseRemoteSignConfirmObject(),
					recordManager.getCurrentLittlePhaseSignatureConfirmType());
		} else {
			helper.getSITUSignConfirmInformation(recordManager.getOrderRecordId(), recordManager.getCurrentLittlePhaseOriginFileName());
		}
	}

	/**
	 * Repeated calls do nothing once offline. The flag is set before the dialog so outstanding
	 * callbacks stop at once, but the offline message is queued only when the user taps the
	 * button. isNeedShowNextStepButton is left unchanged here.
	 */
	public void showSignConfirmRemoteOfflineModeTips() {

		if (isOfflineMode) {
			return;
		}

		//切换为线下模式
		isOfflineMode = true;

		//关闭所有的弹框
		recordManager.closeAllDialog();

		//出现客户端打开文件下载异常，引导切换线下模式的弹框
		recordManager.showAlertDialog("客户端签字文件获取失败，请进行线下出示", "确定", new OnNonDoubleClickListener() {

			@Override
			public void onNonDoubleClick(View v) {
				recordManager.addMsgQueue(MsgFactory.createMsgSignConfirmOfflineMode(recordManager.getCurrentLittlePhaseIdentityNum(), recordManager.getCurrentBigPhaseSequence() + 1, recordManager.getCurrentLittlePhaseSequence() + 1));
			}
		});

	}

	/**
	 * Resets all per-run state before audio playback and the file fetch start, so a rerun begins
	 * with no retries counted and online mode on.
	 */
	public void initEvent() {

		isOfflineMode = false;//初始化是联网模式

		isNeedShowNextStepButton = false;

		reloadTimes = 0;

		recordManager.setCurrentBigPhaseBeginTime();

		recordManager.setLittlePhaseTTsBeginTime();
		// 修改显示框的内容
		tvFileShowLittlePhaseTtsContent.setText(recordManager.getCurrentLittlePhaseTtsContent());
		playNativeSoundInSignConfirmLittlePhase(0);

		//获取签字确认文件
		getSignConfirmResource();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.childview_sign_confirm_fragment_root, container, false);
		// initView must run before initEvent, because initEvent writes to the text view that
		// initView looks up.
		initView();
		initData();
		initEvent();
		return rootView;
	}
}
