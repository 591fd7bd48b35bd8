/*
 * Shows a card for one of four location situations (0 to 3) of agent, policyholder and insured.
 * The card has a caption, three role slots each with a text label and head image, and location
 * marker icons. The slot views keep fixed names, but render fills them with whichever role the
 * situation puts there; situation 1, for example, shows the policyholder in the agent slot. render
 * must run first to set texts, marker visibility, margins and the click handler. refreshUI and
 * refreshLayoutEnable then switch between enabled and disabled colors and icons, and
 * refreshSituationSelect toggles the selected look. Remote images and the main color come from
 * ConfigDataHelper.
 */
package com.galravo.module_syrevex.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.galravo.app.R;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StScreenUtil;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.insurance.listener.OnItemClickListener;
import com.galravo.module_launcher.app.MainApplication;

public class SituationLayout extends FrameLayout {
    private Context mContext;
    private ConstraintLayout clSituation;
    private TextView tvAgent;
    private ImageView ivAgent;
    private ImageView ivAgentLocation;
    private ImageView ivCombineLocation;
    private TextView tvPolicyHolder;
    private ImageView ivPolicyHolder;
    private ImageView ivPolicyHolderLocation;
    private TextView tvInsured;
    private ImageView ivInsured;
    private ImageView ivInsuredLocation;
    private TextView tvContent;
    private ImageView ivDeck;
    /**
     * Only the one-argument constructor replaces this with 120dp; the XML constructors keep
     * WRAP_CONTENT. initView reads the value after it is set.
     */
    private int componentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnItemClickListener mListener;
    /**
     * The situation last passed to render or refreshUI. The click handler reports this value at
     * click time, not the value current when the handler was installed.
     */
    private int mIsituation;

    public SituationLayout(@NonNull Context context) {
        super(context);
        mContext = context;
        componentHeight = StScreenUtil.dp2px(120);
        initView();
    }

