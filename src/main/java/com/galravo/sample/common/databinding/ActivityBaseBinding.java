/*
 * Holds typed references to the views of the activity_base layout: the root, the content frame,
 * the included title bar and the shadow. inflate always inflates without attaching, adds the view
 * to the parent only when asked, then calls bind. bind looks up each required child by id and
 * stops at the first one missing, throwing a NullPointerException that names it. The root
 * ConstraintLayout is also exposed as llRoot, and the title bar is bound through
 * LayoutTitleBinding.
 */
package com.galravo.sample.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.sample.common.R;

/**
 * Binding for activity_base: the root ConstraintLayout, the included title bar, its shadow and the
 * content frame.
 */
public final class ActivityBaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final LayoutTitleBinding layoutTitle;

  @NonNull
  public final ConstraintLayout llRoot;

  @NonNull
  public final View viewShadow;

  private ActivityBaseBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flContent,
      @NonNull LayoutTitleBinding layoutTitle, @NonNull ConstraintLayout llRoot,
      @NonNull View viewShadow) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.layoutTitle = layoutTitle;
    this.llRoot = llRoot;
    this.viewShadow = viewShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, which bind
    // needs. parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so breaking out of this block lets the code below name
    // exactly the view that was missing.
    missingId: {
      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.layout_title;
      View layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }
      // Binds the included title bar's children as well, and throws in the same way if any of them
      // is missing.
      LayoutTitleBinding bindingLayoutTitle = LayoutTitleBinding.bind(layoutTitle);

      // The root itself carries ll_root.
      ConstraintLayout llRoot = (ConstraintLayout) rootView;

      id = R.id.view_shadow;
      View viewShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewShadow == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root is another type fails here
      // with ClassCastException.
      return new ActivityBaseBinding((ConstraintLayout) rootView, flContent, bindingLayoutTitle,
          llRoot, viewShadow);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
