/*
 * View binding for the toast_classifier_failure layout, whose only view is a root TextView, so the
 * class exposes nothing beyond getRoot(). The inflate overloads inflate without attaching, add the
 * view to the parent only when asked, and finish through bind, which casts and wraps the root.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galravo.app.R;

public final class ToastClassifierFailureBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ToastClassifierFailureBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastClassifierFailureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastClassifierFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toast_classifier_failure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastClassifierFailureBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout's root is not a TextView; no child lookup
    // is needed because the layout has no children.
    return new ToastClassifierFailureBinding((TextView) rootView);
  }
}
