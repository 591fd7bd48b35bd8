/*
 * Binds the listitem_bottom_empty_show layout, exposing only its root as a plain View with no
 * child fields. The two inflate overloads inflate the layout, optionally add it to a parent and
 * pass it to bind, which rejects null and wraps the view.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galravo.app.R;

public final class ListitemBottomEmptyShowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ListitemBottomEmptyShowBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemBottomEmptyShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemBottomEmptyShowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_bottom_empty_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemBottomEmptyShowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No cast is applied, so bind accepts a root of any View type.
    return new ListitemBottomEmptyShowBinding(rootView);
  }
}
