/*
 * Binds the listitem_ai_order_empty layout, which exposes only its LinearLayout root and no child
 * views. Inflation creates the root detached and adds it to a parent only on request, and bind
 * merely checks and casts the root.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galravo.app.R;

public final class ListitemAiOrderEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ListitemAiOrderEmptyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemAiOrderEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemAiOrderEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create layout params for the root without attaching it. A
    // true attachToParent then needs parent to be non-null.
    View root = inflater.inflate(R.layout.listitem_ai_order_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemAiOrderEmptyBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListitemAiOrderEmptyBinding((LinearLayout) rootView);
  }
}
