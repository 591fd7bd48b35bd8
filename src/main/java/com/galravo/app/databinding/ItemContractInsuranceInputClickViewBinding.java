/*
 * Gives typed access to the item_contract_insurance_input_click_view layout: a ConstraintLayout
 * root with a ColorfulTextView for content, a right-arrow image, a notice text and a unit text.
 * Both inflate overloads inflate the layout and hand the root to bind. Bind finds the four
 * children in a fixed order and stops at the first one missing. Only after all four are found does
 * it call the private constructor, so each public field holds a non-null view from the same tree.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;
import com.galravo.module_createorder.module_orderCreatePaper.base.view.ColorfulTextView;

public final class ItemContractInsuranceInputClickViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is a ColorfulTextView, not a plain AppCompatTextView, so the view with this id in
   * the layout must be of that type for the assignment to hold.
   */
  @NonNull
  public final ColorfulTextView ctvContent;

  @NonNull
  public final AppCompatImageView ivRightArrow;

  @NonNull
  public final AppCompatTextView tvNotice;

  @NonNull
  public final AppCompatTextView tvUnit;

  private ItemContractInsuranceInputClickViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ColorfulTextView ctvContent, @NonNull AppCompatImageView ivRightArrow,
      @NonNull AppCompatTextView tvNotice, @NonNull AppCompatTextView tvUnit) {
    this.rootView = rootView;
    this.ctvContent = ctvContent;
    this.ivRightArrow = ivRightArrow;
    this.tvNotice = tvNotice;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContractInsuranceInputClickViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContractInsuranceInputClickViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach set to false gives the root layout params from that
    // parent. addView below does the attach only when attachToParent is true, and that is the only
    // place the parent is dereferenced.
    View root = inflater.inflate(R.layout.item_contract_insurance_input_click_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContractInsuranceInputClickViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    missingId: {
      // Lookups run ctv_content, iv_right_arrow, tv_notice, tv_unit, and id is updated before each
      // one. If iv_right_arrow and tv_unit are both absent, the break happens at iv_right_arrow,
      // so that is the only id reported.
      id = R.id.ctv_content;
      ColorfulTextView ctvContent = ViewBindings.findChildViewById(rootView, id);
      if (ctvContent == null) {
        break missingId;
      }

      id = R.id.iv_right_arrow;
      AppCompatImageView ivRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRightArrow == null) {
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

      // Only reached when all four children were found. The root cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new ItemContractInsuranceInputClickViewBinding((ConstraintLayout) rootView, ctvContent,
          ivRightArrow, tvNotice, tvUnit);
    }
    // The name has the package:type/entry form, for example com.galravo.app:id/tv_unit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
