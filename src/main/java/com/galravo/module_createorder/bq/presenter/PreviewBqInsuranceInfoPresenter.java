/*
 * Builds a read-only preview screen from a JSON preview response, then submits the stored request
 * to create an order and handles the result with dialogs. init parses the response after a short
 * UI-thread delay. It appends one InsuredPreviewLayout per section map into llContent, so the
 * render calls fix the on-screen order: order, agent, applicant, insureds, then insurance groups.
 * addQuota reuses the request text captured by init, so it sends a non-null request only after
 * that delayed run has happened. A create result goes straight to the success dialog, or, for an
 * existing order, through coverOrCancelCreateAiOrder, whose operation code decides whether the
 * success dialog follows.
 */
package com.galravo.module_createorder.bq.presenter;

import android.view.View;
import android.widget.LinearLayout;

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
import com.galravo.module_createorder.bq.PaperBqPreviewActivity;
import com.galravo.module_createorder.bq.helper.BQHelper;
import com.galravo.module_createorder.bq.listener.BQListener;
import com.galravo.module_createorder.bq.model.PreviewBqInsuranceInfoModel;
import com.galravo.module_createorder.bq.view.IPreviewBqInsuranceInfoView;
import com.galravo.module_createorder.contract.entity.PreviewInfoBean;
import com.galravo.module_createorder.local.PrepareRecordActivity;
import com.galravo.module_createorder.module_orderCreateBase.helper.AiOrderCoverOrCancelCreateHelper;
import com.galravo.module_createorder.module_orderCreateBase.listener.IAiOrderCoverOrCancelCreateListener;
import com.galravo.module_createorder.widget.InsuredPreviewLayout;
import com.galravo.module_list.record.Wait2RecordListActivity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class PreviewBqInsuranceInfoPresenter extends BasePresenter<PreviewBqInsuranceInfoModel, IPreviewBqInsuranceInfoView> {

    private IPreviewBqInsuranceInfoView mView;
    private PaperBqPreviewActivity mContext;
    private PreviewBqInsuranceInfoModel mModel;
    private LinearLayout llContent;

    /**
     * Row height in pixels handed to every preview layout; the constructor sets it once from 58dp,
     * so it scales with screen density.
     */
    private int componentHeight = 0;

    /**
     * Request text saved by init and sent unchanged by addQuota; it stays null until the delayed
     * init runnable has run.
     */
    private String requetParm;

    public PreviewBqInsuranceInfoPresenter(IPreviewBqInsuranceInfoView mView, PaperBqPreviewActivity context, LinearLayout llContent) {
        super(mView);
        this.mView = mView;
        this.mContext = context;
        this.llContent = llContent;
        this.mModel = new PreviewBqInsuranceInfoModel();

        componentHeight = StScreenUtil.dp2px(58f);
    }

    public void init(final String requestParam, final String response) {
        // The 200 ms delay posts parsing and rendering to the UI thread, so views are added after
        // the caller has returned.
        StAppUtil.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                requetParm = requestParam;
                // The section getters below are used without null checks, so the response must
                // contain all five sections; an empty list adds no rows, while an empty map still
                // adds one layout.
                PreviewInfoBean bean = GsonUtils.getInstance().fromJson(response, PreviewInfoBean.class);
                renderOrder(bean.getOrder());
                renderAgent(bean.getAgent());
                renderApplicant(bean.getApplicant());
                renderInsureds(bean.getInsureds());
                renderInsurance(bean.getInsurance());
            }
        }, 200);
    }

    /**
     * 渲染投保信息
     */
    private void renderOrder(LinkedHashMap<String, String> componentMap) {
        renderUI(componentMap);
    }

    private void renderAgent(LinkedHashMap<String, String> componentMap) {
        renderUI(componentMap);
    }


    private void renderApplicant(LinkedHashMap<String, String> componentMap) {
        renderUI(componentMap);
    }

    /**
     * 渲染被保人组件
     *
     */
    private void renderInsureds(List<LinkedHashMap<String, String>> componentMapList) {
        // One layout per insured, in list order, each filled through renderUI.
        for (LinkedHashMap<String, String> componentMap : componentMapList) {
            renderUI(componentMap);
        }
    }

    /**
     * Each inner list is one group of insurance maps, and the index passed to
     * addAddtionalInsuranceInfo restarts at 1 for every group, e.g. a group of three maps gets 1,
     * 2 and 3, and the next group starts again at 1.
     */
    private void renderInsurance(List<List<LinkedHashMap<String, String>>> componentMapList) {
        for (int i = 0; i < componentMapList.size(); i++) {
            List<LinkedHashMap<String, String>> objects = componentMapList.get(i);

            for (int j = 0; j < objects.size(); j++) {
                LinkedHashMap<String, String> componentMap = objects.get(j);
                InsuredPreviewLayout componentInfoLayout = new InsuredPreviewLayout(mContext, componentHeight, componentMap);
                componentInfoLayout.addAddtionalInsuranceInfo(componentMap, j + 1);
                llContent.addView(componentInfoLayout);
            }
        }
    }

    /**
     * Shared by all single-map sections: it builds one layout from the map, fills it with
     * addComponent and appends it at the bottom of llContent.
     */
    private void renderUI(LinkedHashMap<String, String> componentMap) {
        InsuredPreviewLayout componentInfoLayout = new InsuredPreviewLayout(mContext, componentHeight, componentMap);
        componentInfoLayout.addComponent(componentMap);
        llContent.addView(componentInfoLayout);
    }

    /**
     * Every listener callback below closes this loading dialog before doing anything else.
     */
    public void addQuota() {
        mContext.showLoadingDialog(null);

        BQHelper.config(mContext).addListener(new BQListener() {
            @Override
            public void onFailure(long errorCode, String errorMsg) {
                mContext.closeLoadingDialog();
                mContext.showToast(errorMsg);
            }

            @Override
            public void onBQCreateSuccess(Order order) {
                mContext.closeLoadingDialog();
                // A null order ends the flow silently; the loading dialog is already closed.
                if (order == null) {
                    return;
                }


                // getExist equal to 1 takes the already-exists path, whose dialog text warns that
                // continuing overwrites the current task; any other value goes straight to the
                // success dialog.
                if(order.getExist()==1){
                    if(order.isConfirmReplaceOrder()){
                        // When isConfirmReplaceOrder is true the user chooses: the first listener
                        // sends operation 2 and the second sends 1; otherwise operation 2 is sent
                        // without asking.
                        mContext.showConfirmDialog(mContext.getString(R.string.tip),
                                "任务已存在,继续创建任务会覆盖当前信息,您确定要覆盖吗?", mContext.getString(R.string.cancel),
                                mContext.getString(R.string.confirm), new OnNonDoubleClickListener() {
                                    @Override
                                    public void onNonDoubleClick(View v) {
                                        coverOrCancelCreateAiOrder(order, 2);
                                    }
                                }, new OnNonDoubleClickListener() {
                                    @Override
                                    public void onNonDoubleClick(View v) {
                                        coverOrCancelCreateAiOrder(order, 1);
                                    }
                                });
                    }else {
                        coverOrCancelCreateAiOrder(order, 2);
                    }
                }else {
                    showCreateSuccessDialog(order);
                }

            }
        }).createAlreZa(requetParm);
    }

    /**
     * Both buttons start the next screen, finish the activity and post a StMsgEvent with code
     * 2008; the first opens the waiting-to-record list, and the second saves the order locally
     * first and opens the recording preparation screen.
     */
    private void showCreateSuccessDialog(final Order order) {
        mContext.showConfirmDialog("创建成功", "是否立即开始录制？", "返回列表", mContext.getString(R.string.confirm), new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                Wait2RecordListActivity.startActivity(mContext);
                mView.finishActivity();
                StEventBusUtils.post(new StMsgEvent(2008));
            }
        }, new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // 写入本地文件
                AiOrderFileManager.getInstance().write2AiOrderTxtFile(mContext.getUsr(), String.valueOf(order.getOrderRecordId()), order);

                // The order has just been written to the user's local file, keyed by its
                // orderRecordId, before the recording screen receives it.
                PrepareRecordActivity.startActivity(mContext, order, true, false);
                mView.finishActivity();
                StEventBusUtils.post(new StMsgEvent(2008));
            }
        });

        // 报 订单创建成功 事件
        reportOrderCreateSuccessEvent(order);
    }

    /**
     * 上报订单创建成功事件
     *
     * @param order 订单信息
     */
    private void reportOrderCreateSuccessEvent(Order order) {
        // Event time and event content both take the current time, and each report gets a fresh
        // random UUID as its id; the orderRecordId becomes the trace id, which ties the event to
        // the order.
        EventLogReportHelper.config(mContext).reportEventLog(new EventInfo()
                .setEventTime(StDateUtil.getCurrentTime())
                .setEventType(101)
                .setEventId(UUID.randomUUID().toString())
                .setEventContent(StDateUtil.getCurrentTime())
                .setTraceId(String.valueOf(order.getOrderRecordId())));
    }

    /**
     * 覆盖或取消创建订单
     *
     * @param order     订单信息
     * @param operation 操作类型 1：覆盖创建订单； 2：取消创建订单
     */
    private void coverOrCancelCreateAiOrder(Order order, int operation) {
        // Each call builds a fresh helper listener; onStart shows the loading dialog, and each
        // later callback closes it.
        AiOrderCoverOrCancelCreateHelper.config(mContext).addListener(new IAiOrderCoverOrCancelCreateListener() {
            @Override
            public void onStart() {
                mContext.showLoadingDialog(mContext.getString(R.string.msg_loading));
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                mContext.closeLoadingDialog();
                mContext.showToast(errorMsg);
            }

            @Override
            public void onSuccess(Order orderBean) {
                mContext.closeLoadingDialog();
                // Operation 1 opens the success dialog with the order returned by the helper, not
                // the one passed in; any other operation only shows a cancellation toast.
                if (operation == 1) {
                    showCreateSuccessDialog(orderBean);
                } else {
                    mContext.showToast("已取消成功");
                }
            }

            @Override
            public void onLoginTimeout() {
                mContext.closeLoadingDialog();
                // A login timeout shows its own dialog instead of the error toast.
                mContext.showLoginTimeoutDialog();
            }
        }).coverOrCancelCreateAiOrder(order.getOrderRecordId(), operation);
    }


    @Override
    public void onDetachedView() {
        // Drops the view and model references once the view detaches; the context and llContent
        // fields are kept.
        mView = null;
        mModel = null;
    }
}
