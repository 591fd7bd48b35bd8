/*
 * A holder that keeps its item's binding typed as B; subclasses fill the views in bind.
 */
package com.galravo.module_base.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * 持有 item 的 ViewBinding 的 holder 基类
 */
public abstract class BaseRVHolder<T, B extends ViewBinding> extends RecyclerView.ViewHolder {
    private final B binding;

    @SuppressWarnings("unchecked")
    public BaseRVHolder(@NonNull ViewBinding binding) {
        super(binding.getRoot());
        // Erasure leaves this cast unchecked, so a binding of the wrong type only fails with
        // ClassCastException where getBinding's result is used as B.
        this.binding = (B) binding;
    }

    public B getBinding() {
        return binding;
    }

    protected abstract void bind(@NonNull T item, int position);
}
