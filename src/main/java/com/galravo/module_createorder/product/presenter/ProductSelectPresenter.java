/*
 * Drives the product selection screen: after a short delay it fetches the category tabs, then
 * builds one ProductSelectFragment per tab inside a ViewPager bound to a SmartTabLayout. The order
 * is init, which stores the views and settings, then productSelect, whose success callback calls
 * initViewPager with parallel lists of keys and names. Product clicks in any fragment go to
 * IProductSelectView.onProductClick. The delayed setup and both fetch callbacks call isViewGone
 * first, because onDetachedView clears the view and the activity may have finished in the
 * meantime.
 */
package com.galravo.module_createorder.product.presenter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.galravo.base.mvp.BasePresenter;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StToastUtil;
import com.galravo.module_createorder.module_orderCreatePaper.base.entity.InsuranceProduct;
import com.galravo.module_createorder.module_orderCreatePaper.base.view.smarttablayout.SmartTabLayout;
import com.galravo.module_createorder.product.ProductSelectActivity;
import com.galravo.module_createorder.product.ProductSelectFragment;
import com.galravo.module_createorder.product.bean.TabInformationBean;
import com.galravo.module_createorder.product.helper.ProductHelper;
import com.galravo.module_createorder.product.listener.ProductListener;
import com.galravo.module_createorder.product.model.ProductSelectModel;
import com.galravo.module_createorder.product.view.IProductSelectView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProductSelectPresenter extends BasePresenter<ProductSelectModel, IProductSelectView> {

    private SmartTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Kept for the pager's lifetime; page i shows mFragmentList.get(i) with the title
     * values.get(i).
     */
    private List<ProductSelectFragment> mFragmentList = new ArrayList<>();
    private IProductSelectView mView;
    private ProductSelectActivity mContext;
    private ProductSelectModel mModel;
    /**
     * Stored by init; a value of -1 makes each fragment receive mode 1, and any other value gives
     * mode 2.
     */
    private int position;
    private int mInsuranceType;

    public ProductSelectPresenter(IProductSelectView mvpView, ProductSelectActivity context) {
        super(mvpView);
        this.mView = mvpView;
        this.mContext = context;
        this.mModel = new ProductSelectModel();
    }

    private void initViewPager(String tabInformation, List<Integer> keys, List<String> values) {
        // keys and values are parallel lists of equal length. Index 0 is the all-products tab with
        // key 0, so each fragment gets its category code from its index.
        for (int i = 0; i < values.size(); i++) {
            ProductSelectFragment productSelectFragment = ProductSelectFragment.Invoke(tabInformation, keys.get(i), mInsuranceType, position == -1 ? 1 : 2);
            productSelectFragment.setItemOperationListener(appliedInsurance -> {
                mView.onProductClick(appliedInsurance);
            });
            mFragmentList.add(productSelectFragment);
        }

        mViewPager.setAdapter(new FragmentPagerAdapter(mContext.getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            // Fragments are kept alive rather than destroyed when paged away
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return values.get(position);
            }
        });
        mTabLayout.setViewPager(mViewPager);
    }

    private void productSelect() {
        // The loading dialog opened here is closed by both callbacks, but only while the view is
        // still alive.
        mContext.showLoadingDialog(null);
        ProductHelper.config(mContext).addListener(new ProductListener() {
            @Override
            public void onProductTab(TabInformationBean tabInformationBean) {
                if (isViewGone()) {
                    return;
                }
                mContext.closeLoadingDialog();
                List<Integer> keys = new ArrayList<>();
                List<String> values = new ArrayList<>();
                // An extra leading tab is prepended with key 0 and the label 全部 ("all"). So a
                // result {1: "B", 3: "A"} yields keys [0, 1, 3] and titles [全部, B, A].
                keys.add(0);
                values.add("全部");
                TreeMap<Integer, String> treeMap = tabInformationBean.getResult();
                // The bean is serialized back to JSON so that each fragment receives the full tab
                // map as a string argument.
                String tabInformation = new Gson().toJson(tabInformationBean);
                for (Map.Entry<Integer, String> entry : treeMap.entrySet()) {
                    keys.add(entry.getKey());
                    values.add(entry.getValue());

                }
                initViewPager(tabInformation, keys, values);
            }

            @Override
            public void onFailure(long code, String msg) {
                if (isViewGone()) {
                    return;
                }
                mContext.closeLoadingDialog();
                // Every failure shows the same short toast, whatever its code or message.
                StToastUtil.showShort("信息有误");
            }

        }).getTabInformation();
    }

    public void init(SmartTabLayout tabLayout, ViewPager viewPager, int position, int insuranceType) {
        // The setup runs on the UI thread after 200 ms. It is skipped if the view was detached or
        // the activity finished during that wait.
        StAppUtil.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (isViewGone()) {
                    return;
                }
                mTabLayout = tabLayout;
                mViewPager = viewPager;
                ProductSelectPresenter.this.position = position;
                mInsuranceType = insuranceType;
                productSelect();
            }
        }, 200);
    }

    @Override
    public void onDetachedView() {
        // isViewGone checks for a null mView, so clearing it here drops callbacks that arrive
        // after detach.
        mView = null;
        mModel = null;
    }

    private boolean isViewGone() {
        // Returns true once the view is detached or the activity is finishing or destroyed; the
        // delayed and network callbacks check it before touching the UI.
        return mView == null || mContext.isFinishing() || mContext.isDestroyed();
    }
}
