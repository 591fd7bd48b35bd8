/*
 * Gives typed references to the views of the activity_ai_order_record_screen layout, so callers
 * can use them without looking each one up by ID. Callers get an instance from one of the two
 * inflate methods, which build the view tree and pass its root to bind, or they call bind directly
 * on a tree that already exists. bind looks up every required child ID in a fixed order and calls
 * the private constructor only when all of them are present; the constructor copies each reference
 * into a final field. If the layout lacks any of these IDs, bind throws instead of returning a
 * partly filled object, so every field of a returned instance is non-null. getRoot returns the
 * top-level ConstraintLayout, the view that must be placed in a window or parent for the rest to
 * appear.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.otaliastudios.cameraview.CameraView;
import com.galravo.app.R;
import com.galravo.module_recording.module_videoRecordBase.view.CardShowView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfLocalView;
import com.galravo.module_recording.module_videoRecordBase.view.PdfPictureView;

/**
 * Holds no state beyond view references, and each field is final and assigned once in the private
 * constructor, so an instance always points at the tree it was built from. Inflating the layout
 * again needs a new instance rather than an update to this one.
 */
public final class ActivityAiOrderRecordScreenBinding implements ViewBinding {
  /**
   * Top of the bound hierarchy, kept private and reachable only through getRoot. bind casts the
   * root view to ConstraintLayout, so the layout's outermost element must be that type or binding
   * fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btnAskReplay and btnNextStep are plain Buttons, and no listener is attached to them here, so a
   * click does nothing until a caller sets one.
   */
  @NonNull
  public final Button btnAskReplay;

  @NonNull
  public final Button btnNextStep;

  /**
   * Typed as LinearLayout rather than Button, so only View and LinearLayout methods are reachable
   * through it; setOnClickListener still works because every View has it.
   */
  @NonNull
  public final LinearLayout btnReTry;

  /**
   * Preview view from the otaliastudios CameraView library. The binding only stores the reference,
   * so opening, closing and tying the camera to a lifecycle are not done by this class.
   */
  @NonNull
  public final CameraView cameraView;

  /**
   * CardShowView, PdfLocalView and PdfPictureView are the recording module's own view classes;
   * bind finds them like any other view, so the layout elements with their IDs must be exactly
   * these classes.
   */
  @NonNull
  public final CardShowView cardShowView;

  /**
   * The checked state is never read or changed here, so it starts as the layout declares.
   */
  @NonNull
  public final CheckBox cbHideAndShow;

  /**
   * The ConstraintLayout fields from clArtificialReadLittlePhase to clViewGroup are each found by
   * their own ID; the binding leaves their visibility as the layout sets it, so any switching
   * between them happens outside this class.
   */
  @NonNull
  public final ConstraintLayout clArtificialReadLittlePhase;

  @NonNull
  public final ConstraintLayout clAskLittlePhase;

  @NonNull
  public final ConstraintLayout clCardShowLittlePhase;

  @NonNull
  public final ConstraintLayout clCommonLittlePhase;

  @NonNull
  public final ConstraintLayout clFacePairLittlePhase;

  @NonNull
  public final ConstraintLayout clFileShowLittlePhase;

  @NonNull
  public final ConstraintLayout clQrCodeSignature;

  @NonNull
  public final ConstraintLayout clSignatureLittlePhase;

  @NonNull
  public final ConstraintLayout clStateLittlePhase;

  @NonNull
  public final ConstraintLayout clViewGroup;

  /**
   * Group is a ConstraintLayout helper that applies its visibility and elevation to every view it
   * references, so changing this one field shows or hides those views together and can override
   * visibility set on them one by one.
   */
  @NonNull
  public final Group fileShowLittlePhaseGroup;

  @NonNull
  public final ImageView ivCheckQualityTestReport;

  /**
   * The AppCompat-typed image and text fields expose AppCompat methods directly; the others are
   * typed as the base framework classes, so those extra methods need a cast.
   */
  @NonNull
  public final AppCompatImageView ivFacePairRecognitionBox;

