/*
 * Binds the layout_card_show layout, whose button, zoomable PhotoView, RelativeLayout loading area
 * and progress TextView are inflated directly into a caller's parent. inflate attaches the views
 * to that parent and then binds against it, so getRoot is the parent. bind can also be called on
 * any view that already contains these four ids, and construction only succeeds when all four are
 * found.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.galravo.app.R;

public final class LayoutCardShowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final PhotoView ivCard;

  @NonNull
  public final RelativeLayout loading;

  @NonNull
  public final TextView loadingProgress;

  private LayoutCardShowBinding(@NonNull View rootView, @NonNull Button btnConfirm,
      @NonNull PhotoView ivCard, @NonNull RelativeLayout loading,
      @NonNull TextView loadingProgress) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivCard = ivCard;
    this.loading = loading;
    this.loadingProgress = loadingProgress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCardShowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit check, so a null parent fails with the message "parent" before inflation is
    // attempted.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_card_show, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutCardShowBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Checked in the order btnConfirm, ivCard, loading, loading_progress. For example, with only
      // loading_progress absent, the first three lookups succeed, id ends as R.id.loading_progress
      // and that name appears in the thrown message.
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivCard;
      PhotoView ivCard = ViewBindings.findChildViewById(rootView, id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.loading;
      RelativeLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      TextView loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      return new LayoutCardShowBinding(rootView, btnConfirm, ivCard, loading, loadingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
