/*
 * Lets a screen supply its content as a ViewBinding instead of a layout id: initContentView,
 * called from BaseActivity.initViews during onCreate, gets the binding from createBinding, built
 * against the base content frame, and uses its root as contentView. setClickListeners routes
 * clicks from the given views through one shared non-double-click listener to onViewClick. No-op
 * versions of the base hooks leave subclasses to override only what they need.
 */
package com.galravo.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.galravo.base.listener.OnNonDoubleClickListener;

public abstract class BaseVBActivity<T extends ViewBinding> extends BaseActivity {
    protected T binding2;

    protected abstract T createBinding(ViewGroup parent);

    protected void onViewClick(View v) {

    }

    private final OnNonDoubleClickListener actClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            onViewClick(v);
        }
    };

    protected void setClickListeners(View... views) {
        // Null or empty arrays and null entries are skipped, so optional views can be passed
        // directly.
        if (views != null && views.length > 0) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(actClickListener);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    protected boolean initBinding() {
        if (binding2 == null) {
            // createBinding is called only while binding2 is null, with the base frame's content
            // area as parent; if it returns null, no content view is set.
            binding2 = createBinding(binding.flContent);
        }
        return binding2 != null;
    }

    public OnNonDoubleClickListener getActClickListener() {
        return actClickListener;
    }

    @Override
    protected void initContentView() {
        if (initBinding()) {
            // This root is not added to the frame here, so createBinding must attach it to the
            // given parent for the content to appear.
            contentView = binding2.getRoot();
        }
    }
}
