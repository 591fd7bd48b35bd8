/*
 * Binds a bottom bar layout whose LinearLayout root holds a CustomText button and a text view.
 * inflate creates the view unattached, adds it to the parent on request and then calls bind. bind
 * finds both children by id and, if either is absent, throws an exception with that view's
 * resource name.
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

public final class ItemBqAdditionalInsuranceInputBottomViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomText btnNext;

  @NonNull
  public final AppCompatTextView tvAddInsurance;

  private ItemBqAdditionalInsuranceInputBottomViewBinding(@NonNull LinearLayout rootView,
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
  public static ItemBqAdditionalInsuranceInputBottomViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBqAdditionalInsuranceInputBottomViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bq_additional_insurance_input_bottom_view, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBqAdditionalInsuranceInputBottomViewBinding bind(@NonNull View rootView) {
    // Keeps the last id tried, so that a failed lookup can report which view is missing.
    int id;
    missingId: {
      // btn_next is checked first, so when both children are missing the error names btn_next, not
      // tv_add_insurance.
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

      // Both children were found; a root that is not a LinearLayout fails on this cast with
      // ClassCastException.
      return new ItemBqAdditionalInsuranceInputBottomViewBinding((LinearLayout) rootView, btnNext,
          tvAddInsurance);
    }
    // getResourceName converts the numeric id kept in id into its readable resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
