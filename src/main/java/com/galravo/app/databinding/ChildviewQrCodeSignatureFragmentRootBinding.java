/*
 * Holds typed references to the views of the QR-code signature layout, so callers don't have to
 * look them up again. Callers either call inflate, which inflates the layout unattached, adds it
 * to the parent if asked and then hands it to bind, or call bind on a view they already have. bind
 * looks up each required child by id in a fixed order and builds the binding only when every
 * lookup succeeds. The first missing child stops the lookups and raises an exception naming that
 * id.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;

/**
 * Methods to inflate or bind the view.
 */
public final class ChildviewQrCodeSignatureFragmentRootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind assigns the root view itself to this field, so it and rootView refer to the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout clQrCodeSignature;

  @NonNull
  public final AppCompatImageView ivQrCodeSignature;

  @NonNull
  public final LinearLayout llQrCodeSignature;

  @NonNull
  public final AppCompatTextView tvQrCodeSignatureNext;

  @NonNull
  public final AppCompatTextView tvQrCodeSignatureRole;

  @NonNull
  public final AppCompatTextView tvQrCodeSignatureTitle;

  private ChildviewQrCodeSignatureFragmentRootBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clQrCodeSignature, @NonNull AppCompatImageView ivQrCodeSignature,
      @NonNull LinearLayout llQrCodeSignature, @NonNull AppCompatTextView tvQrCodeSignatureNext,
      @NonNull AppCompatTextView tvQrCodeSignatureRole,
      @NonNull AppCompatTextView tvQrCodeSignatureTitle) {
    this.rootView = rootView;
    this.clQrCodeSignature = clQrCodeSignature;
    this.ivQrCodeSignature = ivQrCodeSignature;
    this.llQrCodeSignature = llQrCodeSignature;
    this.tvQrCodeSignatureNext = tvQrCodeSignatureNext;
    this.tvQrCodeSignatureRole = tvQrCodeSignatureRole;
    this.tvQrCodeSignatureTitle = tvQrCodeSignatureTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the layout's top view, the same instance that is held in clQrCodeSignature.
    return rootView;
  }

  @NonNull
  public static ChildviewQrCodeSignatureFragmentRootBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent with false means the view is inflated with no parent layout params and is not
    // attached anywhere.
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
  public static ChildviewQrCodeSignatureFragmentRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The parent is passed in but attachment is always false here, so the parent can supply layout
    // params while adding the view stays an explicit step below.
    View root = inflater.inflate(R.layout.childview_qr_code_signature_fragment_root, parent, false);
    if (attachToRoot) {
      // When attachToRoot is true, parent must be non-null or this call throws
      // NullPointerException.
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
  public static ChildviewQrCodeSignatureFragmentRootBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break the exception below can name
    // the view that was not found.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout fails on this cast with ClassCastException, before
      // any child lookup runs.
      ConstraintLayout clQrCodeSignature = (ConstraintLayout) rootView;

      id = R.id.iv_qr_code_signature;
      // findChildViewById searches the root's descendants and returns null when no view has this
      // id.
      AppCompatImageView ivQrCodeSignature = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCodeSignature == null) {
        break missingId;
      }

      id = R.id.ll_qr_code_signature;
      LinearLayout llQrCodeSignature = ViewBindings.findChildViewById(rootView, id);
      if (llQrCodeSignature == null) {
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

      // This line is reached only when all four child lookups found their views.
      return new ChildviewQrCodeSignatureFragmentRootBinding((ConstraintLayout) rootView,
          clQrCodeSignature, ivQrCodeSignature, llQrCodeSignature, tvQrCodeSignatureNext,
          tvQrCodeSignatureRole, tvQrCodeSignatureTitle);
    }
    // Turns the id of the first missing view into its resource name. For example, in a layout
    // without the role text, id equals R.id.tv_qr_code_signature_role at the break, and the
    // message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
