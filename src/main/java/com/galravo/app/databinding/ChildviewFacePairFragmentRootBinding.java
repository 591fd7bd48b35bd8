package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;

/**
 * Methods to inflate or bind the view.
 */
public final class ChildviewFacePairFragmentRootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * clFacePairLittlePhase is the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clFacePairLittlePhase;

  /**
   * The four fields from here on are children looked up by id, and each is non-null after bind
   * succeeds.
   */
  @NonNull
  public final AppCompatImageView ivFacePairRecognitionBox;

  @NonNull
  public final LinearLayout llFaceCenter;

  @NonNull
  public final TextView tvFacePairLittlePhaseTtsContent;

  @NonNull
  public final TextView tvFacePairTip;

  private ChildviewFacePairFragmentRootBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clFacePairLittlePhase,
      @NonNull AppCompatImageView ivFacePairRecognitionBox, @NonNull LinearLayout llFaceCenter,
      @NonNull TextView tvFacePairLittlePhaseTtsContent, @NonNull TextView tvFacePairTip) {
    this.rootView = rootView;
    this.clFacePairLittlePhase = clFacePairLittlePhase;
    this.ivFacePairRecognitionBox = ivFacePairRecognitionBox;
    this.llFaceCenter = llFaceCenter;
    this.tvFacePairLittlePhaseTtsContent = tvFacePairLittlePhaseTtsContent;
    this.tvFacePairTip = tvFacePairTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChildviewFacePairFragmentRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and returns the binding object.
   *
   * @param inflater    LayoutInflater used to inflate the XML.
   * @param parent      Optional parent view for the inflated layout. Default is null.
   * @param attachToRoot True to attach the inflated view to the parent, false otherwise.
   * @return Binding object for the inflated view.
   */
  @NonNull
  public static ChildviewFacePairFragmentRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The inflater always gets false for attaching; the parent only supplies layout params, and
    // attaching is left to addView.
    View root = inflater.inflate(R.layout.childview_face_pair_fragment_root, parent, false);
    if (attachToRoot) {
      // parent must be non-null when attachToRoot is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the view references to the binding object.
   *
   * @param rootView The inflated view.
   * @return Binding object containing references to the views.
   */
  @NonNull
  public static ChildviewFacePairFragmentRootBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order: recognition box, center layout, TTS content, then tip. The
    // first one missing ends the block, and id names it in the exception.
    missingId: {
      // The root must be a ConstraintLayout, or this cast throws ClassCastException before any
      // child is looked up.
      ConstraintLayout clFacePairLittlePhase = (ConstraintLayout) rootView;

      id = R.id.iv_facePairRecognitionBox;
      AppCompatImageView ivFacePairRecognitionBox = ViewBindings.findChildViewById(rootView, id);
      if (ivFacePairRecognitionBox == null) {
        break missingId;
      }

      id = R.id.ll_face_center;
      LinearLayout llFaceCenter = ViewBindings.findChildViewById(rootView, id);
      if (llFaceCenter == null) {
        break missingId;
      }

      id = R.id.tv_facePairLittlePhaseTtsContent;
      TextView tvFacePairLittlePhaseTtsContent = ViewBindings.findChildViewById(rootView, id);
      if (tvFacePairLittlePhaseTtsContent == null) {
        break missingId;
      }

      id = R.id.tv_face_pair_tip;
      TextView tvFacePairTip = ViewBindings.findChildViewById(rootView, id);
      if (tvFacePairTip == null) {
        break missingId;
      }

      return new ChildviewFacePairFragmentRootBinding((ConstraintLayout) rootView,
          clFacePairLittlePhase, ivFacePairRecognitionBox, llFaceCenter,
          tvFacePairLittlePhaseTtsContent, tvFacePairTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
