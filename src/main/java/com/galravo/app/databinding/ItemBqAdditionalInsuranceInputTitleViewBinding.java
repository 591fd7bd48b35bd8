/*
 * Wraps the item_bq_additional_insurance_input_title_view layout, exposing its two text views and
 * its ConstraintLayout root. inflate builds the view tree and hands it to bind. bind looks up
 * tv_delete and then tv_notice, and either returns a binding holding both or throws with the name
 * of whichever was missing first.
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

/**
 * bq 追加 保险输入项title类型的view类
 */
public final class ItemBqAdditionalInsuranceInputTitleViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView tvDelete;

    @NonNull
    public final AppCompatTextView tvNotice;

    private ItemBqAdditionalInsuranceInputTitleViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView tvDelete, @NonNull AppCompatTextView tvNotice) {
        this.rootView = rootView;
        this.tvDelete = tvDelete;
        this.tvNotice = tvNotice;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBqAdditionalInsuranceInputTitleViewBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBqAdditionalInsuranceInputTitleViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only contributes layout params here. Actual attachment happens through
        // addView, and with attachToParent true a null parent throws there.
        View root = inflater.inflate(R.layout.item_bq_additional_insurance_input_title_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBqAdditionalInsuranceInputTitleViewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required child view that is missing.
        int id;
        missingId: {
            // tv_delete is checked first, so if both views are absent the error names tv_delete.
            id = R.id.tv_delete;
            AppCompatTextView tvDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            id = R.id.tv_notice;
            AppCompatTextView tvNotice = ViewBindings.findChildViewById(rootView, id);
            if (tvNotice == null) {
                break missingId;
            }

            // Both children were found. The cast requires the inflated root to be a
            // ConstraintLayout.
            return new ItemBqAdditionalInsuranceInputTitleViewBinding((ConstraintLayout) rootView,
                    tvDelete, tvNotice);
        }
        // Converts the numeric id of the missing child into its resource name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
