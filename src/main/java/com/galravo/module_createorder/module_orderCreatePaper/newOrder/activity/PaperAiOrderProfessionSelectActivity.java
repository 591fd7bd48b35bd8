/*
 * Shows the profession names from a string array resource as a list, with a title for applicant or
 * insured. Tapping a name closes the page and posts event 2006 carrying that name.
 */
package com.galravo.module_createorder.module_orderCreatePaper.newOrder.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.ai.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.event.StEventBusUtils;
import com.galravo.base.util.event.StMsgEvent;

import java.util.Arrays;
import java.util.List;

/**
 * 选择职业：点选后以事件 2006 带回职业名称
 */
public class PaperAiOrderProfessionSelectActivity extends BaseActivity {

    private RecyclerView rcv_root;

    @Override
    protected int getLayoutId() {
        // The layout must contain the RecyclerView with id rcv_root that initData2 looks up.
        return com.galravo.app.R.layout.activity_contract_input;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // rcv_root must be assigned here before initListeners sets its layout manager and adapter.
        rcv_root = findViewById(com.galravo.app.R.id.rcv_root);
    }

    @Override
    protected void initEvents() {
        setTitleLeftClickListener(null);
    }

    @Override
    protected void initListeners() {
        // The title depends on the isApplicant extra; when the extra is missing it reads false and
        // the insured title is used.
        setTitleContent(getIntent().getBooleanExtra("isApplicant", false) ? "投保人职业" : "被保人职业");
        setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);
        // Arrays.asList keeps the resource order, so list position i is the i-th string of the
        // array.
        List<String> professions = Arrays.asList(getResources().getStringArray(com.galravo.app.R.array.contract_professions));
        rcv_root.setLayoutManager(new LinearLayoutManager(this));
        rcv_root.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(com.galravo.app.R.layout.item_profession_select, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created
                // just to hold the inflated row.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                String profession = professions.get(position);
                ((TextView) holder.itemView).setText(profession);
                // The listener is set again on each bind and captures this position's name, so a
                // recycled row never posts the name it showed before.
                holder.itemView.setOnClickListener(new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        // The page is asked to finish first and the event is posted right after,
                        // so subscribers get the profession while this page closes.
                        finish();
                        StEventBusUtils.post(new StMsgEvent(2006, profession));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return professions.size();
            }
        });
    }
}
