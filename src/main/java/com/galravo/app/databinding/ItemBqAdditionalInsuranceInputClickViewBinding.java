/*
 * Gives typed access to the four child views of the item_bq_additional_insurance_input_click_view
 * layout and to its ConstraintLayout root. Both inflate overloads end in bind, and bind can also
 * be called on a tree inflated elsewhere. bind looks up each required child by id in a fixed order
 * and builds the binding only when every one is found. Otherwise it throws with the resource name
 * of the first id that was not found. The binding keeps final references only.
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

public final class ItemBqAdditionalInsuranceInputClickViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ColorfulTextView ctvContent;

    @NonNull
    public final AppCompatImageView ivRightArrow;

    @NonNull
    public final AppCompatTextView tvNotice;

    @NonNull
    public final AppCompatTextView tvUnit;

    private ItemBqAdditionalInsuranceInputClickViewBinding(@NonNull ConstraintLayout rootView,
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
    public static ItemBqAdditionalInsuranceInputClickViewBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent-generated layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBqAdditionalInsuranceInputClickViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false so that the root still gets layout params
        // from that parent, and it is then added by hand below. Passing attachToParent true with a
        // null parent makes addView throw.
        View root = inflater.inflate(R.layout.item_bq_additional_insurance_input_click_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBqAdditionalInsuranceInputClickViewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required child view that is missing.
        int id;
        missingId: {
            // The check order decides which id the message names. If both ctv_content and tv_unit
            // are absent, only ctv_content is reported.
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

            // The cast assumes the layout root is a ConstraintLayout. Any other root type throws
            // ClassCastException here, after all four lookups have succeeded.
            return new ItemBqAdditionalInsuranceInputClickViewBinding((ConstraintLayout) rootView,
                    ctvContent, ivRightArrow, tvNotice, tvUnit);
        }
        // getResourceName turns the int id into a package:id/name string, so the message reads
        // like "…: package:id/tv_unit".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
