/*
 * Shows the insureds from an order's JSON in a list backed by PaperSelectInsuredAdapter. The JSON
 * arrives as the requetParm extra. initListeners rejects an empty value and builds the adapter,
 * then parseData decodes the JSON, copies the applicant's relationEcho to the adapter when the
 * first insured has no relation, and loads the de-duplicated insureds. Pressing the title's right
 * text collects the adapter's insureds and, if there are any, closes the screen and posts them as
 * event 2007.
 */
package com.galravo.module_createorder.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.galravo.ai.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.log.CLog;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.event.StEventBusUtils;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.module_createorder.contract.adapter.PaperSelectInsuredAdapter;
import com.galravo.module_createorder.contract.entity.InsuredBean;
import com.galravo.module_createorder.contract.entity.PaperOrderInfoBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PaperSelectInsuredActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    protected PaperSelectInsuredAdapter insuredAdapter;

    public static void startActivity(Activity activity, String requetParm) {
        Intent intent = new Intent(activity, PaperSelectInsuredActivity.class);
        intent.putExtra("requetParm", requetParm);
        activity.startActivity(intent);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        mRecyclerView = findViewById(com.galravo.app.R.id.mRecyclerView);

    }

    @Override
    protected void initListeners() {

        setTitleLeftClickListener(null);
        setTitleContent("被保人信息");
        setTitleRightText("确 定", mOnNonDoubleClickListener);
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);
        setTitleRightTextColor(R.color.ST_COLOR_GRAY_676767);


        String requetParm = getIntent().getStringExtra("requetParm");
        // Without JSON there is nothing to show, so the screen closes after a toast and the
        // adapter is never created.
        if (TextUtils.isEmpty(requetParm)) {
            showToast("数据有误！");
            finish();
            return;
        }

        // The adapter must exist before parseData, which writes the relation and the list into it.
        initAdapter();

        parseData(requetParm);

    }

    private void initAdapter() {
        insuredAdapter = new PaperSelectInsuredAdapter(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(insuredAdapter);
    }


    private void parseData(String requetParm) {
        PaperOrderInfoBean paperOrderInfoBean = GsonUtils.getInstance().fromJson(requetParm, PaperOrderInfoBean.class);
        List<InsuredBean> insuredBeanList = new ArrayList<>();
        Set<String> insuredSet = new HashSet<>();

        List<LinkedHashMap<String, Object>> insureds = paperOrderInfoBean.getInsureds();
        // With no insureds, setNewData is never called and the list stays empty.
        if (insureds.size() <= 0) {
            return;
        }
        CLog.e("202211292000", new Gson().toJson(insureds));
        CLog.e("202211292000", new Gson().toJson(paperOrderInfoBean.getApplicant()));

        // Only the first insured is checked: if it lacks a relation key, the applicant's
        // relationEcho value is cast to String and handed to the adapter.
        if (!insureds.get(0).containsKey("relation")) {
            for (Map.Entry<String, Object> entry : paperOrderInfoBean.getApplicant().entrySet()) {
                if (TextUtils.equals(entry.getKey(), "relationEcho")) {
                    insuredAdapter.setRelation((String) entry.getValue());
                }
            }
        }

        // drop duplicate insureds, keyed by name + cert type + cert number
        for (LinkedHashMap<String, Object> insured : insureds) {
            InsuredBean insuredBean = new InsuredBean(insured);
            LinkedHashMap<String, Object> insuredData = insuredBean.getInsured();
            StringBuilder builder = new StringBuilder();
            if (insuredData != null) {
                if (insuredData.containsKey("name") && insuredData.get("name") != null)
                    builder.append(insuredData.get("name"));
                if (insuredData.containsKey("certType") && insuredData.get("certType") != null)
                    builder.append(insuredData.get("certType"));
                if (insuredData.containsKey("certNo") && insuredData.get("certNo") != null)
                    builder.append(insuredData.get("certNo"));
            }
            // The key joins whichever of the three fields are present and non-null, with no
            // separator. HashSet.add returns false for a key already seen, so only the first
            // occurrence is kept and list order follows the input. Example: two entries both with
            // name X, certType 1 and certNo 23 give key X123, and the second is dropped. Insureds
            // missing all three fields share one key, so only the first of them survives.
            boolean flag = insuredSet.add(builder.toString());
            if (flag) {
                insuredBeanList.add(insuredBean);
            }

        }

        insuredAdapter.setNewData(insuredBeanList);

    }

    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.tv_title_right:
                    if (insuredAdapter == null) {
                        return;
                    }
                    InsuredBean insuredBean = insuredAdapter.getInsureds();
                    // Nothing collected leaves the screen open and posts nothing.
                    if (insuredBean.getInsureds().isEmpty()) {
                        return;
                    }
                    // finish only schedules closing, so the event posted next still goes out;
                    // subscribers receive the InsuredBean as event 2007.
                    finish();
                    StEventBusUtils.post(new StMsgEvent(2007, insuredBean));
                    break;

                default:
                    break;

            }
        }
    };


    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_paper_select_insured;
    }

}
