/*
 * Builds a read-only preview of an insurance order from a JSON string, then submits it as a
 * recording task. init parses the JSON after a 200 ms UI-thread delay. It appends one
 * InsuredPreviewLayout per group to llContent, in this order: order, agent, applicant, each
 * insured, then each insurance block. showCreateRecordTaskTip sends the stored request string and
 * turns the reply into an Order. That Order is either confirmed as created or, when the task
 * already exists, covered or cancelled through AiOrderCoverOrCancelCreateHelper. init must run
 * first, because it sets isEcho and the request string that the submit path uses.
 */
package com.galravo.module_createorder.contract.presenter;

import android.view.View;
import android.widget.LinearLayout;

import com.galreza.http.callback.HttpReqCallback;
import com.galreza.http.helper.HttpReqHelper;
import com.galreza.http.utils.RxPartMapUtils;
import com.galravo.ai.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.mvp.BasePresenter;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StDateUtil;
import com.galravo.base.util.StScreenUtil;
import com.galravo.base.util.event.StEventBusUtils;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.module_base.database.AiOrderFileManager;
import com.galravo.module_base.entity.EventInfo;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.helper.EventLogReportHelper;
import com.galravo.module_createorder.contract.PaperContractPreviewActivity;
import com.galravo.module_createorder.contract.entity.PreviewInfoBean;
import com.galravo.module_createorder.contract.model.PreviewInsuranceInfoModel;
import com.galravo.module_createorder.contract.view.IPreviewInsuranceInfoView;
import com.galravo.module_createorder.local.PrepareRecordActivity;
import com.galravo.module_createorder.module_orderCreateBase.helper.AiOrderCoverOrCancelCreateHelper;
import com.galravo.module_createorder.module_orderCreateBase.listener.IAiOrderCoverOrCancelCreateListener;
import com.galravo.module_createorder.qrcode.entity.QrCreateOrderBean;
import com.galravo.module_createorder.widget.InsuredPreviewLayout;
import com.galravo.module_list.record.Wait2RecordListActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.RequestBody;

public class PreviewInsuranceInfoPresenter extends BasePresenter<PreviewInsuranceInfoModel, IPreviewInsuranceInfoView> {

    /**
     * Host activity, used as the Android context for the layouts and for every dialog, toast and
     * loading indicator.
     */
    private PaperContractPreviewActivity mContext;
    private IPreviewInsuranceInfoView mView;
    private PreviewInsuranceInfoModel mModel;
    /**
     * Container that every rendered group is appended to; the shown code only adds views to it, so
     * each init call appends another full set.
     */
    private LinearLayout llContent;
    /**
     * Set by init; when true, the confirm prompt before submitting is skipped, the model receives
     * it in createRecordTask, and the exist flag of the reply is not checked.
     */
    private boolean isEcho;
    /**
     * Raw request string stored by init and wrapped into a RequestBody only at submit time.
     */
    private String requetParm;
    /**
     * Row height given to every InsuredPreviewLayout, computed once in the constructor as 58 dp
     * converted to pixels.
     */
    private int componentHeight = 0;

    public PreviewInsuranceInfoPresenter(IPreviewInsuranceInfoView view, PaperContractPreviewActivity context, LinearLayout llContent) {
        super(view);
        mView = view;
        mContext = context;
        this.llContent = llContent;
        mModel = new PreviewInsuranceInfoModel();
        componentHeight = StScreenUtil.dp2px(58f);
    }

