/*
 * Binds the item_bq_additional_insurance_input_edit_view layout to typed fields: an AmountEditText
 * for input, two text views, and the ConstraintLayout root. Both inflate overloads inflate the
 * layout and pass the tree to bind, which resolves each child by id. bind fails fast with a
 * NullPointerException naming the first missing id instead of returning a partly filled binding.
 * The fields are final, so a binding always refers to the tree it was built from.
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

/**
 * bq 追加 保险输入项edit类型的view类
 */
public final class ItemBqAdditionalInsuranceInputEditViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AmountEditText etContent;

    @NonNull
    public final AppCompatTextView tvNotice;

    @NonNull
    public final AppCompatTextView tvUnit;

    private ItemBqAdditionalInsuranceInputEditViewBinding(@NonNull ConstraintLayout rootView,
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
    public static ItemBqAdditionalInsuranceInputEditViewBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBqAdditionalInsuranceInputEditViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets the parent supply layout params.
        // Attaching is then done with addView, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_bq_additional_insurance_input_edit_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBqAdditionalInsuranceInputEditViewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required child view that is missing.
        int id;
        missingId: {
            // Lookups run et_content, tv_notice, tv_unit. The first null ends the block with id
            // still holding that view's id.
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

            // This is reached only when all three lookups returned non-null. The root itself must
            // be a ConstraintLayout or the cast throws.
            return new ItemBqAdditionalInsuranceInputEditViewBinding((ConstraintLayout) rootView,
                    etContent, tvNotice, tvUnit);
        }
        // id is the last one assigned before the break, so for example a missing tv_notice yields
        // a message ending in id/tv_notice.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
