package com.galravo.module_syrevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galravo.module_base.entity.Order;
import com.galravo.module_syrevex.entity.CardInfo;

import java.util.ArrayList;

/**
 * 录制前证件校验列表：列出订单各方待校验的证件（request 122，完成后回传 RESULT_OK）
 */
public class AiOrderCardListActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 122;

    public static void startActivityForResult(Activity activity, Order order, ArrayList<CardInfo> cardInfoList) {
        activity.startActivityForResult(new Intent(activity, AiOrderCardListActivity.class)
                .putExtra("order", order)
                .putExtra("cardInfoList", cardInfoList), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        @SuppressWarnings("unchecked")
        ArrayList<CardInfo> cardInfoList = (ArrayList<CardInfo>) getIntent().getSerializableExtra("cardInfoList");
        if (cardInfoList != null) {
            for (CardInfo cardInfo : cardInfoList) {
                TextView tv = new TextView(this);
                tv.setText(cardInfo.getRoleName() + " " + cardInfo.getCertNo());
                content.addView(tv);
            }
        }
        setContentView(content);
    }
}
