/*
 * Binds a list of BigPhase items to rows that show the phase name and a pass or fail state, where
 * fail is taken from isAdditionalRecord. Failed rows show an action view, and a click on it
 * reports the row's current adapter position to an OnItemOperationListener set by the host. The
 * adapter keeps the caller's list as given, so changes to that list need the usual RecyclerView
 * notify calls.
 */
package com.galravo.module_recording.module_remote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.module_base.entity.BigPhase;

import java.util.List;

/**
 * 质检结果列表：每个大阶段一行，需补录的大阶段可点“补录”回到该阶段
 */
public class RecordQualityTestResultAdapter extends RecyclerView.Adapter<RecordQualityTestResultAdapter.Holder> {
    private final Context context;
    private final List<BigPhase> bigPhaseList;
    /**
     * Optional and may be set at any time, because the click lambda reads the field when the click
     * happens rather than when the row is bound.
     */
    private OnItemOperationListener itemOperationListener;

    public interface OnItemOperationListener {
        void onItemButtonClick(int position);
    }

    public RecordQualityTestResultAdapter(Context context, List<BigPhase> bigPhaseList) {
        this.context = context;
        this.bigPhaseList = bigPhaseList;
    }

    public void setItemOperationListener(OnItemOperationListener listener) {
        this.itemOperationListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_record_quality_test_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Binding writes into the model object, so bigPhaseViewId is filled in only for phases
        // that have been bound at least once.
        BigPhase bigPhase = bigPhaseList.get(position);
        // 点击“补录”时据此回到该大阶段
        bigPhase.bigPhaseViewId = bigPhase.getBigPhaseSequence();
        holder.tvName.setText(bigPhase.getBigPhaseName());
        boolean additional = bigPhase.isAdditionalRecord();
        holder.tvState.setText(additional ? "不通过" : "通过");
        // Holders are recycled, so visibility is set on every bind in both directions; GONE also
        // removes the action from the layout on passing rows.
        holder.tvAction.setVisibility(additional ? View.VISIBLE : View.GONE);
        holder.tvAction.setOnClickListener(v -> {
            if (itemOperationListener != null) {
                // The position is read at click time instead of capturing the bind-time position,
                // so it stays correct after items move; it is NO_POSITION (-1) if the holder is no
                // longer attached.
                itemOperationListener.onItemButtonClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never touches it.
        return bigPhaseList == null ? 0 : bigPhaseList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvState;
        final TextView tvAction;

        Holder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_quality_test_phase_name);
            tvState = itemView.findViewById(R.id.tv_quality_test_phase_state);
            tvAction = itemView.findViewById(R.id.tv_quality_test_phase_action);
        }
    }
}
