/*
 * Collects an order number, plus the etBqCode field for business type "2", and hands it to
 * QrCreateOrderActivity as a JSON request before closing. initListeners reads businessType from
 * the extra that startActivity sets and relabels the screen for type "2". nextStepClick validates
 * the input according to that type and builds the request.
 */
package com.galravo.module_createorder.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galravo.ai.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.GsonUtils;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_createorder.qrcode.QrCreateOrderActivity;
import com.galravo.module_createorder.qrcode.entity.QrOrderInfoRequestBean;

public class ElecInputActivity extends BaseActivity {
    private TextView tvOrderTip;
    private EditText etOrderNum;
    private ConstraintLayout clBqCodeLayout;
    private EditText etBqCode;
    private CustomText tvNextStep;

    private String businessType;

    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_title_left://返回
                    finish();
                    break;
                case com.galravo.app.R.id.tvNextStep://下一步
                    nextStepClick();
                    break;
            }
        }
    };

    public static void startActivity(Context context, String businessType)
    {
        Intent intent = new Intent(context, ElecInputActivity.class);
        intent.putExtra("businessType", businessType);
        context.startActivity(intent);
    }

    private void nextStepClick() {
        String orderNum = etOrderNum.getText().toString().trim();
        String bqCode = etBqCode.getText().toString().trim();

        // Type "1" and type "2" both require an order number, and type "2" also requires the
        // etBqCode field. Any other type passes with empty input.
        if(TextUtils.isEmpty(orderNum) && TextUtils.equals(businessType,"1")) {
            showToast("投保单号不能为空");
            return;
        }
        if(TextUtils.isEmpty(orderNum) && TextUtils.equals(businessType,"2")) {
            showToast("保单号不能为空");
            return;
        }
        if(TextUtils.isEmpty(bqCode) && TextUtils.equals(businessType,"2")) {
            showToast("保全识别码不能为空");
            return;
        }
        // The inner bean carries the order number and is turned into JSON, which becomes the data
        // string of the outer bean. For example, "123" ends up as JSON text inside the outer data
        // field, and the outer bean is then serialized again. Both beans use order source "6".
        QrOrderInfoRequestBean qrOrderInfoRequestBean = new QrOrderInfoRequestBean();
        QrOrderInfoRequestBean data = new QrOrderInfoRequestBean();
        data.setData(orderNum);
        data.setOrderSource("6");
        qrOrderInfoRequestBean.setOrderSource("6");
        qrOrderInfoRequestBean.setData(GsonUtils.getInstance().toJson(data));

        QrCreateOrderActivity.startActivity(this, GsonUtils.getInstance().toJson(qrOrderInfoRequestBean));
        // Closing here means going back from the QR screen does not return to this input form.
        finish();

    }


    @Override
    protected int getLayoutId() {
        return com.galravo.app.R.layout.activity_elec_input;
    }

    @Override
    protected void initEvents() {
        tvNextStep.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        tvOrderTip = findViewById(com.galravo.app.R.id.tvOrderTip);
        etOrderNum = findViewById(com.galravo.app.R.id.etOrderNum);
        clBqCodeLayout = findViewById(com.galravo.app.R.id.clBqCodeLayout);
        etBqCode = findViewById(com.galravo.app.R.id.etBqCode);
        tvNextStep = findViewById(com.galravo.app.R.id.tvNextStep);
    }

    @Override
    protected void initListeners() {
        setTitleContent("电子入件");
        setTitleLeftClickListener(null);
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);

        businessType = getIntent().getStringExtra("businessType");
        // Only type "2" changes the label, the hint and the code field's visibility; other types
        // keep the layout defaults.
        if(TextUtils.equals(businessType,"2")) {
            tvOrderTip.setText("保单号");
            etOrderNum.setHint("请输入保单号");
            clBqCodeLayout.setVisibility(View.VISIBLE);
        }
    }
}
