/*
 * One tab page of the product picker, built through Invoke with the tab JSON, product type,
 * insurance type and category in its arguments. onCreateView builds a RecyclerView whose adapter
 * wraps the shared products list, then requests the list from the server. A successful reply
 * replaces that list in place. The item listener can be set before or after the view exists: it is
 * stored and passed on to whichever adapter is current.
 */
package com.galravo.module_createorder.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galreza.http.callback.HttpReqCallback;
import com.galreza.http.helper.HttpReqHelper;
import com.galreza.http.utils.RxPartMapUtils;
import com.galravo.base.util.StToastUtil;
import com.galravo.insurance.http.api.ApiServiceUtils;
import com.galravo.module_createorder.module_orderCreatePaper.base.entity.InsuranceProduct;
import com.galravo.module_createorder.product.adapter.ProductSelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个产品类型标签下的产品列表（类型 0 为全部）
 */
public class ProductSelectFragment extends Fragment {
    /**
     * These constants are the argument keys, and the last three are also the field names of the
     * request body in loadProducts.
     */
    private static final String TAB_INFORMATION = "tabInformation";
    private static final String PRODUCT_TYPE = "productType";
    private static final String INSURANCE_TYPE = "insuranceType";
    private static final String PRODUCT_CATEGORY = "productCategory";

    /**
     * The adapter keeps this same list instance, so the list is refilled in place rather than
     * replaced.
     */
    private final List<InsuranceProduct> products = new ArrayList<>();
    private ProductSelectAdapter adapter;
    private ProductSelectAdapter.ItemOperationListener itemOperationListener;

    /**
     * @param tabInformation  product/types 响应的 JSON，用于类型角标
     * @param productType     产品类型，0 为全部
     * @param insuranceType   保单类型
     * @param productCategory 1：主险，2：附加险
     */
    public static ProductSelectFragment Invoke(String tabInformation, int productType, int insuranceType, int productCategory) {
        ProductSelectFragment fragment = new ProductSelectFragment();
        Bundle args = new Bundle();
        args.putString(TAB_INFORMATION, tabInformation);
        args.putInt(PRODUCT_TYPE, productType);
        args.putInt(INSURANCE_TYPE, insuranceType);
        args.putInt(PRODUCT_CATEGORY, productCategory);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When called before onCreateView the adapter is still null, and onCreateView applies the
     * stored listener later.
     */
    public void setItemOperationListener(ProductSelectAdapter.ItemOperationListener itemOperationListener) {
        this.itemOperationListener = itemOperationListener;
        if (adapter != null) {
            adapter.setItemOperationListener(itemOperationListener);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // requireArguments throws if the fragment was created without Invoke.
        adapter = new ProductSelectAdapter(requireContext(), products, requireArguments().getString(TAB_INFORMATION));
        adapter.setItemOperationListener(itemOperationListener);
        recyclerView.setAdapter(adapter);
        // A request is sent each time the view is created, for example when the pager recreates
        // this page.
        loadProducts();
        return recyclerView;
    }

    private void loadProducts() {
        Bundle args = requireArguments();
        Map<String, Object> body = new HashMap<>();
        // The three ints read from the arguments go into the body as a map, turned into request
        // parts by RxPartMapUtils.
        body.put(PRODUCT_TYPE, args.getInt(PRODUCT_TYPE));
        body.put(INSURANCE_TYPE, args.getInt(INSURANCE_TYPE));
        body.put(PRODUCT_CATEGORY, args.getInt(PRODUCT_CATEGORY));
        HttpReqHelper.reqHttpResBean(requireActivity(), ApiServiceUtils.getApiService().getProductList(RxPartMapUtils.toRequestBodyOfMap(body)), new HttpReqCallback<List<InsuranceProduct>>() {
            @Override
            public void onSuccess(List<InsuranceProduct> data) {
                // The list is cleared first so that a reload replaces the items instead of
                // appending; a null reply leaves it empty.
                products.clear();
                if (data != null) {
                    products.addAll(data);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String msg, boolean isAlreadyToast) {
                // The message is toasted only when the HTTP helper has not already shown it.
                if (!isAlreadyToast) {
                    StToastUtil.showShort(msg);
                }
            }
        });
    }
}
