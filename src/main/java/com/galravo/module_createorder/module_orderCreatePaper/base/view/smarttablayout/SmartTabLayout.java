/*
 * A horizontally scrolling strip of page-title tabs is tied to a ViewPager. setViewPager rebuilds
 * one tab per adapter page; tapping a tab changes the page, and a page-change listener calls
 * selectTab. selectTab marks the matching tab as selected and scrolls so that it sits in the
 * middle of the strip.
 */
package com.galravo.module_createorder.module_orderCreatePaper.base.view.smarttablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galravo.app.R;
import com.galravo.module_createorder.module_orderCreatePaper.base.view.SizeTextView;

/**
 * 可横向滚动的标签栏：每页一个标签（页标题），点击切页，切页时选中对应标签
 */
public class SmartTabLayout extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    private ViewPager viewPager;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // fillViewport stretches the tab strip to at least this view's width, so a few short tabs
        // still fill the bar.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Old tabs are cleared first, so calling this again rebuilds the strip instead of adding
        // to it; with a null adapter the strip stays empty and no listener is added.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            SizeTextView tab = (SizeTextView) inflater.inflate(R.layout.insurance_tab_text_layout, tabStrip, false);
            tab.setText(adapter.getPageTitle(i));
            // A copy of the index is needed because the lambda can only capture an effectively
            // final value; each tab jumps to its own page.
            final int position = i;
            tab.setOnClickListener(v -> this.viewPager.setCurrentItem(position));
            tabStrip.addView(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        // getChildAt returns null for an index outside the strip, for example when there are no
        // pages, so no scroll is attempted.
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            // The target x centres the tab. With a tab whose left edge is 600 and width is 100, in
            // a bar 400 wide, the target is 600 - (400 - 100) / 2 = 450.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
