/*
 * Renders a selectable list of insured persons and gathers the rows the user ticked. Each row
 * takes its relation, name, certificate type and number from the bean's insured map, and its deck
 * image and checkbox image from ConfigDataHelper settings. The checkbox click handler is attached
 * only after the configured checkbox bitmap loads, and it flips the bean's checked flag.
 * getInsureds later reads those flags. The relation string set through setRelation is shared by
 * all rows and fills the relation label of any row whose map has no relationEcho value.
 */
package com.galravo.module_createorder.contract.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_base.util.glide.GlideUtils;
import com.galravo.module_createorder.contract.entity.InsuredBean;
import com.galravo.module_launcher.app.MainApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择被保人列表适配器
 */
public class PaperSelectInsuredAdapter extends BaseQuickAdapter<InsuredBean, BaseViewHolder> {

    private String relation = "";
    Context mContext;

    public PaperSelectInsuredAdapter(Context mContext) {
        super(R.layout.item_paper_select_insured);
        this.mContext = mContext;
    }

    /**
     * Builds a new InsuredBean holding the insured maps of the checked rows, in list order. For
     * example, rows A (checked), B (unchecked) and C (checked) give the list [A, C] with A's name
     * as selectName. If no row is checked, the list is empty and selectName is left unset.
     */
    public InsuredBean getInsureds() {
        InsuredBean insureds = new InsuredBean(null);
        List<LinkedHashMap<String, Object>> insuredsList = new ArrayList<>();
        List<InsuredBean> list = getData();
        for (int i = 0; i < list.size(); i++) {
            InsuredBean insuredBean = list.get(i);
            if (insuredBean.isChecked()) {
                // Only the first checked row sets the name, so later checked rows never overwrite
                // it.
                if (insuredsList.size() == 0) {
                    //被保人的名字
                    insureds.setSelectName(insuredBean.getSelectName());
                }
                insuredsList.add(insuredBean.getInsured());
            }
        }
        insureds.setInsureds(insuredsList);
        return insureds;
    }


    /**
     * Fills the adapter-wide relation into the label text. Before setRelation is called, relation
     * is "" and the parentheses come out empty.
     */
    public String getRelation() {
        return String.format("投保人是被保人的(%s)", relation);
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void convert(BaseViewHolder helper, InsuredBean bean) {
        ImageView isSignDeckView = helper.getView(R.id.isSignDeck);
        TextView relationView = helper.getView(R.id.tv_relation);
        TextView nameView = helper.getView(R.id.tv_name);
        TextView idTypeView = helper.getView(R.id.tv_idType);
        TextView idNumView = helper.getView(R.id.tv_idNum);
        ImageView selectView = helper.getView(R.id.ivSelect);


        String relationForInsured = "";
        LinkedHashMap<String, Object> insured = bean.getInsured();
        // Only the four listed keys affect the row. A key missing from the map leaves that view's
        // text as it was, and a null value is shown as the text "null" by String.valueOf.
        for (Map.Entry<String, Object> insuredMap : insured.entrySet()) {
            String key = insuredMap.getKey();
            String val = String.valueOf(insuredMap.getValue());
            if (TextUtils.equals(key, "relationEcho")) relationForInsured = val;
            if (TextUtils.equals(key, "name")) nameView.setText(val);
            if (TextUtils.equals(key, "certName")) idTypeView.setText(String.format("%s：", val));
            if (TextUtils.equals(key, "certNo")) idNumView.setText(val);
        }

        String paperSelectDeck = ConfigDataHelper.getInstance().getPaperSelectDeck();
        if (!TextUtils.isEmpty(paperSelectDeck)) {
            ConfigDataHelper.getInstance().loadBitmap("paper_select_deck",
                    paperSelectDeck,
                    isSignDeckView,
                    false,
                    true);
        }

        relationView.setTextColor(ConfigDataHelper.getInstance().getMainColor());
        // An empty or missing relationEcho falls back to the adapter-wide getRelation text;
        // otherwise the row's own relation is shown.
        relationView.setText(TextUtils.isEmpty(relationForInsured) ? getRelation()
                : String.format("被保人是投保人的(%s)", relationForInsured));


        // The tag ties this view to the bean it is now bound to, so the bitmap callback below can
        // detect that the view has since been rebound to another row.
        selectView.setTag(R.id.ivSelect, bean);
        // Clears any handler left from an earlier binding of this view. Until the checkbox bitmap
        // loads, the row cannot be toggled.
        selectView.setOnClickListener(null);
        // An unchecked row gets the default box right away. A checked row gets its image only from
        // the loaded bitmap.
        if (!bean.isChecked()) {
            selectView.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.ic_checkbox_uncheck));
        }
        String checkBox = ConfigDataHelper.getInstance().getCheckBox();

        // With no checkbox image configured, no click handler is ever attached, so rows stay in
        // their current checked state.
        if (checkBox != null && !checkBox.equals("")) {

            GlideUtils.loadForBitmap(checkBox, new GlideUtils.LoadImgListener() {
                @Override
                public void onLoadFailed() {
                    GlideUtils.LoadImgListener.super.onLoadFailed();
                }

                @Override
                public void onResourceReady(Drawable drawable) {
                    GlideUtils.LoadImgListener.super.onResourceReady(drawable);
                }

                @Override
                public void onResourceReady(File file) {
                    GlideUtils.LoadImgListener.super.onResourceReady(file);
                }

                @Override
                public void onResourceReady(Bitmap bitmap) {
                    // Drops a result that arrives after this view was rebound to a different bean,
                    // so it cannot draw or attach a handler for the wrong row.
                    if (selectView.getTag(R.id.ivSelect) != bean) return;
                    if (bean.isChecked()) {
                        selectView.setBackground(new BitmapDrawable(MainApplication.getInstance().getResources(), bitmap));
                    }
                    selectView.setOnClickListener(new OnNonDoubleClickListener() {
                        @Override
                        public void onNonDoubleClick(View view) {
                            // Swaps the image to match the new state, then flips the flag that
                            // getInsureds reads. The name stored is whatever the name view shows
                            // at click time, trimmed.
                            boolean checked = bean.isChecked();
                            if (checked) {
                                selectView.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.ic_checkbox_uncheck));

                            } else {
                                BitmapDrawable drawable = new BitmapDrawable(MainApplication.getInstance().getResources(), bitmap);
                                selectView.setBackground(drawable);
                            }

                            //处理选择之后业务数据的变化
                            bean.setChecked(!checked);
                            //设置被保人
                            bean.setSelectName(nameView.getText().toString().trim());
                        }
                    });


                }
            });
        }
    }
}
