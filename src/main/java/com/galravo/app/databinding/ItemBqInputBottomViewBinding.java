/*
 * Binds the item_bq_input_bottom_view layout, whose only required child is the btn_next CustomText
 * under a ConstraintLayout root. inflate creates the tree and passes it to bind. bind throws when
 * btn_next cannot be found.
 */
package com.galravo.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galravo.app.R;
import com.galravo.insurance.widget.CustomText;

/**
 * bq保险录入bottom类型的view类
 */
public final class ItemBqInputBottomViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CustomText btnNext;

    private ItemBqInputBottomViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull CustomText btnNext) {
        this.rootView = rootView;
        this.btnNext = btnNext;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBqInputBottomViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBqInputBottomViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done manually below, after the parent has supplied layout params. A true
        // flag with a null parent fails in addView.
        View root = inflater.inflate(R.layout.item_bq_input_bottom_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBqInputBottomViewBinding bind(@NonNull View rootView) {
        // With one required view there is no labelled block, and the id is checked directly.
        CustomText btnNext = ViewBindings.findChildViewById(rootView, R.id.btn_next);
        if (btnNext != null) {
            return new ItemBqInputBottomViewBinding((ConstraintLayout) rootView, btnNext);
        }

        // Reached only when btn_next is absent. The message carries its resource name.
        String missingId = rootView.getResources().getResourceName(R.id.btn_next);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
