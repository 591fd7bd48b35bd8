package com.galravo.module_createorder.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galreza.http.callback.HttpReqCallback;
import com.galreza.http.helper.HttpReqHelper;
import com.galravo.app.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.GsonUtils;
import com.galravo.insurance.http.api.ApiServiceUtils;
import com.galravo.module_base.entity.Order;
import com.galravo.module_createorder.qrcode.entity.QrCreateOrderBean;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 扫码/输入出单：以 QrOrderInfoRequestBean 的JSON请求 order/or/code，展示返回的订单
 */
public class QrCreateOrderActivity extends BaseActivity {
    private TextView tvCustomerName;
    private TextView tvProductName;
    private TextView tvOrderId;
    private TextView tvPolicyNo;

    public static void startActivity(Context context, String json) {
        Intent intent = new Intent(context, QrCreateOrderActivity.class);
        intent.putExtra("json", json);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_create_order;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        tvCustomerName = findViewById(R.id.tvCustomerName);
        tvProductName = findViewById(R.id.tvProductName);
        tvOrderId = findViewById(R.id.tvOrderId);
        tvPolicyNo = findViewById(R.id.tvPolicyNo);
    }

    @Override
    protected void initListeners() {
        setTitleContent("订单信息");
        setTitleLeftClickListener(null);
    }

    @Override
    protected void initEvents() {
        String json = getIntent().getStringExtra("json");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        HttpReqHelper.reqHttpResBean(this, ApiServiceUtils.getApiService().getQrOrderInfo(body), new HttpReqCallback<QrCreateOrderBean>() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess(QrCreateOrderBean bean) {
                closeLoadingDialog();
                showOrder(Order.json2Order(GsonUtils.getInstance().toJson(bean)));
            }

            @Override
            public void onFailure(int code, String msg, boolean isAlreadyToast) {
                closeLoadingDialog();
                showAlertDialog(msg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        finish();
                    }
                });
            }
        });
    }

    private void showOrder(Order order) {
        tvCustomerName.setText(getString(R.string.qr_customer_name, order.getCustomerName()));
        tvProductName.setText(getString(R.string.qr_product_name, order.getProductName()));
        tvOrderId.setText(getString(R.string.qr_order_id, order.getOrderId()));
        tvPolicyNo.setText(getString(R.string.qr_policy_no, order.getPolicyNo()));
    }
}
