/*
 * Collects identity card photos before recording. The order and card list arrive as serializable
 * extras, initListeners inflates one row per card, and tapping a row opens
 * CardPhotoCaptureActivity with REQUEST_CAPTURE. onActivityResult copies the captured photo path
 * and local recognition flag back into the matching list entry and row. The confirm button uploads
 * only when every card has a photo, and a successful upload ends the screen with RESULT_OK for the
 * caller waiting on REQUEST_CODE.
 */
package com.galravo.module_syrevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galravo.app.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.module_base.entity.Order;
import com.galravo.module_base.listener.IBaseResultListener;
import com.galravo.module_base.util.glide.GlideUtils;
import com.galravo.module_syrevex.entity.CardInfo;
import com.galravo.module_syrevex.helper.UploadCardInformationHelper;
import com.galravo.module_syrevex.result.UploadCardInformationResult;

import java.util.ArrayList;

/**
 * 录制前证件采集：列出各角色待采集的证件，逐张拍摄后上传（certCheck/upload），成功以 RESULT_OK 返回
 */
public class AiOrderCardListActivity extends BaseActivity {
    /**
     * 设备检测页等待的请求码
     */
    public static final int REQUEST_CODE = 122;
    /**
     * Request code for capturing a single card. onActivityResult ignores results that carry any
     * other code.
     */
    private static final int REQUEST_CAPTURE = 70;

    private Order order;
    private ArrayList<CardInfo> cardInfoList;
    private LinearLayout llCardList;
    private TextView tvConfirm;

    public static void startActivityForResult(Activity activity, Order order, ArrayList<CardInfo> cardInfoList) {
        Intent intent = new Intent(activity, AiOrderCardListActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("cardInfoList", cardInfoList);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_order_card_list;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData2(Bundle savedInstanceState) {
        order = (Order) getIntent().getSerializableExtra("order");
        // initListeners iterates this list without a null check. Row i of llCardList is built from
        // entry i.
        cardInfoList = (ArrayList<CardInfo>) getIntent().getSerializableExtra("cardInfoList");
        llCardList = findViewById(R.id.llCardList);
        tvConfirm = findViewById(R.id.tvConfirm);
    }

    @Override
    protected void initListeners() {
        setTitleContent("证件采集");
        setTitleLeftClickListener(null);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (CardInfo cardInfo : cardInfoList) {
            // Rows are inflated with attachToRoot false and added explicitly below, so child order
            // equals list order, which onActivityResult relies on when it calls getChildAt(i).
            View item = inflater.inflate(R.layout.listitem_ai_order_card, llCardList, false);
            ((TextView) item.findViewById(R.id.tvRoleName)).setText(String.format("%s：%s", roleLabel(cardInfo.getUserRole()), cardInfo.getName()));
            ((TextView) item.findViewById(R.id.tvCardName)).setText(cardName(cardInfo));
            item.setOnClickListener(new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View v) {
                    // isSalesman is passed as false, so the capture screen checks the customer OCR
                    // switch. The side comes from the card itself.
                    CardPhotoCaptureActivity.startActivityForResult(AiOrderCardListActivity.this, cardInfo, cardInfo.isFront(), false, REQUEST_CAPTURE);
                }
            });
            llCardList.addView(item);
        }
    }

    @Override
    protected void initEvents() {
        tvConfirm.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                upload();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && data != null) {
            // 返回的是反序列化的副本，按 id 找回列表中的证件
            CardInfo captured = (CardInfo) data.getSerializableExtra("cardInfo");
            // Every entry with a matching id is updated, not only the first. The row at the same
            // index shows its status label and a preview of the new photo.
            for (int i = 0; i < cardInfoList.size(); i++) {
                CardInfo cardInfo = cardInfoList.get(i);
                if (TextUtils.equals(cardInfo.getId(), captured.getId())) {
                    cardInfo.setPhotoPath(captured.getPhotoPath()).setLocalOcrFlag(captured.getLocalOcrFlag());
                    View item = llCardList.getChildAt(i);
                    item.findViewById(R.id.tvCardStatus).setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(cardInfo.getPhotoPath(), (ImageView) item.findViewById(R.id.ivCard));
                }
            }
        }
    }

    private void upload() {
        for (CardInfo cardInfo : cardInfoList) {
            // Checks cards in list order and stops at the first one without a photo, naming its
            // role and card. For example, role 2 with an ID card back side asks for the
            // policyholder's national emblem side.
            if (TextUtils.isEmpty(cardInfo.getPhotoPath())) {
                showToast(String.format("请拍摄%s的%s", roleLabel(cardInfo.getUserRole()), cardName(cardInfo)));
                return;
            }
        }
        UploadCardInformationHelper.config(this)
                .addListener(new IBaseResultListener<UploadCardInformationResult>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(com.galravo.ai.R.string.msg_loading));
                    }

                    @Override
                    public void onSuccess(UploadCardInformationResult result) {
                        closeLoadingDialog();
                        // The result carries no data, so the caller only learns that the upload
                        // succeeded.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(long errorCode, String errorMsg) {
                        // On failure the screen stays open, so confirm can be tapped again.
                        closeLoadingDialog();
                        showToast(errorMsg);
                    }

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                    }
                })
                .uploadCardInformation(order.getOrderId(), order.getOrderRecordId(), cardInfoList);
    }

    /**
     * An ID card is named by its side, and any other card gets the generic identity document
     * label.
     */
    private static String cardName(CardInfo cardInfo) {
        if (cardInfo.isIdCard()) {
            return cardInfo.isFront() ? "身份证人像面" : "身份证国徽面";
        }
        return "身份证件";
    }

    private static String roleLabel(int userRole) {
        // Role codes 1 to 4 map to salesperson, policyholder, insured and guardian. Any other code
        // gives an empty label, so the row text then begins with the colon.
        switch (userRole) {
            case 1:
                return "销售人员";
            case 2:
                return "投保人";
            case 3:
                return "被保人";
            case 4:
                return "监护人";
            default:
                return "";
        }
    }
}