    public void init(boolean isEcho, String requetParm, final String json) {
        this.isEcho = isEcho;
        this.requetParm = requetParm;
        // Parsing and rendering are deferred 200 ms on the UI thread; the order of the five render
        // calls fixes the top-to-bottom order of the groups in llContent.
        StAppUtil.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // json must decode to a bean whose five sections are all present, since each
                // section is iterated or rendered without a null check.
                PreviewInfoBean previewInfoBean = GsonUtils.getInstance().fromJson(json, PreviewInfoBean.class);
                renderOrder(previewInfoBean.getOrder());
                renderAgent(previewInfoBean.getAgent());
                renderApplicant(previewInfoBean.getApplicant());
                renderInsureds(previewInfoBean.getInsureds());
                renderInsurance(previewInfoBean.getInsurance());
            }
        }, 200);
    }


    /**
     * 渲染险种
     */
    private void renderInsurance(List<List<LinkedHashMap<String, String>>> insurance) {
        //遍历集合的集合
        for (int i = 0; i < insurance.size(); i++) {
            List<LinkedHashMap<String, String>> insuredObj = insurance.get(i);
            //maps的第一个为mainInsurance,后面为additionalInsurance
            InsuredPreviewLayout insuredPreviewLayout = null;
            for (int j = 0; j < insuredObj.size(); j++) {
                LinkedHashMap<String, String> insuredObjObj = insuredObj.get(j);
                // The layout is created from the main-insurance map, which is numbered i + 1, so
                // the first block reads 1; additional items are numbered by j, so within each
                // block they also start at 1.
                if (j == 0) {
                    //如果是索引为0的，则需要实例化
                    insuredPreviewLayout = new InsuredPreviewLayout(mContext, componentHeight, insuredObjObj);
                    insuredPreviewLayout.addMainInsurance(insuredObjObj, i + 1);
                } else {
                    insuredPreviewLayout.addAddtionalInsurance(insuredObjObj, j);
                }
            }
            // An empty inner list leaves the layout null, so nothing is added for that block.
            if (insuredPreviewLayout != null) {
                llContent.addView(insuredPreviewLayout);
            }
        }
    }

    /**
     * 渲染被保人
     */
    private void renderInsureds(List<LinkedHashMap<String, String>> insuredObj) {
        //遍历集合
        for (int i = 0; i < insuredObj.size(); i++) {
            LinkedHashMap<String, String> insuredObjObj = insuredObj.get(i);
            // Each insured gets its own layout, so N insureds add N groups.
            renderUI(insuredObjObj);
        }
    }

    /**
     * 渲染投保人
     */
    private void renderApplicant(LinkedHashMap<String, String> applicantObj) {
        renderUI(applicantObj);
    }

    /**
     * 渲染投保单号
     */
    private void renderOrder(LinkedHashMap<String, String> orderObj) {
        renderUI(orderObj);
    }

    /**
     * 渲染代理人
     */
    private void renderAgent(LinkedHashMap<String, String> agentObj) {
        renderUI(agentObj);
    }

    //渲染一组信息并添加到内容布局
    private void renderUI(LinkedHashMap<String, String> obj) {

        // The same map both configures the layout and supplies its rows through addComponent.
        InsuredPreviewLayout insuredPreviewLayout = new InsuredPreviewLayout(mContext, componentHeight, obj);
        insuredPreviewLayout.addComponent(obj);
        llContent.addView(insuredPreviewLayout);
        // renderComplete fires once per group rendered here: three fixed groups plus one per
        // insured, and never for insurance blocks.
        mView.renderComplete();
    }

    public void showCreateRecordTaskTip() {
        // Echo mode submits at once; otherwise the user must first confirm that the entered data
        // matches the customer's, and the cancel button has no listener.
        if (isEcho) {
            createRecordTask();
        } else {
            mContext.showConfirmDialog(mContext.getString(R.string.tip), "请务必确保输入的信息与客户投保信息一致，否则双录无效，可能会导致撤单重录。", mContext.getString(R.string.cancel), mContext.getString(R.string.confirm), null, new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    createRecordTask();
                }
            });
        }
    }

    /**
     * 创建任务
     */
    private void createRecordTask() {
        // The loading dialog opened here is closed in both the failure and the success callback.
        mContext.showLoadingDialog(null);
        // requetParm comes from init, so init must have run before submitting.
        RequestBody requestBody = RxPartMapUtils.toRequestBodyOfString(requetParm);
        HttpReqHelper.reqHttpResBean(mContext, mModel.createRecordTask(isEcho, requestBody), new HttpReqCallback<QrCreateOrderBean>() {
            @Override
            public void onFailure(int code, String msg, boolean showRetry) {
                mContext.closeLoadingDialog();
                mContext.showToast(msg);
            }

            @Override
            public void onSuccess(final QrCreateOrderBean data) {
                mContext.closeLoadingDialog();
                int exist = data.getExist();
                // The reply is converted to an Order by serialising it to JSON and parsing that,
                // because the dialogs and the cover/cancel helper work with Order.
                String s = GsonUtils.getInstance().toJson(data);
                new Order();
                final Order order = Order.json2Order(s);
                // In echo mode the exist flag is ignored and the success dialog is shown directly.
                if (isEcho) {
                    showCreateSuccessDialog(order);
                } else {
                    // Only exist == 1 takes the occupied-task path; any other value falls through
                    // to the success dialog.
                    if (exist == 1) {
                        //已被占用
                        boolean replace = data.isConfirmReplaceOrder();
                        // With confirmReplaceOrder the user chooses: the cancel button revokes
                        // (type 2) and the confirm button overwrites (type 1). Without it the task
                        // is revoked with no prompt.
                        if (replace) {
                            mContext.showConfirmDialog(mContext.getString(R.string.tip),
                                    "任务已存在,继续创建任务会覆盖当前信息，您确定要覆盖吗?",
                                    mContext.getString(R.string.cancel),
                                    mContext.getString(R.string.confirm),
                                    new OnNonDoubleClickListener() {
                                        @Override
                                        public void onNonDoubleClick(View v) {
                                            //取消
                                            coverOrCancelCreateAiOrder(order, 2);
                                        }
                                    },
                                    new OnNonDoubleClickListener() {
                                        @Override
                                        public void onNonDoubleClick(View v) {
                                            //覆盖
                                            coverOrCancelCreateAiOrder(order, 1);
                                        }
                                    });
                        } else {
                            //撤销当前任务
                            coverOrCancelCreateAiOrder(order, 2);
                        }
                        // Returning here keeps the success dialog from showing; for an overwrite
                        // it is shown later from the helper's success callback.
                        return;
                    }
                    showCreateSuccessDialog(order);
                }
            }
        });
    }

    /**
     * @param order
     * @param type  1:立即创建 2：撤销
     */
    private void coverOrCancelCreateAiOrder(Order order, final int type) {
        // The helper opens the loading dialog through onStart, and every outcome callback closes
        // it again.
        AiOrderCoverOrCancelCreateHelper
                .config(mContext)
                .addListener(new IAiOrderCoverOrCancelCreateListener() {
                    @Override
                    public void onFailure(long errCode, String errMsg) {
                        mContext.closeLoadingDialog();
                        mContext.showToast(errMsg);
                    }

                    @Override
                    public void onLoginTimeout() {
                        mContext.closeLoadingDialog();
                        mContext.showLoginTimeoutDialog();
                    }

                    @Override
                    public void onStart() {
                        mContext.showLoadingDialog(mContext.getString(R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess(Order _order) {
                        mContext.closeLoadingDialog();
                        // Only an overwrite (type 1) leads to the success dialog, and it uses the
                        // Order returned by the helper rather than the one passed in.
                        if (type == 1) {
                            showCreateSuccessDialog(_order);
                        } else {
                            mContext.showToast("已取消成功");
                        }
                    }
                }).coverOrCancelCreateAiOrder(order.getOrderRecordId(), type);
    }

    private void showCreateSuccessDialog(final Order order) {
        // The left button returns to the waiting list and the right button saves the order and
        // opens recording; both finish this screen and post event code 2008.
        mContext.showConfirmDialog("创建成功", "是否立即开始录制？", "返回列表", mContext.getString(R.string.confirm),
                new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        Wait2RecordListActivity.startActivity(mContext);
                        mView.finishActivity();
                        StEventBusUtils.post(new StMsgEvent(2008));
                    }
                }, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // The order is written to a per-user file keyed by its orderRecordId
                        // before the recording screen starts.
                        AiOrderFileManager.getInstance().write2AiOrderTxtFile(mContext.getUsr(), String.valueOf(order.getOrderRecordId()), order);
                        PrepareRecordActivity.startActivity(mContext, order, true, false);
                        mView.finishActivity();
                        StEventBusUtils.post(new StMsgEvent(2008));
                    }
                });
        // The success event is reported as soon as the dialog is shown, whichever button is
        // pressed later, or if none is.
        reportOrderCreateSuccessEvent(order);
    }

    /**
     * Logs event type 101 with a random UUID as its id, the current time as both time and content,
     * and the orderRecordId as trace id, which ties the event to the order.
     */
    private void reportOrderCreateSuccessEvent(Order order) {
        //记录订单创建成功
        EventLogReportHelper.config(mContext).reportEventLog(new EventInfo().setEventTime(StDateUtil.getCurrentTime())
                .setEventType(101)
                .setEventId(String.valueOf(UUID.randomUUID()))
                .setEventContent(StDateUtil.getCurrentTime())
                .setTraceId(String.valueOf(order.getOrderRecordId())));
    }


    @Override
    public void onDetachedView() {
        mView = null;
        mModel = null;
    }
}
