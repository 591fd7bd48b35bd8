/*
 * Binds the layout_custom_web_view layout into typed fields: a progress bar, a CustomWebView, a
 * reload LinearLayout and a ConstraintLayout refresh area with its image and text. The layout's
 * views are inflated into the caller's parent, which becomes the binding's root, and bind then
 * searches beneath that root for all six ids. A failed lookup ends the search at once, so at most
 * one missing view is reported per call.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;
import com.galravo.module_base.view.CustomWebView;

public final class LayoutCustomWebViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ProgressBar pbProgress;

  @NonNull
  public final AppCompatImageView refreshImage;

  @NonNull
  public final ConstraintLayout refreshLayout;

  @NonNull
  public final AppCompatTextView refreshText;

  @NonNull
  public final LinearLayout reloadLayout;

  @NonNull
  public final CustomWebView webView;

  private LayoutCustomWebViewBinding(@NonNull View rootView, @NonNull ProgressBar pbProgress,
      @NonNull AppCompatImageView refreshImage, @NonNull ConstraintLayout refreshLayout,
      @NonNull AppCompatTextView refreshText, @NonNull LinearLayout reloadLayout,
      @NonNull CustomWebView webView) {
    this.rootView = rootView;
    this.pbProgress = pbProgress;
    this.refreshImage = refreshImage;
    this.refreshLayout = refreshLayout;
    this.refreshText = refreshText;
    this.reloadLayout = reloadLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the parent passed to inflate, or whatever view was given to bind, not a view created
    // by this layout.
    return rootView;
  }

  @NonNull
  public static LayoutCustomWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching during inflation is required here: bind receives parent, not the inflated views,
    // and finds them only because they are now children of parent.
    inflater.inflate(R.layout.layout_custom_web_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutCustomWebViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Six lookups run in field order: pb_progress, refreshImage, refreshLayout, refreshText,
      // reloadLayout, webView. If, say, refreshLayout and webView are both missing, the search
      // stops at refreshLayout and only that id is named.
      id = R.id.pb_progress;
      ProgressBar pbProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbProgress == null) {
        break missingId;
      }

      id = R.id.refreshImage;
      AppCompatImageView refreshImage = ViewBindings.findChildViewById(rootView, id);
      if (refreshImage == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      ConstraintLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.refreshText;
      AppCompatTextView refreshText = ViewBindings.findChildViewById(rootView, id);
      if (refreshText == null) {
        break missingId;
      }

      id = R.id.reloadLayout;
      LinearLayout reloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (reloadLayout == null) {
        break missingId;
      }

      id = R.id.webView;
      CustomWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new LayoutCustomWebViewBinding(rootView, pbProgress, refreshImage, refreshLayout,
          refreshText, reloadLayout, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
