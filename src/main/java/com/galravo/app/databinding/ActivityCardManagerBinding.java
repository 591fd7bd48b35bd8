package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;

/**
 * Binding for activity_card_manager: the root LinearLayout and every view with an id.
 */
public final class ActivityCardManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clIdCard;

  @NonNull
  public final LinearLayout clOtherCard;

  @NonNull
  public final Group groupIdCard;

  @NonNull
  public final Group groupLicence;

  @NonNull
  public final ImageView ivBackCamera;

  @NonNull
  public final ImageView ivBackDel;

  @NonNull
  public final ImageView ivFrontCamera;

  @NonNull
  public final ImageView ivFrontDel;

  @NonNull
  public final ImageView ivIdCardBack;

  @NonNull
  public final ImageView ivIdCardBackPass;

  @NonNull
  public final ImageView ivIdCardFront;

  @NonNull
  public final ImageView ivIdCardFrontPass;

  @NonNull
  public final ImageView ivLeftLicenseTipDeck;

  @NonNull
  public final ImageView ivLeftTipDeck;

  @NonNull
  public final ImageView ivLicense;

  @NonNull
  public final ImageView ivLicenseCamera;

  @NonNull
  public final ImageView ivLicenseDel;

  @NonNull
  public final ImageView ivLicensePass;

  @NonNull
  public final ImageView ivOtherCard;

  @NonNull
  public final ImageView ivOtherCardCamera;

  @NonNull
  public final ImageView ivOtherCardDel;

  @NonNull
  public final ImageView ivOtherCardPass;

  @NonNull
  public final ImageView ivRightLicenseTipDeck;

  @NonNull
  public final ImageView ivRightTipDeck;

  @NonNull
  public final ScrollView mScrollView;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvErrorTip;

  @NonNull
  public final TextView tvIdCardName;

  @NonNull
  public final TextView tvIdCardTip;

  @NonNull
  public final TextView tvLicenseName;

  @NonNull
  public final TextView tvLicenseTip;

  @NonNull
  public final TextView tvNonePassTip;

  private ActivityCardManagerBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clIdCard,
      @NonNull LinearLayout clOtherCard,
      @NonNull Group groupIdCard,
      @NonNull Group groupLicence,
      @NonNull ImageView ivBackCamera,
      @NonNull ImageView ivBackDel,
      @NonNull ImageView ivFrontCamera,
      @NonNull ImageView ivFrontDel,
      @NonNull ImageView ivIdCardBack,
      @NonNull ImageView ivIdCardBackPass,
      @NonNull ImageView ivIdCardFront,
      @NonNull ImageView ivIdCardFrontPass,
      @NonNull ImageView ivLeftLicenseTipDeck,
      @NonNull ImageView ivLeftTipDeck,
      @NonNull ImageView ivLicense,
      @NonNull ImageView ivLicenseCamera,
      @NonNull ImageView ivLicenseDel,
      @NonNull ImageView ivLicensePass,
      @NonNull ImageView ivOtherCard,
      @NonNull ImageView ivOtherCardCamera,
      @NonNull ImageView ivOtherCardDel,
      @NonNull ImageView ivOtherCardPass,
      @NonNull ImageView ivRightLicenseTipDeck,
      @NonNull ImageView ivRightTipDeck,
      @NonNull ScrollView mScrollView,
      @NonNull TextView tvConfirm,
      @NonNull TextView tvErrorTip,
      @NonNull TextView tvIdCardName,
      @NonNull TextView tvIdCardTip,
      @NonNull TextView tvLicenseName,
      @NonNull TextView tvLicenseTip,
      @NonNull TextView tvNonePassTip) {
    this.rootView = rootView;
    this.clIdCard = clIdCard;
    this.clOtherCard = clOtherCard;
    this.groupIdCard = groupIdCard;
    this.groupLicence = groupLicence;
    this.ivBackCamera = ivBackCamera;
    this.ivBackDel = ivBackDel;
    this.ivFrontCamera = ivFrontCamera;
    this.ivFrontDel = ivFrontDel;
    this.ivIdCardBack = ivIdCardBack;
    this.ivIdCardBackPass = ivIdCardBackPass;
    this.ivIdCardFront = ivIdCardFront;
    this.ivIdCardFrontPass = ivIdCardFrontPass;
    this.ivLeftLicenseTipDeck = ivLeftLicenseTipDeck;
    this.ivLeftTipDeck = ivLeftTipDeck;
    this.ivLicense = ivLicense;
    this.ivLicenseCamera = ivLicenseCamera;
    this.ivLicenseDel = ivLicenseDel;
    this.ivLicensePass = ivLicensePass;
    this.ivOtherCard = ivOtherCard;
    this.ivOtherCardCamera = ivOtherCardCamera;
    this.ivOtherCardDel = ivOtherCardDel;
    this.ivOtherCardPass = ivOtherCardPass;
    this.ivRightLicenseTipDeck = ivRightLicenseTipDeck;
    this.ivRightTipDeck = ivRightTipDeck;
    this.mScrollView = mScrollView;
    this.tvConfirm = tvConfirm;
    this.tvErrorTip = tvErrorTip;
    this.tvIdCardName = tvIdCardName;
    this.tvIdCardTip = tvIdCardTip;
    this.tvLicenseName = tvLicenseName;
    this.tvLicenseTip = tvLicenseTip;
    this.tvNonePassTip = tvNonePassTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_card_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardManagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clIdCard;
      ConstraintLayout clIdCard = ViewBindings.findChildViewById(rootView, id);
      if (clIdCard == null) {
        break missingId;
      }

      id = R.id.clOtherCard;
      LinearLayout clOtherCard = ViewBindings.findChildViewById(rootView, id);
      if (clOtherCard == null) {
        break missingId;
      }

      id = R.id.groupIdCard;
      Group groupIdCard = ViewBindings.findChildViewById(rootView, id);
      if (groupIdCard == null) {
        break missingId;
      }

      id = R.id.groupLicence;
      Group groupLicence = ViewBindings.findChildViewById(rootView, id);
      if (groupLicence == null) {
        break missingId;
      }

      id = R.id.ivBackCamera;
      ImageView ivBackCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivBackCamera == null) {
        break missingId;
      }

      id = R.id.ivBackDel;
      ImageView ivBackDel = ViewBindings.findChildViewById(rootView, id);
      if (ivBackDel == null) {
        break missingId;
      }

      id = R.id.ivFrontCamera;
      ImageView ivFrontCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivFrontCamera == null) {
        break missingId;
      }

      id = R.id.ivFrontDel;
      ImageView ivFrontDel = ViewBindings.findChildViewById(rootView, id);
      if (ivFrontDel == null) {
        break missingId;
      }

      id = R.id.ivIdCardBack;
      ImageView ivIdCardBack = ViewBindings.findChildViewById(rootView, id);
      if (ivIdCardBack == null) {
        break missingId;
      }

      id = R.id.ivIdCardBackPass;
      ImageView ivIdCardBackPass = ViewBindings.findChildViewById(rootView, id);
      if (ivIdCardBackPass == null) {
        break missingId;
      }

      id = R.id.ivIdCardFront;
      ImageView ivIdCardFront = ViewBindings.findChildViewById(rootView, id);
      if (ivIdCardFront == null) {
        break missingId;
      }

      id = R.id.ivIdCardFrontPass;
      ImageView ivIdCardFrontPass = ViewBindings.findChildViewById(rootView, id);
      if (ivIdCardFrontPass == null) {
        break missingId;
      }

      id = R.id.ivLeftLicenseTipDeck;
      ImageView ivLeftLicenseTipDeck = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftLicenseTipDeck == null) {
        break missingId;
      }

      id = R.id.ivLeftTipDeck;
      ImageView ivLeftTipDeck = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftTipDeck == null) {
        break missingId;
      }

      id = R.id.ivLicense;
      ImageView ivLicense = ViewBindings.findChildViewById(rootView, id);
      if (ivLicense == null) {
        break missingId;
      }

      id = R.id.ivLicenseCamera;
      ImageView ivLicenseCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivLicenseCamera == null) {
        break missingId;
      }

      id = R.id.ivLicenseDel;
      ImageView ivLicenseDel = ViewBindings.findChildViewById(rootView, id);
      if (ivLicenseDel == null) {
        break missingId;
      }

      id = R.id.ivLicensePass;
      ImageView ivLicensePass = ViewBindings.findChildViewById(rootView, id);
      if (ivLicensePass == null) {
        break missingId;
      }

      id = R.id.ivOtherCard;
      ImageView ivOtherCard = ViewBindings.findChildViewById(rootView, id);
      if (ivOtherCard == null) {
        break missingId;
      }

      id = R.id.ivOtherCardCamera;
      ImageView ivOtherCardCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivOtherCardCamera == null) {
        break missingId;
      }

      id = R.id.ivOtherCardDel;
      ImageView ivOtherCardDel = ViewBindings.findChildViewById(rootView, id);
      if (ivOtherCardDel == null) {
        break missingId;
      }

      id = R.id.ivOtherCardPass;
      ImageView ivOtherCardPass = ViewBindings.findChildViewById(rootView, id);
      if (ivOtherCardPass == null) {
        break missingId;
      }

      id = R.id.ivRightLicenseTipDeck;
      ImageView ivRightLicenseTipDeck = ViewBindings.findChildViewById(rootView, id);
      if (ivRightLicenseTipDeck == null) {
        break missingId;
      }

      id = R.id.ivRightTipDeck;
      ImageView ivRightTipDeck = ViewBindings.findChildViewById(rootView, id);
      if (ivRightTipDeck == null) {
        break missingId;
      }

      id = R.id.mScrollView;
      ScrollView mScrollView = ViewBindings.findChildViewById(rootView, id);
      if (mScrollView == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvErrorTip;
      TextView tvErrorTip = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTip == null) {
        break missingId;
      }

      id = R.id.tvIdCardName;
      TextView tvIdCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardName == null) {
        break missingId;
      }

      id = R.id.tvIdCardTip;
      TextView tvIdCardTip = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardTip == null) {
        break missingId;
      }

      id = R.id.tvLicenseName;
      TextView tvLicenseName = ViewBindings.findChildViewById(rootView, id);
      if (tvLicenseName == null) {
        break missingId;
      }

      id = R.id.tvLicenseTip;
      TextView tvLicenseTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLicenseTip == null) {
        break missingId;
      }

      id = R.id.tvNonePassTip;
      TextView tvNonePassTip = ViewBindings.findChildViewById(rootView, id);
      if (tvNonePassTip == null) {
        break missingId;
      }

      return new ActivityCardManagerBinding((LinearLayout) rootView, clIdCard, clOtherCard, groupIdCard, groupLicence, ivBackCamera,
          ivBackDel, ivFrontCamera, ivFrontDel, ivIdCardBack, ivIdCardBackPass,
          ivIdCardFront, ivIdCardFrontPass, ivLeftLicenseTipDeck, ivLeftTipDeck,
          ivLicense, ivLicenseCamera, ivLicenseDel, ivLicensePass, ivOtherCard,
          ivOtherCardCamera, ivOtherCardDel, ivOtherCardPass, ivRightLicenseTipDeck,
          ivRightTipDeck, mScrollView, tvConfirm, tvErrorTip, tvIdCardName, tvIdCardTip,
          tvLicenseName, tvLicenseTip, tvNonePassTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
