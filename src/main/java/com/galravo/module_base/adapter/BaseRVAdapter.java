/*
 * A generic RecyclerView adapter. onCreateViewHolder delegates to the subclass's
 * createDataViewHolder, and onBindViewHolder hands each item in data, with its position, to the
 * holder's bind.
 */
package com.galravo.module_base.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类只创建 holder，数据按位置交给 holder.bind
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<BaseRVHolder<T, ?>> {
    /**
     * The only item source for counting and binding. Code that changes it must call a notify
     * method itself, since nothing here does.
     */
    protected final List<T> data = new ArrayList<>();

    public BaseRVAdapter() {
        super();
    }

    public abstract BaseRVHolder<T, ?> createDataViewHolder(ViewGroup parent, int viewType);

    /**
     * Throws IndexOutOfBoundsException for a position outside data, so data must not shrink
     * without a matching notify.
     */
    protected T getItem(int position) {
        return data.get(position);
    }

    protected LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    @NonNull
    @Override
    public BaseRVHolder<T, ?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createDataViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRVHolder<T, ?> holder, int position) {
        holder.bind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
