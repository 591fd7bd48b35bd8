/*
 * Wraps the item_order_empty layout, whose LinearLayout root has no child views exposed, so both
 * inflate overloads lead to a bind that only checks and casts the root.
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

public final class ItemOrderEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only state is the root, returned by getRoot.
   */
  private ItemOrderEmptyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_order_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderEmptyBinding bind(@NonNull View rootView) {
    // This explicit check makes a null root fail with the message rootView instead of going
    // through the cast. A non-null root that is not a LinearLayout throws ClassCastException on
    // the next line.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemOrderEmptyBinding((LinearLayout) rootView);
  }
}
