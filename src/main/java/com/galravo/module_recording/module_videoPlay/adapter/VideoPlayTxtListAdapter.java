/*
 * Shows the little phases of a recorded video as a list that follows playback. The constructor
 * flattens every big phase's little phases into one list in order; update, fed the play position
 * in seconds, picks the last phase whose begin time has passed, repaints the old and new rows and
 * scrolls to the new one. Tapping a row reports that phase's begin time in milliseconds to the
 * ItemOperationListener, so a player can seek there.
 */
package com.galravo.module_recording.module_videoPlay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galravo.app.R;
import com.galravo.module_base.entity.BigPhase;
import com.galravo.module_base.entity.LittlePhase;
import com.galravo.module_base.entity.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 回放页的话术/识别结果列表：每个小阶段一项，按起始时间(秒)跟随播放进度高亮
 */
public class VideoPlayTxtListAdapter extends RecyclerView.Adapter<VideoPlayTxtListAdapter.TxtViewHolder> {
    private final Context mContext;
    private final List<LittlePhase> mList = new ArrayList<>();
    /**
     * Index of the highlighted row; -1 means none, as before the first phase begins.
     */
    private int selectedPosition = -1;
    /**
     * Captured on attach so update can scroll; null until the adapter is attached.
     */
    private RecyclerView mRecyclerView;
    private ItemOperationListener mItemOperationListener;

    public VideoPlayTxtListAdapter(Context context, Video video) {
        this.mContext = context;
        for (BigPhase bigPhase : video.getBigPhaseList()) {
            // Big phases without a little-phase list are skipped.
            if (bigPhase.getLittlePhaseList() != null) {
                mList.addAll(bigPhase.getLittlePhaseList());
            }
        }
    }

    public void setItemOperationListener(ItemOperationListener listener) {
        this.mItemOperationListener = listener;
    }

    /**
     * 按播放到的秒数高亮所在的小阶段并滚动到该项
     */
    public void update(int second) {
        int position = -1;
        // Scans every item and keeps the last whose begin time is at or before second, so the list
        // must be ordered by begin time; e.g. begins 0, 15, 40 with second 20 give position 1, and
        // second -1 gives -1.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getLittlePhaseBeginTime() <= second) {
                position = i;
            }
        }
        // Same row as before: skip rebinding and scrolling on every progress tick.
        if (position == selectedPosition) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        // Rebind the old row so its highlight clears.
        if (old >= 0) {
            notifyItemChanged(old);
        }
        if (position >= 0) {
            notifyItemChanged(position);
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(position);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @NonNull
    @Override
    public TxtViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TxtViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_play_txt, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TxtViewHolder holder, int position) {
        LittlePhase littlePhase = mList.get(position);
        int begin = littlePhase.getLittlePhaseBeginTime();
        // Begin time in seconds shown as mm:ss, e.g. 125 becomes 02:05; minutes do not wrap into
        // hours, so 3725 shows 62:05.
        holder.tvTime.setText(String.format(Locale.getDefault(), "%02d:%02d", begin / 60, begin % 60));
        // TTS content takes precedence; the title is the fallback when it is empty or null.
        String content = TextUtils.isEmpty(littlePhase.getLittlePhaseTtsContent()) ? littlePhase.getLittlePhaseTitle() : littlePhase.getLittlePhaseTtsContent();
        holder.tvContent.setText(content);
        // Hide the answer view when there is no result message, since views are recycled and a
        // previous row's answer would otherwise remain.
        if (TextUtils.isEmpty(littlePhase.getLittlePhaseResultMsg())) {
            holder.tvAnswer.setVisibility(View.GONE);
        } else {
            holder.tvAnswer.setVisibility(View.VISIBLE);
            holder.tvAnswer.setText(littlePhase.getLittlePhaseResultMsg());
        }
        // Selected state and background are set on every bind because recycled views keep their
        // old values.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setBackgroundColor(mContext.getResources().getColor(position == selectedPosition ? R.color.video_play_txt_selected : R.color.video_play_txt_normal));
        // begin is captured per bind, so the click reports the phase currently bound to this
        // holder.
        holder.itemView.setOnClickListener(v -> {
            if (mItemOperationListener != null) {
                // 跳到该小阶段起始处(毫秒)
                mItemOperationListener.onItemClick(begin * 1000);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface ItemOperationListener {
        /**
         * @param msec 点击项的起始位置(毫秒)
         */
        void onItemClick(int msec);
    }

    /**
     * Holds the three text views, found once at creation and reused on each bind.
     */
    static class TxtViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTime, tvContent, tvAnswer;

        TxtViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvAnswer = itemView.findViewById(R.id.tvAnswer);
        }
    }
}
