/*
 * Inflates the activity_remote_video_room layout and gathers 31 of its descendant views, plus the
 * ConstraintLayout root, into final fields so callers can reach them without repeated findViewById
 * calls. Both inflate overloads end in bind. bind looks each view up by id in a fixed order and
 * builds an instance only when every lookup succeeds; otherwise it throws, naming the first id it
 * could not find. The private constructor only stores references, so an instance exists only after
 * a complete, successful bind. getRoot hands back the root that bind received.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfRemotePictureView;
import com.galravo.module_signatureAndComment.view.SignSyncWebView;
import com.galravo.rtc2.render.MyTextureView;
import com.galravo.rtc2.widget.videolayout.TRTCVideoLayoutManager;

public final class ActivityRemoteVideoRoomBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy. bind casts the view it receives to ConstraintLayout, so the
   * layout's top-level element must be a ConstraintLayout or a subclass, or bind fails with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNextStep;

  @NonNull
  public final LinearLayout btnReTry;

  @NonNull
  public final CheckBox cbHideAndShow;

  @NonNull
  public final ImageView ivCheckQualityTestReport;

  @NonNull
  public final ImageView ivRemoteCa;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivSign;

  @NonNull
  public final ImageView ivTitleLeft;

  @NonNull
  public final LinearLayout llBottomWaterMark;

  @NonNull
  public final LinearLayout llQualityTestResult;

  @NonNull
  public final PdfLocalView pdfLocalView;

  @NonNull
  public final PdfRemotePictureView pdfRemotePictureView;

  @NonNull
  public final RecyclerView rcvQualityTestRoot;

  @NonNull
  public final FrameLayout recordFragmentContainerRoot;

  /**
   * Typed as the module's own MyTextureView. bind assigns its lookup result to this type, so the
   * layout element with id surfaceView must be that class or a subclass.
   */
  @NonNull
  public final MyTextureView surfaceView;

  @NonNull
  public final TRTCVideoLayoutManager trtcVideoViewLayout;

  @NonNull
  public final TextView tvAdditionalRecording;

  @NonNull
  public final TextView tvClassifyHintAndResult;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvDoubleFaceDetectionResult;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvQualityCheckPassed;

  @NonNull
  public final TextView tvRecord;

  /**
   * Typed as AppCompatTextView rather than plain TextView, so the view with id tv_record_end must
   * be an AppCompatTextView or a subclass for bind to succeed.
   */
  @NonNull
  public final AppCompatTextView tvRecordEnd;

  @NonNull
  public final TextView tvTimeCost;

  @NonNull
  public final TextView tvTimeWaterMark;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvWarnInfo;

  @NonNull
  public final View vBlack;

  @NonNull
  public final SignSyncWebView wvRemoteCa;

  @NonNull
  public final FrameLayout wvRemoteCaLayout;

  private ActivityRemoteVideoRoomBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNextStep, @NonNull LinearLayout btnReTry, @NonNull CheckBox cbHideAndShow,
      @NonNull ImageView ivCheckQualityTestReport, @NonNull ImageView ivRemoteCa,
      @NonNull ImageView ivShare, @NonNull ImageView ivSign, @NonNull ImageView ivTitleLeft,
      @NonNull LinearLayout llBottomWaterMark, @NonNull LinearLayout llQualityTestResult,
      @NonNull PdfLocalView pdfLocalView, @NonNull PdfRemotePictureView pdfRemotePictureView,
      @NonNull RecyclerView rcvQualityTestRoot, @NonNull FrameLayout recordFragmentContainerRoot,
      @NonNull MyTextureView surfaceView, @NonNull TRTCVideoLayoutManager trtcVideoViewLayout,
      @NonNull TextView tvAdditionalRecording, @NonNull TextView tvClassifyHintAndResult,
      @NonNull TextView tvCountdown, @NonNull TextView tvDoubleFaceDetectionResult,
      @NonNull TextView tvProgress, @NonNull TextView tvQualityCheckPassed,
      @NonNull TextView tvRecord, @NonNull AppCompatTextView tvRecordEnd,
      @NonNull TextView tvTimeCost, @NonNull TextView tvTimeWaterMark, @NonNull TextView tvTimer,
      @NonNull TextView tvWarnInfo, @NonNull View vBlack, @NonNull SignSyncWebView wvRemoteCa,
      @NonNull FrameLayout wvRemoteCaLayout) {
    this.rootView = rootView;
    this.btnNextStep = btnNextStep;
    this.btnReTry = btnReTry;
    this.cbHideAndShow = cbHideAndShow;
    this.ivCheckQualityTestReport = ivCheckQualityTestReport;
    this.ivRemoteCa = ivRemoteCa;
    this.ivShare = ivShare;
    this.ivSign = ivSign;
    this.ivTitleLeft = ivTitleLeft;
    this.llBottomWaterMark = llBottomWaterMark;
    this.llQualityTestResult = llQualityTestResult;
    this.pdfLocalView = pdfLocalView;
    this.pdfRemotePictureView = pdfRemotePictureView;
    this.rcvQualityTestRoot = rcvQualityTestRoot;
    this.recordFragmentContainerRoot = recordFragmentContainerRoot;
    this.surfaceView = surfaceView;
    this.trtcVideoViewLayout = trtcVideoViewLayout;
    this.tvAdditionalRecording = tvAdditionalRecording;
    this.tvClassifyHintAndResult = tvClassifyHintAndResult;
    this.tvCountdown = tvCountdown;
    this.tvDoubleFaceDetectionResult = tvDoubleFaceDetectionResult;
    this.tvProgress = tvProgress;
    this.tvQualityCheckPassed = tvQualityCheckPassed;
    this.tvRecord = tvRecord;
    this.tvRecordEnd = tvRecordEnd;
    this.tvTimeCost = tvTimeCost;
    this.tvTimeWaterMark = tvTimeWaterMark;
    this.tvTimer = tvTimer;
    this.tvWarnInfo = tvWarnInfo;
    this.vBlack = vBlack;
    this.wvRemoteCa = wvRemoteCa;
    this.wvRemoteCaLayout = wvRemoteCaLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached. The caller must attach getRoot() itself.
   */
  @NonNull
  public static ActivityRemoteVideoRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given, it only supplies layout params for the root during inflation.
   * Attaching is a separate step, so passing true for attachToParent requires a non-null parent.
   */
  @NonNull
  public static ActivityRemoteVideoRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_remote_video_room, parent, false);
    // The root is added here after inflation rather than through inflate's attach flag. That way
    // root stays the layout's own top view, and bind receives it instead of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child view under rootView and returns the filled binding, or throws
   * NullPointerException naming the first missing id. A view found with the wrong class fails at
   * its assignment with ClassCastException instead.
   */
  @NonNull
  public static ActivityRemoteVideoRoomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup and never reset. When any lookup returns null and breaks out of
    // this block, id still holds the id that was not found, and the code after the block reports
    // it.
    missingId: {
      // Lookups run in this order, so when several ids are absent only the first one here is
      // reported. For example, with both iv_share and tv_timer absent, btn_nextStep through
      // iv_remote_ca succeed, id becomes R.id.iv_share, that lookup returns null, and the
      // exception names iv_share.
      id = R.id.btn_nextStep;
      // findChildViewById searches below rootView for this id. Its generic result is cast to
      // Button at this assignment.
      Button btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.btn_reTry;
      LinearLayout btnReTry = ViewBindings.findChildViewById(rootView, id);
      if (btnReTry == null) {
        break missingId;
      }

      id = R.id.cb_hide_and_show;
      CheckBox cbHideAndShow = ViewBindings.findChildViewById(rootView, id);
      if (cbHideAndShow == null) {
        break missingId;
      }

      id = R.id.iv_check_quality_test_report;
      ImageView ivCheckQualityTestReport = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckQualityTestReport == null) {
        break missingId;
      }

      id = R.id.iv_remote_ca;
      ImageView ivRemoteCa = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoteCa == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.iv_sign;
      ImageView ivSign = ViewBindings.findChildViewById(rootView, id);
      if (ivSign == null) {
        break missingId;
      }

      id = R.id.iv_title_left;
      ImageView ivTitleLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleLeft == null) {
        break missingId;
      }

      id = R.id.ll_bottom_water_mark;
      LinearLayout llBottomWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (llBottomWaterMark == null) {
        break missingId;
      }

      id = R.id.ll_quality_test_result;
      LinearLayout llQualityTestResult = ViewBindings.findChildViewById(rootView, id);
      if (llQualityTestResult == null) {
        break missingId;
      }

      id = R.id.pdf_local_view;
      PdfLocalView pdfLocalView = ViewBindings.findChildViewById(rootView, id);
      if (pdfLocalView == null) {
        break missingId;
      }

      id = R.id.pdf_remote_picture_view;
      PdfRemotePictureView pdfRemotePictureView = ViewBindings.findChildViewById(rootView, id);
      if (pdfRemotePictureView == null) {
        break missingId;
      }

      id = R.id.rcv_quality_test_root;
      RecyclerView rcvQualityTestRoot = ViewBindings.findChildViewById(rootView, id);
      if (rcvQualityTestRoot == null) {
        break missingId;
      }

      id = R.id.record_fragment_container_root;
      FrameLayout recordFragmentContainerRoot = ViewBindings.findChildViewById(rootView, id);
      if (recordFragmentContainerRoot == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      // The result is cast to MyTextureView here. A view of another class under this id throws
      // ClassCastException rather than reaching the missing-id path.
      MyTextureView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.trtc_video_view_layout;
      TRTCVideoLayoutManager trtcVideoViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (trtcVideoViewLayout == null) {
        break missingId;
      }

      id = R.id.tv_additional_recording;
      TextView tvAdditionalRecording = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalRecording == null) {
        break missingId;
      }

      id = R.id.tv_classifyHintAndResult;
      TextView tvClassifyHintAndResult = ViewBindings.findChildViewById(rootView, id);
      if (tvClassifyHintAndResult == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tv_doubleFaceDetectionResult;
      TextView tvDoubleFaceDetectionResult = ViewBindings.findChildViewById(rootView, id);
      if (tvDoubleFaceDetectionResult == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_quality_check_passed;
      TextView tvQualityCheckPassed = ViewBindings.findChildViewById(rootView, id);
      if (tvQualityCheckPassed == null) {
        break missingId;
      }

      id = R.id.tv_record;
      TextView tvRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvRecord == null) {
        break missingId;
      }

      id = R.id.tv_record_end;
      AppCompatTextView tvRecordEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordEnd == null) {
        break missingId;
      }

      id = R.id.tv_timeCost;
      TextView tvTimeCost = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeCost == null) {
        break missingId;
      }

      id = R.id.tv_time_water_mark;
      TextView tvTimeWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeWaterMark == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tv_warnInfo;
      TextView tvWarnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvWarnInfo == null) {
        break missingId;
      }

      id = R.id.v_black;
      View vBlack = ViewBindings.findChildViewById(rootView, id);
      if (vBlack == null) {
        break missingId;
      }

      id = R.id.wv_remote_ca;
      SignSyncWebView wvRemoteCa = ViewBindings.findChildViewById(rootView, id);
      if (wvRemoteCa == null) {
        break missingId;
      }

      id = R.id.wv_remote_ca_layout;
      FrameLayout wvRemoteCaLayout = ViewBindings.findChildViewById(rootView, id);
      if (wvRemoteCaLayout == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null. rootView is cast only here, after the
      // lookups, so a missing child is reported before a wrong root type would be.
      return new ActivityRemoteVideoRoomBinding((ConstraintLayout) rootView, btnNextStep, btnReTry,
          cbHideAndShow, ivCheckQualityTestReport, ivRemoteCa, ivShare, ivSign, ivTitleLeft,
          llBottomWaterMark, llQualityTestResult, pdfLocalView, pdfRemotePictureView,
          rcvQualityTestRoot, recordFragmentContainerRoot, surfaceView, trtcVideoViewLayout,
          tvAdditionalRecording, tvClassifyHintAndResult, tvCountdown, tvDoubleFaceDetectionResult,
          tvProgress, tvQualityCheckPassed, tvRecord, tvRecordEnd, tvTimeCost, tvTimeWaterMark,
          tvTimer, tvWarnInfo, vBlack, wvRemoteCa, wvRemoteCaLayout);
    }
    // getResourceName turns the numeric id into its full name of the form package:id/entry, so the
    // message ends with, e.g., :id/iv_share. It throws Resources.NotFoundException if rootView's
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is caught here, so the exception propagates out of bind and out of whichever inflate
    // overload called it, leaving no binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
