/*
 * Lists insurance products in a RecyclerView and tags each row with a category label whose text
 * and background icon come from a tab JSON string parsed once in the constructor. The constructor
 * turns that JSON's code-to-name map into two lookups: name to icon and code to name.
 * onBindViewHolder reads both lookups for each row, using the product's type name and type code.
 * Row clicks send a fresh InsuranceProduct copy to the listener set through
 * setItemOperationListener, and footer rows are left to BaseInsuranceListAdapter.
 */
package com.galravo.module_createorder.product.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.module_createorder.module_orderCreatePaper.base.adapter.BaseInsuranceListAdapter;
import com.galravo.module_createorder.module_orderCreatePaper.base.entity.InsuranceProduct;
import com.galravo.module_createorder.product.bean.TabInformationBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ProductSelectAdapter extends BaseInsuranceListAdapter {

    /**
     * Icons are handed out by position in ascending key order, not by key value, so the first
     * category gets ic_product1 and the second gets ic_product2. The list repeats drawables, so
     * different categories can share an icon.
     */
    private final int[] mIconResource = new int[]{R.drawable.ic_product1, R.drawable.ic_product2, R.drawable.ic_product3, R.drawable.ic_product4,
            R.drawable.ic_product5, R.drawable.ic_product6, R.drawable.ic_product7, R.drawable.ic_product8,
            R.drawable.ic_product1, R.drawable.ic_product2, R.drawable.ic_product3, R.drawable.ic_product4,
            R.drawable.ic_product1, R.drawable.ic_product2, R.drawable.ic_product3, R.drawable.ic_product4,
            R.drawable.ic_product1, R.drawable.ic_product2, R.drawable.ic_product3, R.drawable.ic_product4,
            R.drawable.ic_product5, R.drawable.ic_product6, R.drawable.ic_product7, R.drawable.ic_product8};
    /**
     * Keyed by category name rather than code, because onBindViewHolder looks icons up by the
     * product's type name.
     */
    private final Map<String, Integer> mPictureMap = new HashMap<>();
    /**
     * Maps category code to display name and supplies the label text for a row's product type.
     */
    private final Map<Integer, String> mNameMap = new HashMap<>();
    private ItemOperationListener mItemOperationListener;

    public ProductSelectAdapter(Context context, List<InsuranceProduct> data, String tabInformation) {
        super(context, data);
        TabInformationBean tabInformationBean = new Gson().fromJson(tabInformation, TabInformationBean.class);
        TreeMap<Integer, String> treeMap = tabInformationBean.getResult();
        int i = 0;
        // The TreeMap result is walked in ascending key order, so for result {3: "A", 1: "B"} key
        // 1 is visited first and "B" gets the first icon, then "A" gets the second. If two codes
        // share one name, the later code's icon replaces the earlier one in mPictureMap.
        Iterator<Map.Entry<Integer, String>> iterator = treeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            mPictureMap.put(entry.getValue(), mIconResource[i++]);
            mNameMap.put(entry.getKey(), entry.getValue());

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            int productType = mData.get(position).getProductType();
            Integer resource = mPictureMap.get(mData.get(position).getProductTypeName());
            // A type code of zero or less marks a product with no category: the label is made
            // INVISIBLE, which keeps its layout space, and its text is emptied. With a positive
            // code, a type name missing from mPictureMap falls back to ic_product1.
            itemViewHolder.yesOrNo.setVisibility(productType > 0 ? View.VISIBLE : View.INVISIBLE);
            itemViewHolder.yesOrNo.setBackground(mContext.getDrawable(productType > 0 && resource != null ? resource : R.drawable.ic_product1));
            itemViewHolder.yesOrNo.setText(productType > 0 ? mNameMap.get(productType) : "");
            itemViewHolder.product.setText(mData.get(position).getProductName());

            // The click handler reads getBindingAdapterPosition at click time rather than
            // capturing position, so it follows rows that moved after binding. It passes a new
            // InsuranceProduct with only the name, type, code and type name copied.
            holder.itemView.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    if (mItemOperationListener != null) {
                        InsuranceProduct product = new InsuranceProduct();
                        product.setProductName(mData.get(holder.getBindingAdapterPosition()).getProductName());
                        product.setProductType(mData.get(holder.getBindingAdapterPosition()).getProductType());
                        product.setProductCode(mData.get(holder.getBindingAdapterPosition()).getProductCode());
                        product.setProductTypeName(mData.get(holder.getBindingAdapterPosition()).getProductTypeName());
                        mItemOperationListener.onClick(product);
                    }
                }
            });

        } else if (holder instanceof FootViewHolder) {
            super.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is the product row, and every other type is built by the base adapter.
        if (viewType == 0) {
            View view = mInflater.inflate(R.layout.item_product_select, parent, false);
            return new ItemViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public void setItemOperationListener(ItemOperationListener itemOperationListener) {
        mItemOperationListener = itemOperationListener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView yesOrNo;
        TextView product;

        public ItemViewHolder(View itemView) {
            super(itemView);
            initView();
        }

        private void initView() {
            yesOrNo = itemView.findViewById(R.id.tvProductType);
            product = itemView.findViewById(R.id.type_description);
        }

    }

    @FunctionalInterface
    public interface ItemOperationListener {
        void onClick(InsuranceProduct appliedInsurance);
    }
}
