/*
 * Binds the layout_h5_preload_native layout, whose ConstraintLayout root is exposed both through
 * getRoot and as the cltH5Preload field, together with one CustomH5PreLoadLayout child. Inflation
 * creates a detached root, optionally adds it to a parent, and passes it to bind. bind then only
 * needs to look up the one child.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;
import com.galravo.module_base.util.h5preload.CustomH5PreLoadLayout;

public final class LayoutH5PreloadNativeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cltH5Preload;

  @NonNull
  public final CustomH5PreLoadLayout mH5PreloadLayout;

  private LayoutH5PreloadNativeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cltH5Preload,
      @NonNull CustomH5PreLoadLayout mH5PreloadLayout) {
    this.rootView = rootView;
    this.cltH5Preload = cltH5Preload;
    this.mH5PreloadLayout = mH5PreloadLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutH5PreloadNativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutH5PreloadNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout's ConstraintLayout rather than parent,
    // which bind relies on when it casts the root.
    View root = inflater.inflate(R.layout.layout_h5_preload_native, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutH5PreloadNativeBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // This field is the root itself, cast rather than looked up, because findChildViewById
      // searches only beneath rootView. rootView and cltH5Preload refer to the same object.
      ConstraintLayout cltH5Preload = (ConstraintLayout) rootView;

      id = R.id.mH5PreloadLayout;
      CustomH5PreLoadLayout mH5PreloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (mH5PreloadLayout == null) {
        break missingId;
      }

      return new LayoutH5PreloadNativeBinding((ConstraintLayout) rootView, cltH5Preload,
          mH5PreloadLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
