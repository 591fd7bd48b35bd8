/*
 * Gives typed access to the item_contract_insurance_input_edit_view layout: a ConstraintLayout
 * root holding an AmountEditText, a notice text and a unit text. The inflate overloads inflate the
 * layout, optionally attach it, and then call bind. Bind resolves the three children one by one
 * and builds the binding through the private constructor only when none is missing. Unlike the
 * contract input edit binding, this one exposes no field for the root beyond getRoot.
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

public final class ItemContractInsuranceInputEditViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AmountEditText etContent;

  @NonNull
  public final AppCompatTextView tvNotice;

  @NonNull
  public final AppCompatTextView tvUnit;

  private ItemContractInsuranceInputEditViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AmountEditText etContent, @NonNull AppCompatTextView tvNotice,
      @NonNull AppCompatTextView tvUnit) {
    this.rootView = rootView;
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
  public static ItemContractInsuranceInputEditViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContractInsuranceInputEditViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params here while attach stays off. The attach itself is done by
    // addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_contract_insurance_input_edit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContractInsuranceInputEditViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    missingId: {
      // Setting id ahead of each lookup keeps it pointing at the child being searched. If
      // et_content is found and tv_notice is not, the break leaves id as tv_notice, and that name
      // goes into the exception.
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

      // Reached only after et_content, tv_notice and tv_unit were all found. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ItemContractInsuranceInputEditViewBinding((ConstraintLayout) rootView, etContent,
          tvNotice, tvUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
