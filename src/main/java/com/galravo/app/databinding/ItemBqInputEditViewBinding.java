/*
 * Binds the item_bq_input_edit_view layout to an AmountEditText, a notice text view and the
 * ConstraintLayout root. inflate produces the tree and always passes it to bind. bind resolves
 * et_content and then tv_notice by id, and either constructs the binding with both or throws
 * naming the first missing one. The references are final and are set only through the private
 * constructor.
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
 * bq保险录入edit类型的view类
 */
public final class ItemBqInputEditViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AmountEditText etContent;

    @NonNull
    public final AppCompatTextView tvNotice;

    private ItemBqInputEditViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull AmountEditText etContent, @NonNull AppCompatTextView tvNotice) {
        this.rootView = rootView;
        this.etContent = etContent;
        this.tvNotice = tvNotice;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBqInputEditViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBqInputEditViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout params at this point. Attachment follows
        // through addView, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_bq_input_edit_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBqInputEditViewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required child view that is missing.
        int id;
        missingId: {
            // If et_content is missing, tv_notice is never looked up and the message names
            // et_content.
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

            // Both lookups succeeded. A root that is not a ConstraintLayout makes this cast throw
            // ClassCastException.
            return new ItemBqInputEditViewBinding((ConstraintLayout) rootView, etContent, tvNotice);
        }
        // id holds the value of the failed lookup, which is turned into a resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
