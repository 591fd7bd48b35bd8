/*
 * Gives typed access to the item_contract_insurance_input_bottom_view layout, whose root is a
 * LinearLayout holding a next button and an add-insurance text view. Both inflate overloads
 * produce the root view and pass it to bind. Bind finds each child and calls the private
 * constructor only once all are present, so the public fields are never null.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;
import com.galravo.insurance.widget.CustomText;

public final class ItemContractInsuranceInputBottomViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomText btnNext;

  @NonNull
  public final AppCompatTextView tvAddInsurance;

  private ItemContractInsuranceInputBottomViewBinding(@NonNull LinearLayout rootView,
      @NonNull CustomText btnNext, @NonNull AppCompatTextView tvAddInsurance) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.tvAddInsurance = tvAddInsurance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContractInsuranceInputBottomViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContractInsuranceInputBottomViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attach off so the root gets layout params suited to it.
    // The real attach happens in addView below, and only on request.
    View root = inflater.inflate(R.layout.item_contract_insurance_input_bottom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContractInsuranceInputBottomViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child and reports its resource name.
    int id;
    missingId: {
      // The id is recorded before each search so that a break leaves it naming the failed child.
      // If btn_next is missing, tv_add_insurance is never searched and the message names btn_next.
      id = R.id.btn_next;
      CustomText btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.tv_add_insurance;
      AppCompatTextView tvAddInsurance = ViewBindings.findChildViewById(rootView, id);
      if (tvAddInsurance == null) {
        break missingId;
      }

      // Unlike the ConstraintLayout-rooted bindings, this one casts to LinearLayout. The cast
      // throws ClassCastException if the layout root is any other type.
      return new ItemContractInsuranceInputBottomViewBinding((LinearLayout) rootView, btnNext,
          tvAddInsurance);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
