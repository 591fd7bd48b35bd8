/*
 * Binds the layout_h5_preload_view layout, two CustomPreLoadLayout views inflated straight into a
 * caller's parent. inflate requires that parent, attaches the views to it and binds against it. As
 * a result, getRoot returns the parent and both views are its descendants.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;
import com.galravo.module_base.util.h5preload.CustomPreLoadLayout;

public final class LayoutH5PreloadViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CustomPreLoadLayout view1;

  @NonNull
  public final CustomPreLoadLayout view2;

  private LayoutH5PreloadViewBinding(@NonNull View rootView,
      @NonNull CustomPreLoadLayout view1, @NonNull CustomPreLoadLayout view2) {
    this.rootView = rootView;
    this.view1 = view1;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutH5PreloadViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_h5_preload_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutH5PreloadViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // view1 is looked up before view2. If view1 is missing, the call throws naming view1 without
      // checking view2.
      id = R.id.view1;
      CustomPreLoadLayout view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      CustomPreLoadLayout view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // rootView is stored as given with no cast, so any View containing both ids can back this
      // binding.
      return new LayoutH5PreloadViewBinding(rootView, view1, view2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
