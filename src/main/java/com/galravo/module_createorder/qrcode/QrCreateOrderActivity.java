/*
 * Posts the request JSON from the intent to getQrOrderInfo and shows customer, product, order and
 * policy number from the reply. If the reply marks the task as existing, the page either asks the
 * user to cover or withdraw it, or withdraws it directly; otherwise it shows the create-success
 * dialog. That dialog, also shown after a successful cover, leads either back to the list or to
 * recording preparation. Both choices close this page and post event 2008.
 */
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
import com.galravo.base.util.event.StEventBusUtils;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.Order;
import com.galravo.module_createorder.local.PrepareRecordActivity;
import com.galravo.module_createorder.module_orderCreateBase.helper.AiOrderCoverOrCancelCreateHelper;
import com.galravo.module_createorder.module_orderCreateBase.listener.IAiOrderCoverOrCancelCreateListener;
import com.galravo.module_createorder.qrcode.entity.QrCreateOrderBean;
import com.galravo.module_list.record.Wait2RecordListActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 扫码/输入出单：以 QrOrderInfoRequestBean 的JSON请求 order/or/code，展示返回的订单；
 * 任务已存在时覆盖或撤销，创建成功后可立即进入录制准备（PrepareRecordActivity）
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
        // The JSON comes from the caller, for example QrCodeScanActivity, and is sent unchanged as
        // the request body.
        String json = getIntent().getStringExtra("json");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        HttpReqHelper.reqHttpResBean(this, ApiServiceUtils.getApiService().getQrOrderInfo(body), new HttpReqCallback<QrCreateOrderBean>() {
            @Override
            public void onStart() {
                // The loading dialog opened here is closed in both onSuccess and onFailure.
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onSuccess(QrCreateOrderBean bean) {
                closeLoadingDialog();
                // The reply bean and Order are unrelated types, so the bean is written back to
                // JSON text and parsed as an Order.
                Order order = Order.json2Order(GsonUtils.getInstance().toJson(bean));
                // The order is shown before any dialog, so its details stay visible behind it.
                showOrder(order);
                // 与纸质录入预览相同：已存在的任务需确认覆盖，否则撤销
                if (bean.getExist() == 1) {
                    // When confirmation is required, the first listener withdraws the task (type
                    // 2) and the second covers it (type 1). When it is not required, the existing
                    // task is withdrawn without asking.
                    if (bean.isConfirmReplaceOrder()) {
                        showConfirmDialog(getString(R.string.tip), "任务已存在,继续创建任务会覆盖当前信息，您确定要覆盖吗?",
                                getString(R.string.cancel), getString(R.string.confirm),
                                new OnNonDoubleClickListener() {
                                    @Override
                                    public void onNonDoubleClick(View v) {
                                        coverOrCancelCreateAiOrder(order, 2);
                                    }
                                },
                                new OnNonDoubleClickListener() {
                                    @Override
                                    public void onNonDoubleClick(View v) {
                                        coverOrCancelCreateAiOrder(order, 1);
                                    }
                                });
                    } else {
                        coverOrCancelCreateAiOrder(order, 2);
                    }
                    // Returning here skips the success dialog; after a cover it is shown from
                    // coverOrCancelCreateAiOrder's onSuccess instead.
                    return;
                }
                showCreateSuccessDialog(order);
            }

            @Override
            public void onFailure(int code, String msg, boolean isAlreadyToast) {
                closeLoadingDialog();
                // The server message is shown even if the helper already toasted it; dismissing it
                // closes the page, since there is no order to show.
                showAlertDialog(msg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * @param type 1：覆盖创建 2：撤销
     */
    private void coverOrCancelCreateAiOrder(Order order, final int type) {
        // The listener is attached before the request is started at the end of the chain, so every
        // callback reaches it.
        AiOrderCoverOrCancelCreateHelper.config(this).addListener(new IAiOrderCoverOrCancelCreateListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onFailure(long errCode, String errMsg) {
                closeLoadingDialog();
                // On failure the page stays open with the order still shown.
                showToast(errMsg);
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }

            @Override
            public void onSuccess(Order _order) {
                closeLoadingDialog();
                // A cover shows the success dialog with the order returned by the helper, not the
                // one parsed from the scan reply; a withdraw shows a toast and closes the page.
                if (type == 1) {
                    showCreateSuccessDialog(_order);
                } else {
                    showToast("已取消成功");
                    finish();
                }
            }
        }).coverOrCancelCreateAiOrder(order.getOrderRecordId(), type);
    }

    /**
     * 返回列表或立即录制；两者都关闭本页
     */
    private void showCreateSuccessDialog(final Order order) {
        // The first listener returns to the list and the second starts recording.
        showConfirmDialog("创建成功", "是否立即开始录制？", "返回列表", getString(R.string.confirm),
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        Wait2RecordListActivity.startActivity(QrCreateOrderActivity.this);
                        finish();
                        StEventBusUtils.post(new StMsgEvent(2008));
                    }
                }, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // The order is saved to the current user's file under its record id before
                        // the recording page is started.
                        AiOrderFileManager.getInstance().write2AiOrderTxtFile(getUsr(), String.valueOf(order.getOrderRecordId()), order);
                        PrepareRecordActivity.startActivity(QrCreateOrderActivity.this, order, true, false);
                        finish();
                        // Event 2008 is posted after finish on both paths.
                        StEventBusUtils.post(new StMsgEvent(2008));
                    }
                });
    }

    private void showOrder(Order order) {
        // Each value goes into a string resource with a placeholder, so a null field is shown with
        // the resource's label.
        tvCustomerName.setText(getString(R.string.qr_customer_name, order.getCustomerName()));
        tvProductName.setText(getString(R.string.qr_product_name, order.getProductName()));
        tvOrderId.setText(getString(R.string.qr_order_id, order.getOrderId()));
        tvPolicyNo.setText(getString(R.string.qr_policy_no, order.getPolicyNo()));
    }
}
