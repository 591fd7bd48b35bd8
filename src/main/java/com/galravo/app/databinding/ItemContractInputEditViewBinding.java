/*
 * Gives typed access to the views of the item_contract_input_edit_view layout, either by inflating
 * that layout or by wrapping a tree that is already inflated. Both inflate overloads end in bind,
 * which finds the amount field, notice text and unit text under the root. It passes them with the
 * root to the private constructor, so each public field is set once and is non-null. If a child is
 * absent, construction stops with an exception that names that child's resource.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;
import com.galravo.module_createorder.widget.AmountEditText;

public final class ItemContractInputEditViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, cast once in bind, so it needs no child lookup.
   */
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final AmountEditText etContent;

  @NonNull
  public final AppCompatTextView tvNotice;

  @NonNull
  public final AppCompatTextView tvUnit;

  private ItemContractInputEditViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRoot, @NonNull AmountEditText etContent,
      @NonNull AppCompatTextView tvNotice, @NonNull AppCompatTextView tvUnit) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.etContent = etContent;
    this.tvNotice = tvNotice;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContractInputEditViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContractInputEditViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so it can supply the root's layout params; the
    // attach itself, when requested, is done by addView below. The parent is dereferenced only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_contract_input_edit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContractInputEditViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    missingId: {
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      // The id is set before each lookup so that after a break it still names the view that
      // failed. With tv_notice absent, et_content is found, tv_unit is never searched and the
      // message names tv_notice.
      id = R.id.et_content;
      AmountEditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      AppCompatTextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      AppCompatTextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      return new ItemContractInputEditViewBinding((ConstraintLayout) rootView, clRoot, etContent,
          tvNotice, tvUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
