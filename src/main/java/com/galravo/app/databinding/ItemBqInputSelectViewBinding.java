/*
 * Gives typed access to the item_bq_input_select_view layout: a ColorfulTextView for content, a
 * right-arrow image, a notice text and the ConstraintLayout root. The inflate overloads inflate
 * the layout and route the result through bind. bind searches for the three children by id in
 * order and returns a binding only if all exist. Otherwise it throws a NullPointerException whose
 * message names the first absent id.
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

/**
 * bq保险录入select类型的view类
 */
public final class ItemBqInputSelectViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ColorfulTextView ctvContent;

    @NonNull
    public final AppCompatImageView ivRightArrow;

    @NonNull
    public final AppCompatTextView tvNotice;

    private ItemBqInputSelectViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ColorfulTextView ctvContent, @NonNull AppCompatImageView ivRightArrow,
            @NonNull AppCompatTextView tvNotice) {
        this.rootView = rootView;
        this.ctvContent = ctvContent;
        this.ivRightArrow = ivRightArrow;
        this.tvNotice = tvNotice;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBqInputSelectViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBqInputSelectViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false keeps its layout params while deferring attachment
        // to the addView call. That call needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_bq_input_select_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBqInputSelectViewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required child view that is missing.
        int id;
        missingId: {
            // Order is ctv_content, iv_right_arrow, tv_notice. For example, if only iv_right_arrow
            // and tv_notice are missing, the error names iv_right_arrow.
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

            // Reached with all three children non-null. The root must be a ConstraintLayout for
            // the cast to succeed.
            return new ItemBqInputSelectViewBinding((ConstraintLayout) rootView, ctvContent,
                    ivRightArrow, tvNotice);
        }
        // Maps the id left over from the failed step to a name such as package:id/tv_notice.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