  @NonNull
  public final AppCompatImageView ivQrCodeSignature;

  @NonNull
  public final ImageView ivSign;

  /**
   * The three title and sign ImageViews keep the drawables the layout gives them; no image is
   * loaded here.
   */
  @NonNull
  public final ImageView ivTitleBack;

  @NonNull
  public final ImageView ivTitleLeft;

  /**
   * The LinearLayout fields are containers found by ID; the binding does not record which of the
   * other fields sit inside which container.
   */
  @NonNull
  public final LinearLayout llAskRoot;

  @NonNull
  public final LinearLayout llBottomWaterMark;

  @NonNull
  public final LinearLayout llFaceCenter;

  @NonNull
  public final LinearLayout llQrCodeSignature;

  @NonNull
  public final LinearLayout llQualityTestResult;

  @NonNull
  public final PdfLocalView pdfLocalView;

  @NonNull
  public final PdfPictureView pdfPictureView;

  /**
   * A RecyclerView shows no items until a layout manager and an adapter are attached, and neither
   * is set here, so the caller must do both.
   */
  @NonNull
  public final RecyclerView rcvQualityTestRoot;

  /**
   * The three NestedScrollView fields are looked up separately from the TextViews with similar
   * names, so the binding does not link a scroll view to the text it may hold; scroll position is
   * left to callers.
   */
  @NonNull
  public final NestedScrollView svArtificialReadLittlePhaseTtsContent;

  @NonNull
  public final NestedScrollView svAskLittlePhaseTtsContent;

  @NonNull
  public final NestedScrollView svStateLittlePhaseTtsContent;

  /**
   * The TextView fields from here down hold whatever text the layout declares until a caller sets
   * it; this class never writes text to any of them.
   */
  @NonNull
  public final TextView tvAdditionalRecording;

  @NonNull
  public final TextView tvAddressAndTime;

  @NonNull
  public final TextView tvArtificialReadLittlePhaseTitle;

  @NonNull
  public final TextView tvArtificialReadLittlePhaseTtsContent;

  @NonNull
  public final TextView tvAskLittlePhaseHint;

  @NonNull
  public final TextView tvAskLittlePhaseTitle;

  @NonNull
  public final TextView tvAskLittlePhaseTtsContent;

  @NonNull
  public final TextView tvCardShowLittlePhaseTtsContent;

  @NonNull
  public final TextView tvCardShowRecognitionBox;

  @NonNull
  public final TextView tvClassifyHintAndResult;

  @NonNull
  public final TextView tvCommonLittlePhaseTtsContent;

  /**
   * tvCountdown and tvTimer are only text views; no counting or timing logic is bound to them
   * here.
   */
  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvFacePairLittlePhaseTtsContent;

  @NonNull
  public final TextView tvFacePairTip;

  @NonNull
  public final TextView tvFacesInSameFrameDetectionResult;

  @NonNull
  public final TextView tvFileShowLittlePhaseTtsContent;

  @NonNull
  public final TextView tvFileShowRecognitionBox;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final AppCompatTextView tvQrCodeSignatureNext;

  @NonNull
  public final AppCompatTextView tvQrCodeSignatureRole;

  @NonNull
  public final AppCompatTextView tvQrCodeSignatureTitle;

  @NonNull
  public final TextView tvQualityCheckPassed;

  @NonNull
  public final TextView tvRecord;

  @NonNull
  public final AppCompatTextView tvRecordEnd;

  @NonNull
  public final TextView tvSignatureLittlePhaseTtsContent;

  @NonNull
  public final TextView tvStateLittlePhaseTitle;

  @NonNull
  public final TextView tvStateLittlePhaseTtsContent;

  @NonNull
  public final TextView tvTimeCost;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final TextView tvWarnInfo;

  /**
   * vBackground and vBlack are typed as plain View, so only View methods such as setVisibility or
   * setBackgroundColor are reachable without a cast.
   */
  @NonNull
  public final View vBackground;

