/*
 * Opens the product picker with a position and policy type from the intent, then hands the tab
 * layout, pager and these values to ProductSelectPresenter to build it. The picked product comes
 * back through onProductClick, which closes the page and posts event 2005 with a ProductInfo made
 * from the product's name and code. The presenter is detached in onDestroy.
 */
package com.galravo.module_createorder.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.galravo.ai.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.util.event.StEventBusUtils;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.module_createorder.contract.entity.ProductInfo;
import com.galravo.module_createorder.module_orderCreatePaper.base.entity.InsuranceProduct;
import com.galravo.module_createorder.module_orderCreatePaper.base.view.smarttablayout.SmartTabLayout;
import com.galravo.module_createorder.product.presenter.ProductSelectPresenter;
import com.galravo.module_createorder.product.view.IProductSelectView;

/**
 * 选择产品：按产品类型分标签（首个为“全部”），点选后以事件 2005 带回 ProductInfo
 */
public class ProductSelectActivity extends BaseActivity implements IProductSelectView {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private ProductSelectPresenter mPresenter;

    /**
     * @param position   -1：选择主险，其他：选择附加险
     * @param policyType 保单类型
     */
    public static void startActivity(Activity activity, int position, String policyType) {
        // Both extras are read back under these exact keys in initListeners.
        Intent intent = new Intent(activity, ProductSelectActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("policyType", policyType);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_product_select;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        tabLayout = findViewById(com.galravo.app.R.id.tabLayout);
        viewPager = findViewById(com.galravo.app.R.id.viewPager);
    }

    @Override
    protected void initEvents() {
        setTitleLeftClickListener(null);
    }

    @Override
    protected void initListeners() {
        setTitleContent("选择产品");
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);
        Intent intent = getIntent();
        // A missing position extra reads as 0.
        int position = intent.getIntExtra("position", 0);
        String policyType = intent.getStringExtra("policyType");
        int insuranceType = 0;
        // The isEmpty check is needed because TextUtils.isDigitsOnly returns true for an empty
        // string, and parseInt would then throw. "12" becomes 12, while "-1" or "1.5" contain
        // non-digits and leave the type at 0.
        if (!TextUtils.isEmpty(policyType) && TextUtils.isDigitsOnly(policyType)) {
            insuranceType = Integer.parseInt(policyType);
        }
        mPresenter = new ProductSelectPresenter(this, this);
        // Views must already be found in initData2, because the presenter receives them here.
        mPresenter.init(tabLayout, viewPager, position, insuranceType);
    }

    @Override
    public void onProductClick(InsuranceProduct product) {
        // The page finishes before the result event is posted, just as the profession picker does.
        finish();
        StEventBusUtils.post(new StMsgEvent(2005, new ProductInfo(product.getProductName(), product.getProductCode())));
    }

    @Override
    protected void onDestroy() {
        // mPresenter is still null if the page is destroyed before initListeners created it.
        if (mPresenter != null) {
            mPresenter.onDetachedView();
        }
        super.onDestroy();
    }
}
