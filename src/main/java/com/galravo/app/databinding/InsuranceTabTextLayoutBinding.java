/*
 * Wraps a layout whose only view is a SizeTextView, exposing it both as the root and as
 * readEarnCustomText. inflate builds the view unattached, optionally adds it to the parent and
 * passes it to bind, which only casts it.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galravo.app.R;
import com.galravo.module_createorder.module_orderCreatePaper.base.view.SizeTextView;

public final class InsuranceTabTextLayoutBinding implements ViewBinding {
  @NonNull
  private final SizeTextView rootView;

  @NonNull
  public final SizeTextView readEarnCustomText;

  private InsuranceTabTextLayoutBinding(@NonNull SizeTextView rootView,
      @NonNull SizeTextView readEarnCustomText) {
    this.rootView = rootView;
    this.readEarnCustomText = readEarnCustomText;
  }

  @Override
  @NonNull
  public SizeTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static InsuranceTabTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InsuranceTabTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.insurance_tab_text_layout, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InsuranceTabTextLayoutBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would be stored in both
    // fields instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the only view, so no child lookup is done; a root of any other type fails here
    // with ClassCastException.
    SizeTextView readEarnCustomText = (SizeTextView) rootView;

    return new InsuranceTabTextLayoutBinding((SizeTextView) rootView, readEarnCustomText);
  }
}
