/*
 * Binds the item_contract_input_click_view layout to its ConstraintLayout root, a
 * ColorfulTextView, a right-arrow image and two text views. Both inflate overloads pass the tree
 * to bind. bind first takes clRoot straight from the root, then looks up the four children in
 * order, and builds the binding only when every one is found. If a child is missing, it throws
 * with the first missing id.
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

public final class ItemContractInputClickViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Set to the very same object as rootView, so the two names refer to one view.
     */
    @NonNull
    public final ConstraintLayout clRoot;

    @NonNull
    public final ColorfulTextView ctvContent;

    @NonNull
    public final AppCompatImageView ivRightArrow;

    @NonNull
    public final AppCompatTextView tvNotice;

    @NonNull
    public final AppCompatTextView tvUnit;

    private ItemContractInputClickViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clRoot, @NonNull ColorfulTextView ctvContent,
            @NonNull AppCompatImageView ivRightArrow, @NonNull AppCompatTextView tvNotice,
            @NonNull AppCompatTextView tvUnit) {
        this.rootView = rootView;
        this.clRoot = clRoot;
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
    public static ItemContractInputClickViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemContractInputClickViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to addView so the parent only supplies layout params during
        // inflation. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.item_contract_input_click_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemContractInputClickViewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required child view that is missing.
        int id;
        missingId: {
            // clRoot is the root itself, cast rather than looked up, so it can never take the
            // missing-id path. A root that is not a ConstraintLayout throws ClassCastException
            // here, before any child is checked.
            ConstraintLayout clRoot = (ConstraintLayout) rootView;

            // Order is ctv_content, iv_right_arrow, tv_notice, tv_unit. The first null decides the
            // id in the message.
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

            // rootView is cast a second time for the root field, so rootView and clRoot end up
            // holding the same reference.
            return new ItemContractInputClickViewBinding((ConstraintLayout) rootView, clRoot,
                    ctvContent, ivRightArrow, tvNotice, tvUnit);
        }
        // Names the missing child by resource name, for example package:id/tv_unit when only
        // tv_unit is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