    /**
     * 必须要实现的构造
     */
    public SituationLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * 必须要实现的构造
     */
    public SituationLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * 必须要实现的构造
     */
    public SituationLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView();
    }

    private int getMainColor() {
        return ConfigDataHelper.getInstance().getMainColor();
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, componentHeight);
        // Inflated with a null root, so the XML root's own layout attributes are dropped and the
        // params built above decide the size when the view is added.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_situation, null);

        //初始化布局
        clSituation = layout.findViewById(R.id.clSituation);
        tvAgent = layout.findViewById(R.id.tvAgent);
        ivAgent = layout.findViewById(R.id.ivAgent);
        ivAgentLocation = layout.findViewById(R.id.ivAgentLocation);
        ivCombineLocation = layout.findViewById(R.id.ivCombineLocation);
        tvPolicyHolder = layout.findViewById(R.id.tvPolicyHolder);
        ivPolicyHolder = layout.findViewById(R.id.ivPolicyHolder);
        ivPolicyHolderLocation = layout.findViewById(R.id.ivPolicyHolderLocation);
        tvInsured = layout.findViewById(R.id.tvInsured);
        ivInsured = layout.findViewById(R.id.ivInsured);
        ivInsuredLocation = layout.findViewById(R.id.ivInsuredLocation);
        // tvContent's id comes from a different R class than the other views.
        tvContent = layout.findViewById(com.galravo.ai.R.id.tvContent);
        ivDeck = layout.findViewById(R.id.ivDeck);

        addView(layout, layoutParams);
    }

    /**
     * When enabled, each head slot gets the configured "able" circle image, otherwise the
     * "disable" one; an empty URL leaves the current image in place. Labels are set to the main
     * color in both cases.
     */
    private void parseBackground(boolean imageVisiable) {
        if (imageVisiable) {
            parseSituationAbleHead(ivAgent);
            parseSituationAbleHead(ivPolicyHolder);
            parseSituationAbleHead(ivInsured);
        } else {
            parseSituationDisableHead(ivAgent);
            parseSituationDisableHead(ivPolicyHolder);
            parseSituationDisableHead(ivInsured);
        }
        tvAgent.setTextColor(getMainColor());
        tvPolicyHolder.setTextColor(getMainColor());
        tvInsured.setTextColor(getMainColor());
    }

    private void parseMargin(ImageView imageView, int marginStrat) {
        // The cast requires the parent to give this view margin-capable params. Setting the params
        // back makes the new margin take effect.
        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) imageView.getLayoutParams();
        marginLayoutParams.setMarginStart(marginStrat);
        imageView.setLayoutParams(marginLayoutParams);
    }

    /**
     * Layout for situations 0 to 2: one shared marker is shown, and the policyholder and insured
     * slots get start margins of 4dp and 20dp.
     */
    private void parseSituation() {
        ivCombineLocation.setVisibility(VISIBLE);
        parseMargin(ivPolicyHolder, StScreenUtil.dp2px(4));
        parseMargin(ivInsured, StScreenUtil.dp2px(20));
    }

    private void parseSituationAbleHead(ImageView imageView) {
        String imageUrl = ConfigDataHelper.getInstance().getSituationCircle();
        if (!TextUtils.isEmpty(imageUrl)) {
            ConfigDataHelper.getInstance().loadBitmap("situation_able_head", imageUrl, imageView, true, true);
        }
    }

    private void parseSituationDisableHead(ImageView imageView) {
        String imageUrl = ConfigDataHelper.getInstance().getSituationDisableCircle();
        if (!TextUtils.isEmpty(imageUrl)) {
            ConfigDataHelper.getInstance().loadBitmap("situation_disable_head", imageUrl, imageView, true, true);
        }
    }

    /**
     * refreshUI uses this for situations 0 to 2 with the shared marker and the insured marker;
     * situation 3 sets its three markers directly.
     */
    private void refreshLocation(ImageView ivManager, ImageView ivKey, boolean enabled) {
        ivManager.setImageResource(enabled ? R.drawable.ic_location : R.drawable.ic_location_disable);
        ivKey.setImageResource(enabled ? R.drawable.ic_location : R.drawable.ic_location_disable);
    }

    private void refreshTextColor(boolean enabled) {
        // When disabled, the caption and all three labels use the same gray. When enabled, the
        // caption is black and the labels use the main color.
        tvContent.setTextColor(enabled ? ContextCompat.getColor(mContext,com.galravo.ai.R.color.ST_COLOR_BLACK_343434) : ContextCompat.getColor(mContext,com.galravo.ai.R.color.ST_COLOR_GRAY_CFCFCF));
        tvAgent.setTextColor(enabled ? getMainColor() : ContextCompat.getColor(mContext,com.galravo.ai.R.color.ST_COLOR_GRAY_CFCFCF));
        tvPolicyHolder.setTextColor(enabled ? getMainColor() : ContextCompat.getColor(mContext,com.galravo.ai.R.color.ST_COLOR_GRAY_CFCFCF));
        tvInsured.setTextColor(enabled ? getMainColor() : ContextCompat.getColor(mContext,com.galravo.ai.R.color.ST_COLOR_GRAY_CFCFCF));
    }

    public ConstraintLayout getClSituation() {
        return clSituation;
    }

    public void refreshLayoutEnable(int situation, boolean enable) {
        // Disabling the container also stops its click listener from firing, because Android only
        // runs onClick for enabled views.
        clSituation.setEnabled(enable);
        refreshUI(situation, enable);
    }

    /**
     * Selected: a white gradient background with an 8dp radius and the configured checked deck
     * image; if that URL is empty the deck image is left unchanged. Unselected: the solid rounded
     * white drawable and the local unchecked icon.
     */
    public void refreshSituationSelect(boolean select){
        if (select) {
            int colorWhite = MainApplication.getInstance().getResources().getColor(com.galravo.ai.R.color.ST_COLOR_WHITE_FFFFFF);
            clSituation.setBackground(ConfigDataHelper.getInstance().getGradientDrawable(colorWhite, StScreenUtil.dp2px(8), 4));
            String deckUrl = ConfigDataHelper.getInstance().getSituationChecked();
            if (!TextUtils.isEmpty(deckUrl)) {
                ConfigDataHelper.getInstance().loadBitmap("situation_checked", deckUrl, ivDeck, false, true);
            }
        } else {
            clSituation.setBackground(mContext.getDrawable(com.galravo.ai.R.drawable.st_bg_solid_ffffff_r8));
            ivDeck.setImageResource(R.drawable.ic_situation_uncheck);
        }
    }

    /**
     * Only restyles the slots; the texts, visibility and margins set by render stay as they are.
     * Icons follow the same role order as render for each situation; situation 2, for example,
     * puts insured in the middle and policyholder last. Values other than 0 to 3 change nothing
     * except mIsituation.
     */
    public void refreshUI(int situation, boolean enable) {
        mIsituation = situation;
        if (situation == 0) {
            // parseBackground runs before refreshTextColor so that, in the disabled state, the
            // gray overrides the main color parseBackground sets on the labels.
            parseBackground(enable);
            refreshTextColor(enable);
            ivAgent.setImageResource(enable ? R.drawable.ic_agent : R.drawable.ic_agent_disable);
            ivPolicyHolder.setImageResource(enable ? R.drawable.ic_policyholder : R.drawable.ic_policyholder_disable);
            ivInsured.setImageResource(enable ? R.drawable.ic_insured : R.drawable.ic_insured_disable);
            refreshLocation(ivCombineLocation, ivInsuredLocation, enable);
        }
        if (situation == 1) {
            parseBackground(enable);
            refreshTextColor(enable);
            ivAgent.setImageResource(enable ? R.drawable.ic_policyholder : R.drawable.ic_policyholder_disable);
            ivPolicyHolder.setImageResource(enable ? R.drawable.ic_insured : R.drawable.ic_insured_disable);
            ivInsured.setImageResource(enable ? R.drawable.ic_agent : R.drawable.ic_agent_disable);
            refreshLocation(ivCombineLocation, ivInsuredLocation, enable);
        }
        if (situation == 2) {
            parseBackground(enable);
            refreshTextColor(enable);
            ivAgent.setImageResource(enable ? R.drawable.ic_agent : R.drawable.ic_agent_disable);
            ivPolicyHolder.setImageResource(enable ? R.drawable.ic_insured : R.drawable.ic_insured_disable);
            ivInsured.setImageResource(enable ? R.drawable.ic_policyholder : R.drawable.ic_policyholder_disable);
            refreshLocation(ivCombineLocation, ivInsuredLocation, enable);
        }
        if (situation == 3) {
            parseBackground(enable);
            refreshTextColor(enable);
            ivAgent.setImageResource(enable ? R.drawable.ic_policyholder : R.drawable.ic_policyholder_disable);
            ivPolicyHolder.setImageResource(enable ? R.drawable.ic_insured : R.drawable.ic_insured_disable);
            ivInsured.setImageResource(enable ? R.drawable.ic_agent : R.drawable.ic_agent_disable);
            // Situation 3 has no shared marker; each of the three slots has its own.
            ivAgentLocation.setImageResource(enable ? R.drawable.ic_location : R.drawable.ic_location_disable);
            ivPolicyHolderLocation.setImageResource(enable ? R.drawable.ic_location : R.drawable.ic_location_disable);
            ivInsuredLocation.setImageResource(enable ? R.drawable.ic_location : R.drawable.ic_location_disable);
        }
    }

    /**
     * Situations 0 to 2 share the combined-marker layout. Situation 3 shows a marker per slot and
     * gives both moved slots equal 12dp margins. Any other value sets no content but still
     * installs the click handler.
     */
    public void render(int situation) {
        mIsituation = situation;
        if (situation == 0) {
            tvContent.setText("代理人和投保人在一地、被保人异地");
            //初始化背景
            parseBackground(true);
            tvAgent.setText("代");
            ivAgent.setImageResource(R.drawable.ic_agent);
            tvPolicyHolder.setText("投");
            ivPolicyHolder.setImageResource(R.drawable.ic_policyholder);
            tvInsured.setText("被");
            ivInsured.setImageResource(R.drawable.ic_insured);

            parseSituation();
        }
        if (situation == 1) {
            tvContent.setText("代理人在一地、投保人和被保人在另一地");
            //初始化背景
            parseBackground(true);
            tvAgent.setText("投");
            ivAgent.setImageResource(R.drawable.ic_policyholder);
            tvPolicyHolder.setText("被");
            ivPolicyHolder.setImageResource(R.drawable.ic_insured);
            tvInsured.setText("代");
            ivInsured.setImageResource(R.drawable.ic_agent);

            parseSituation();
        }
        if (situation == 2) {
            tvContent.setText("代理人和被保人在一地、投保人异地");
            //初始化背景
            parseBackground(true);
            tvAgent.setText("代");
            ivAgent.setImageResource(R.drawable.ic_agent);
            tvPolicyHolder.setText("被");
            ivPolicyHolder.setImageResource(R.drawable.ic_insured);
            tvInsured.setText("投");
            ivInsured.setImageResource(R.drawable.ic_policyholder);

            parseSituation();
        }
        if (situation == 3) {
            tvContent.setText("投保人、被保人、代理人三人异地");
            //初始化背景
            parseBackground(true);
            tvAgent.setText("投");
            ivAgent.setImageResource(R.drawable.ic_policyholder);
            tvPolicyHolder.setText("被");
            ivPolicyHolder.setImageResource(R.drawable.ic_insured);
            tvInsured.setText("代");
            ivInsured.setImageResource(R.drawable.ic_agent);

            // Only the agent and policyholder markers are made visible here; render does not touch
            // the insured marker's visibility.
            ivAgentLocation.setVisibility(VISIBLE);
            ivPolicyHolderLocation.setVisibility(VISIBLE);

            int marginStrat = StScreenUtil.dp2px(12);
            parseMargin(ivPolicyHolder, marginStrat);
            parseMargin(ivInsured, marginStrat);
        }

        // Each render call installs this listener, replacing the previous one. A click marks this
        // card selected, then notifies mListener with mIsituation; with no listener, only the
        // selected look changes.
        clSituation.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                refreshSituationSelect(true);
                if (mListener != null) {
                    mListener.onSituationClick(mIsituation);
                }
            }
        });
    }

    /**
     * Can be set before or after render, because the click handler reads mListener at click time.
     */
    public void setmListener(OnItemClickListener listener) {
        mListener = listener;
    }
}
