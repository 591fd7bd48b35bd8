/*
 * Binds the item_contract_input_bottom_view layout, whose root is a LinearLayout rather than a
 * ConstraintLayout, to its btn_next CustomText and its tv_add_insurance text view. inflate creates
 * the tree and passes it to bind. bind checks btn_next and then tv_add_insurance, returning a
 * binding holding both or throwing with the first missing id.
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

public final class ItemContractInputBottomViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomText btnNext;

    @NonNull
    public final AppCompatTextView tvAddInsurance;

    private ItemContractInputBottomViewBinding(@NonNull LinearLayout rootView,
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
    public static ItemContractInputBottomViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemContractInputBottomViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. It is attached through addView below, which
        // fails on a null parent if attachToParent is true.
        View root = inflater.inflate(R.layout.item_contract_input_bottom_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemContractInputBottomViewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required child view that is missing.
        int id;
        missingId: {
            // btn_next is checked first, so if both views are missing the message names btn_next.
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

            // The root is cast to LinearLayout, matching getRoot's return type. A root of any
            // other type throws ClassCastException.
            return new ItemContractInputBottomViewBinding((LinearLayout) rootView, btnNext,
                    tvAddInsurance);
        }
        // Builds the message from the resource name of whichever id broke out of the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