  @NonNull
  public final View vBlack;

  /**
   * Private, so bind is the only way to build an instance, and bind has already rejected every
   * null; the constructor itself checks nothing and only stores references. Its parameter order
   * must match the argument list in bind exactly, because many neighbours share a type and a swap
   * would compile yet bind the wrong view.
   */
  private ActivityAiOrderRecordScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAskReplay, @NonNull Button btnNextStep, @NonNull LinearLayout btnReTry,
      @NonNull CameraView cameraView, @NonNull CardShowView cardShowView,
      @NonNull CheckBox cbHideAndShow, @NonNull ConstraintLayout clArtificialReadLittlePhase,
      @NonNull ConstraintLayout clAskLittlePhase, @NonNull ConstraintLayout clCardShowLittlePhase,
      @NonNull ConstraintLayout clCommonLittlePhase, @NonNull ConstraintLayout clFacePairLittlePhase,
      @NonNull ConstraintLayout clFileShowLittlePhase, @NonNull ConstraintLayout clQrCodeSignature,
      @NonNull ConstraintLayout clSignatureLittlePhase, @NonNull ConstraintLayout clStateLittlePhase,
      @NonNull ConstraintLayout clViewGroup, @NonNull Group fileShowLittlePhaseGroup,
      @NonNull ImageView ivCheckQualityTestReport,
      @NonNull AppCompatImageView ivFacePairRecognitionBox,
      @NonNull AppCompatImageView ivQrCodeSignature, @NonNull ImageView ivSign,
      @NonNull ImageView ivTitleBack, @NonNull ImageView ivTitleLeft,
      @NonNull LinearLayout llAskRoot, @NonNull LinearLayout llBottomWaterMark,
      @NonNull LinearLayout llFaceCenter, @NonNull LinearLayout llQrCodeSignature,
      @NonNull LinearLayout llQualityTestResult, @NonNull PdfLocalView pdfLocalView,
      @NonNull PdfPictureView pdfPictureView, @NonNull RecyclerView rcvQualityTestRoot,
      @NonNull NestedScrollView svArtificialReadLittlePhaseTtsContent,
      @NonNull NestedScrollView svAskLittlePhaseTtsContent,
      @NonNull NestedScrollView svStateLittlePhaseTtsContent,
      @NonNull TextView tvAdditionalRecording, @NonNull TextView tvAddressAndTime,
      @NonNull TextView tvArtificialReadLittlePhaseTitle,
      @NonNull TextView tvArtificialReadLittlePhaseTtsContent,
      @NonNull TextView tvAskLittlePhaseHint, @NonNull TextView tvAskLittlePhaseTitle,
      @NonNull TextView tvAskLittlePhaseTtsContent, @NonNull TextView tvCardShowLittlePhaseTtsContent,
      @NonNull TextView tvCardShowRecognitionBox, @NonNull TextView tvClassifyHintAndResult,
      @NonNull TextView tvCommonLittlePhaseTtsContent, @NonNull TextView tvCountdown,
      @NonNull TextView tvFacePairLittlePhaseTtsContent, @NonNull TextView tvFacePairTip,
      @NonNull TextView tvFacesInSameFrameDetectionResult,
      @NonNull TextView tvFileShowLittlePhaseTtsContent,
      @NonNull TextView tvFileShowRecognitionBox, @NonNull TextView tvProgress,
      @NonNull AppCompatTextView tvQrCodeSignatureNext,
      @NonNull AppCompatTextView tvQrCodeSignatureRole,
      @NonNull AppCompatTextView tvQrCodeSignatureTitle,
      @NonNull TextView tvQualityCheckPassed, @NonNull TextView tvRecord,
      @NonNull AppCompatTextView tvRecordEnd, @NonNull TextView tvSignatureLittlePhaseTtsContent,
      @NonNull TextView tvStateLittlePhaseTitle, @NonNull TextView tvStateLittlePhaseTtsContent,
      @NonNull TextView tvTimeCost, @NonNull TextView tvTimer, @NonNull TextView tvWarnInfo,
      @NonNull View vBackground, @NonNull View vBlack) {
    // The stored root is the same object that was passed to bind, already cast to
    // ConstraintLayout.
    this.rootView = rootView;
    this.btnAskReplay = btnAskReplay;
    this.btnNextStep = btnNextStep;
    this.btnReTry = btnReTry;
    this.cameraView = cameraView;
    this.cardShowView = cardShowView;
    this.cbHideAndShow = cbHideAndShow;
    this.clArtificialReadLittlePhase = clArtificialReadLittlePhase;
    this.clAskLittlePhase = clAskLittlePhase;
    this.clCardShowLittlePhase = clCardShowLittlePhase;
    this.clCommonLittlePhase = clCommonLittlePhase;
    this.clFacePairLittlePhase = clFacePairLittlePhase;
    this.clFileShowLittlePhase = clFileShowLittlePhase;
    this.clQrCodeSignature = clQrCodeSignature;
    this.clSignatureLittlePhase = clSignatureLittlePhase;
    this.clStateLittlePhase = clStateLittlePhase;
    this.clViewGroup = clViewGroup;
    this.fileShowLittlePhaseGroup = fileShowLittlePhaseGroup;
    this.ivCheckQualityTestReport = ivCheckQualityTestReport;
    this.ivFacePairRecognitionBox = ivFacePairRecognitionBox;
    this.ivQrCodeSignature = ivQrCodeSignature;
    this.ivSign = ivSign;
    this.ivTitleBack = ivTitleBack;
    this.ivTitleLeft = ivTitleLeft;
    this.llAskRoot = llAskRoot;
    this.llBottomWaterMark = llBottomWaterMark;
    this.llFaceCenter = llFaceCenter;
    this.llQrCodeSignature = llQrCodeSignature;
    this.llQualityTestResult = llQualityTestResult;
    this.pdfLocalView = pdfLocalView;
    this.pdfPictureView = pdfPictureView;
    this.rcvQualityTestRoot = rcvQualityTestRoot;
    this.svArtificialReadLittlePhaseTtsContent = svArtificialReadLittlePhaseTtsContent;
    this.svAskLittlePhaseTtsContent = svAskLittlePhaseTtsContent;
    this.svStateLittlePhaseTtsContent = svStateLittlePhaseTtsContent;
    this.tvAdditionalRecording = tvAdditionalRecording;
    this.tvAddressAndTime = tvAddressAndTime;
    this.tvArtificialReadLittlePhaseTitle = tvArtificialReadLittlePhaseTitle;
    this.tvArtificialReadLittlePhaseTtsContent = tvArtificialReadLittlePhaseTtsContent;
    this.tvAskLittlePhaseHint = tvAskLittlePhaseHint;
    this.tvAskLittlePhaseTitle = tvAskLittlePhaseTitle;
    this.tvAskLittlePhaseTtsContent = tvAskLittlePhaseTtsContent;
    this.tvCardShowLittlePhaseTtsContent = tvCardShowLittlePhaseTtsContent;
    this.tvCardShowRecognitionBox = tvCardShowRecognitionBox;
    this.tvClassifyHintAndResult = tvClassifyHintAndResult;
    this.tvCommonLittlePhaseTtsContent = tvCommonLittlePhaseTtsContent;
    this.tvCountdown = tvCountdown;
    this.tvFacePairLittlePhaseTtsContent = tvFacePairLittlePhaseTtsContent;
    this.tvFacePairTip = tvFacePairTip;
    this.tvFacesInSameFrameDetectionResult = tvFacesInSameFrameDetectionResult;
    this.tvFileShowLittlePhaseTtsContent = tvFileShowLittlePhaseTtsContent;
    this.tvFileShowRecognitionBox = tvFileShowRecognitionBox;
    this.tvProgress = tvProgress;
    this.tvQrCodeSignatureNext = tvQrCodeSignatureNext;
    this.tvQrCodeSignatureRole = tvQrCodeSignatureRole;
    this.tvQrCodeSignatureTitle = tvQrCodeSignatureTitle;
    this.tvQualityCheckPassed = tvQualityCheckPassed;
    this.tvRecord = tvRecord;
    this.tvRecordEnd = tvRecordEnd;
    this.tvSignatureLittlePhaseTtsContent = tvSignatureLittlePhaseTtsContent;
    this.tvStateLittlePhaseTitle = tvStateLittlePhaseTitle;
    this.tvStateLittlePhaseTtsContent = tvStateLittlePhaseTtsContent;
    this.tvTimeCost = tvTimeCost;
    this.tvTimer = tvTimer;
    this.tvWarnInfo = tvWarnInfo;
    this.vBackground = vBackground;
    // This is the last assignment. Nothing is initialised later, so an instance is complete as
    // soon as bind returns it.
    this.vBlack = vBlack;
  }

  /**
   * ViewBinding declares getRoot as returning View; this override narrows the return type to
   * ConstraintLayout so callers get layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored reference, so repeated calls give the same object.
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is attached nowhere and its layout parameters are not
   * taken from a container; the caller must add it to a window or view group.
   */
  @NonNull
  public static ActivityAiOrderRecordScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false is valid because the attach branch in the three-argument form is
    // then never taken.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the body calls parent.addView
   * directly; when it is false, parent may be null and is used only for layout parameters.
   */
  @NonNull
  public static ActivityAiOrderRecordScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, even when the caller asked to attach. With true the inflater
    // would return the parent instead of the layout's own root, and the ConstraintLayout cast in
    // bind would fail. The parent is still passed so the root gets layout parameters suited to
    // that container.
    View root = inflater.inflate(R.layout.activity_ai_order_record_screen, parent, false);
    if (attachToParent) {
      // addView with no index appends, so the inflated root becomes the parent's last child.
      parent.addView(root);
    }
    // Binding runs after attaching, so if a lookup fails the exception is thrown while the root is
    // already inside parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree contains every required ID, whether it came from inflate or
   * elsewhere. It never returns null: it either returns a full instance or throws.
   */
  @NonNull
  public static ActivityAiOrderRecordScreenBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // Labeled block: each failed lookup breaks out of it, skips the return at its end, and drops
    // to the error code below. At that point id holds the ID of the lookup that just failed.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing only the earliest is
      // reported. Example: if both tv_timer and v_black are absent, the tv_timer lookup breaks
      // first and the message names tv_timer; v_black is never searched.
      id = R.id.btn_ask_replay;
      // findChildViewById returns a generic View subtype, so this assignment casts implicitly; an
      // element with this ID but another class throws ClassCastException here rather than the
      // missing-view error.
      Button btnAskReplay = ViewBindings.findChildViewById(rootView, id);
      if (btnAskReplay == null) {
        break missingId;
      }

      id = R.id.btn_nextStep;
      Button btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.btn_reTry;
      // Expects a LinearLayout under this ID even though the ID reads like a button; a Button
      // element here would fail the implicit cast.
      LinearLayout btnReTry = ViewBindings.findChildViewById(rootView, id);
      if (btnReTry == null) {
        break missingId;
      }

      id = R.id.cameraView;
      // Every lookup searches beneath rootView; a null result, not an exception, is what sends
      // control to the missing-view path.
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.cardShowView;
      CardShowView cardShowView = ViewBindings.findChildViewById(rootView, id);
      if (cardShowView == null) {
        break missingId;
      }

      id = R.id.cb_hide_and_show;
      CheckBox cbHideAndShow = ViewBindings.findChildViewById(rootView, id);
      if (cbHideAndShow == null) {
        break missingId;
      }

      id = R.id.cl_artificialReadLittlePhase;
      ConstraintLayout clArtificialReadLittlePhase = ViewBindings.findChildViewById(rootView, id);
      if (clArtificialReadLittlePhase == null) {
        break missingId;
      }

      id = R.id.cl_askLittlePhase;
      ConstraintLayout clAskLittlePhase = ViewBindings.findChildViewById(rootView, id);
      if (clAskLittlePhase == null) {
        break missingId;
      }

      id = R.id.cl_cardShowLittlePhase;
      ConstraintLayout clCardShowLittlePhase = ViewBindings.findChildViewById(rootView, id);
      if (clCardShowLittlePhase == null) {
        break missingId;
      }

      id = R.id.cl_commonLittlePhase;
      ConstraintLayout clCommonLittlePhase = ViewBindings.findChildViewById(rootView, id);
      if (clCommonLittlePhase == null) {
        break missingId;
      }

      id = R.id.cl_facePairLittlePhase;
      ConstraintLayout clFacePairLittlePhase = ViewBindings.findChildViewById(rootView, id);
      if (clFacePairLittlePhase == null) {
        break missingId;
      }

      id = R.id.cl_fileShowLittlePhase;
      ConstraintLayout clFileShowLittlePhase = ViewBindings.findChildViewById(rootView, id);
      if (clFileShowLittlePhase == null) {
        break missingId;
      }

      id = R.id.cl_qr_code_signature;
      ConstraintLayout clQrCodeSignature = ViewBindings.findChildViewById(rootView, id);
      if (clQrCodeSignature == null) {
        break missingId;
      }

      id = R.id.cl_signatureLittlePhase;
      ConstraintLayout clSignatureLittlePhase = ViewBindings.findChildViewById(rootView, id);
      if (clSignatureLittlePhase == null) {
        break missingId;
      }

      id = R.id.cl_stateLittlePhase;
      ConstraintLayout clStateLittlePhase = ViewBindings.findChildViewById(rootView, id);
      if (clStateLittlePhase == null) {
        break missingId;
      }

      id = R.id.cl_view_group;
      ConstraintLayout clViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (clViewGroup == null) {
        break missingId;
      }

      id = R.id.fileShowLittlePhaseGroup;
      // Group is a View subclass, so it is found by the same lookup as ordinary views and is just
      // as required.
      Group fileShowLittlePhaseGroup = ViewBindings.findChildViewById(rootView, id);
      if (fileShowLittlePhaseGroup == null) {
        break missingId;
      }

      id = R.id.iv_check_quality_test_report;
      ImageView ivCheckQualityTestReport = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckQualityTestReport == null) {
        break missingId;
      }

      id = R.id.iv_facePairRecognitionBox;
      AppCompatImageView ivFacePairRecognitionBox = ViewBindings.findChildViewById(rootView, id);
      if (ivFacePairRecognitionBox == null) {
        break missingId;
      }

      id = R.id.iv_qr_code_signature;
      AppCompatImageView ivQrCodeSignature = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCodeSignature == null) {
        break missingId;
      }

      id = R.id.iv_sign;
      ImageView ivSign = ViewBindings.findChildViewById(rootView, id);
      if (ivSign == null) {
        break missingId;
      }

      id = R.id.iv_title_back;
      ImageView ivTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBack == null) {
        break missingId;
      }

      id = R.id.iv_title_left;
      ImageView ivTitleLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleLeft == null) {
        break missingId;
      }

      id = R.id.ll_ask_root;
      LinearLayout llAskRoot = ViewBindings.findChildViewById(rootView, id);
      if (llAskRoot == null) {
        break missingId;
      }

      id = R.id.ll_bottom_water_mark;
      LinearLayout llBottomWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (llBottomWaterMark == null) {
        break missingId;
      }

      id = R.id.ll_face_center;
      LinearLayout llFaceCenter = ViewBindings.findChildViewById(rootView, id);
      if (llFaceCenter == null) {
        break missingId;
      }

      id = R.id.ll_qr_code_signature;
      LinearLayout llQrCodeSignature = ViewBindings.findChildViewById(rootView, id);
      if (llQrCodeSignature == null) {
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

      id = R.id.pdf_picture_view;
      PdfPictureView pdfPictureView = ViewBindings.findChildViewById(rootView, id);
      if (pdfPictureView == null) {
        break missingId;
      }

      id = R.id.rcv_quality_test_root;
      // Only the RecyclerView itself is required; its item views come later from an adapter and
      // are not looked up here.
      RecyclerView rcvQualityTestRoot = ViewBindings.findChildViewById(rootView, id);
      if (rcvQualityTestRoot == null) {
        break missingId;
      }

      id = R.id.sv_artificialReadLittlePhaseTtsContent;
      // Each scroll view is a separate required lookup; finding the matching text view later does
      // not make up for a missing scroll view.
      NestedScrollView svArtificialReadLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (svArtificialReadLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.sv_askLittlePhaseTtsContent;
      NestedScrollView svAskLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (svAskLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.sv_stateLittlePhaseTtsContent;
      NestedScrollView svStateLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (svStateLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.tv_additional_recording;
      TextView tvAdditionalRecording = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalRecording == null) {
        break missingId;
      }

      id = R.id.tv_addressAndTime;
      TextView tvAddressAndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAddressAndTime == null) {
        break missingId;
      }

      id = R.id.tv_artificialReadLittlePhaseTitle;
      TextView tvArtificialReadLittlePhaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvArtificialReadLittlePhaseTitle == null) {
        break missingId;
      }

      id = R.id.tv_artificialReadLittlePhaseTtsContent;
      TextView tvArtificialReadLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvArtificialReadLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.tv_askLittlePhaseHint;
      TextView tvAskLittlePhaseHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAskLittlePhaseHint == null) {
        break missingId;
      }

      id = R.id.tv_askLittlePhaseTitle;
      TextView tvAskLittlePhaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAskLittlePhaseTitle == null) {
        break missingId;
      }

      id = R.id.tv_askLittlePhaseTtsContent;
      TextView tvAskLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAskLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.tv_cardShowLittlePhaseTtsContent;
      TextView tvCardShowLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCardShowLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.tv_cardShowRecognitionBox;
      TextView tvCardShowRecognitionBox = ViewBindings.findChildViewById(rootView, id);
      if (tvCardShowRecognitionBox == null) {
        break missingId;
      }

      id = R.id.tv_classifyHintAndResult;
      TextView tvClassifyHintAndResult = ViewBindings.findChildViewById(rootView, id);
      if (tvClassifyHintAndResult == null) {
        break missingId;
      }

      id = R.id.tv_commonLittlePhaseTtsContent;
      TextView tvCommonLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCommonLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tv_facePairLittlePhaseTtsContent;
      TextView tvFacePairLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFacePairLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.tv_facePairTip;
      TextView tvFacePairTip = ViewBindings.findChildViewById(rootView, id);
      if (tvFacePairTip == null) {
        break missingId;
      }

      id = R.id.tv_facesInSameFrameDetectionResult;
      TextView tvFacesInSameFrameDetectionResult = ViewBindings.findChildViewById(rootView, id);
      if (tvFacesInSameFrameDetectionResult == null) {
        break missingId;
      }

      id = R.id.tv_fileShowLittlePhaseTtsContent;
      TextView tvFileShowLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFileShowLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.tv_fileShowRecognitionBox;
      TextView tvFileShowRecognitionBox = ViewBindings.findChildViewById(rootView, id);
      if (tvFileShowRecognitionBox == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_qr_code_signature_next;
      AppCompatTextView tvQrCodeSignatureNext = ViewBindings.findChildViewById(rootView, id);
      if (tvQrCodeSignatureNext == null) {
        break missingId;
      }

      id = R.id.tv_qr_code_signature_role;
      AppCompatTextView tvQrCodeSignatureRole = ViewBindings.findChildViewById(rootView, id);
      if (tvQrCodeSignatureRole == null) {
        break missingId;
      }

      id = R.id.tv_qr_code_signature_title;
      AppCompatTextView tvQrCodeSignatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQrCodeSignatureTitle == null) {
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

      id = R.id.tv_signatureLittlePhaseTtsContent;
      TextView tvSignatureLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSignatureLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.tv_stateLittlePhaseTitle;
      TextView tvStateLittlePhaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStateLittlePhaseTitle == null) {
        break missingId;
      }

      id = R.id.tv_stateLittlePhaseTtsContent;
      TextView tvStateLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvStateLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.tv_timeCost;
      TextView tvTimeCost = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeCost == null) {
        break missingId;
      }

      id = R.id.tv_timer;
      TextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      id = R.id.tv_warnInfo;
      // tv_warnInfo must be present like every other ID; no view in this block is optional, so one
      // absent warning label is enough to make bind throw.
      TextView tvWarnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvWarnInfo == null) {
        break missingId;
      }

      id = R.id.v_background;
      View vBackground = ViewBindings.findChildViewById(rootView, id);
      if (vBackground == null) {
        break missingId;
      }

      id = R.id.v_black;
      // Last lookup; only after it succeeds does control reach construction, so the earlier fields
      // are never handed out without this one.
      View vBlack = ViewBindings.findChildViewById(rootView, id);
      if (vBlack == null) {
        break missingId;
      }

      // Every child was found. The root cast is not guarded by instanceof, so a root of another
      // type throws ClassCastException here, after all lookups have passed. The argument order
      // mirrors the constructor's parameter list.
      return new ActivityAiOrderRecordScreenBinding((ConstraintLayout) rootView, btnAskReplay,
          btnNextStep, btnReTry, cameraView, cardShowView, cbHideAndShow, clArtificialReadLittlePhase,
          clAskLittlePhase, clCardShowLittlePhase, clCommonLittlePhase, clFacePairLittlePhase,
          clFileShowLittlePhase, clQrCodeSignature, clSignatureLittlePhase, clStateLittlePhase,
          clViewGroup, fileShowLittlePhaseGroup, ivCheckQualityTestReport, ivFacePairRecognitionBox,
          ivQrCodeSignature, ivSign, ivTitleBack, ivTitleLeft, llAskRoot, llBottomWaterMark,
          llFaceCenter, llQrCodeSignature, llQualityTestResult, pdfLocalView, pdfPictureView,
          rcvQualityTestRoot, svArtificialReadLittlePhaseTtsContent, svAskLittlePhaseTtsContent,
          svStateLittlePhaseTtsContent, tvAdditionalRecording, tvAddressAndTime,
          tvArtificialReadLittlePhaseTitle, tvArtificialReadLittlePhaseTtsContent,
          tvAskLittlePhaseHint, tvAskLittlePhaseTitle, tvAskLittlePhaseTtsContent,
          tvCardShowLittlePhaseTtsContent, tvCardShowRecognitionBox, tvClassifyHintAndResult,
          tvCommonLittlePhaseTtsContent, tvCountdown, tvFacePairLittlePhaseTtsContent,
          tvFacePairTip, tvFacesInSameFrameDetectionResult, tvFileShowLittlePhaseTtsContent,
          tvFileShowRecognitionBox, tvProgress, tvQrCodeSignatureNext, tvQrCodeSignatureRole,
          tvQrCodeSignatureTitle, tvQualityCheckPassed, tvRecord, tvRecordEnd,
          tvSignatureLittlePhaseTtsContent, tvStateLittlePhaseTitle, tvStateLittlePhaseTtsContent,
          tvTimeCost, tvTimer, tvWarnInfo, vBackground, vBlack);
    }
    // Reached only through a break; getResourceName turns the numeric ID back into a name of the
    // form package:type/entry, so a missing btn_ask_replay yields a name ending in
    // :id/btn_ask_replay.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws an unchecked NullPointerException, so callers are not forced to catch it. Reaching
    // this line means the layout file and the lookups above disagree about which views exist.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
