/*
 * View binding for the toast_classifier_success layout, whose root is the only view and is a
 * TextView, so tvLoginSuccess and getRoot() refer to the same object. Inflation never lets the
 * inflater attach; when attachToParent is true the view is added to the parent afterwards, and
 * bind casts the root and builds the binding.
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

public final class ToastClassifierSuccessBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvLoginSuccess;

  private ToastClassifierSuccessBinding(@NonNull TextView rootView,
      @NonNull TextView tvLoginSuccess) {
    this.rootView = rootView;
    this.tvLoginSuccess = tvLoginSuccess;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastClassifierSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastClassifierSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToParent is false still lets the inflater use it for layout
    // parameters; the explicit addView then attaches it, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.toast_classifier_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastClassifierSuccessBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The named field is the root itself, so both constructor arguments are the same TextView.
    TextView tvLoginSuccess = (TextView) rootView;

    return new ToastClassifierSuccessBinding((TextView) rootView, tvLoginSuccess);
  }
}
