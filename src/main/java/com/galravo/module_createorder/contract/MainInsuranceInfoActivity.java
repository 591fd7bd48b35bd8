/*
 * Hosts the screen for entering main-insurance details, with the form list in a SwipeRecyclerView
 * driven by MainInsuranceInfoPresenter. The activity finds its views, creates the presenter with
 * itself as both context and view, and hands it the list to fill. Next-step clicks and EventBus
 * updates are forwarded to that presenter. Back navigation asks for confirmation before finishing,
 * and the presenter is detached on destroy.
 */
package com.galravo.module_createorder.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galravo.ai.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.GsonUtils;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_createorder.contract.entity.MainInsuranceBean;
import com.galravo.module_createorder.contract.presenter.MainInsuranceInfoPresenter;
import com.galravo.module_createorder.contract.view.IMainInsuranceInfoView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainInsuranceInfoActivity extends BaseActivity
		implements IMainInsuranceInfoView {

	private CustomText tvNextStep;

	private SwipeRecyclerView mRecyclerView;
	private MainInsuranceInfoPresenter mPresenter;

	/**
	 * Packs the four strings as extras under keys matching the parameter names; any reader must
	 * use the same keys, including the spelling of requetParm.
	 */
	public static void startActivity(Context context, String dataEcho, String requetParm, String previewInfo, String policyType) {
		Intent intent = new Intent(context, MainInsuranceInfoActivity.class);
		intent.putExtra("dataEcho", dataEcho);
		intent.putExtra("requetParm", requetParm);
		intent.putExtra("previewInfo", previewInfo);
		intent.putExtra("policyType", policyType);
		context.startActivity(intent);
	}

	@Override
	protected void initEvents() {

		// Relies on initData2 having already assigned tvNextStep; if it has not, this call throws.
		tvNextStep.setOnClickListener(mOnNonDoubleClickListener);
	}

	@Override
	public void onBackPressed() {
		// Only the confirm listener calls finish, so pressing back alone never closes the screen.
		showConfirmDialog(getString(R.string.tip), "当前信息尚未保存，确认离开当前页面吗？",
				getString(R.string.cancel), getString(R.string.confirm), null,
				new OnNonDoubleClickListener() {

					@Override
					public void onNonDoubleClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers destruction before initListeners has created the presenter.
		if (mPresenter != null) {
			mPresenter.onDetachedView();
		}
	}

	private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
		@Override
		public void onNonDoubleClick(View v) {
			// The title bar's back icon shares this listener, so both ids are dispatched here.
			switch (v.getId()) {
				case com.galravo.app.R.id.tvNextStep:
					if (mPresenter != null) {
						mPresenter.nextStepClick();
					}
					break;
				case R.id.iv_title_left:
					onBackPressed();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected boolean isEventBusEnabled() {
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveEvent(StMsgEvent event) {
		switch (event.getType()) {
			case 2003: {
				String message = event.getMessage();
				// Event 2003 carries a MainInsuranceBean as JSON; empty messages are ignored
				// rather than parsed, and the parsed bean goes to the presenter to refresh the
				// list.
				if (mPresenter != null && !TextUtils.isEmpty(message)) {
					MainInsuranceBean mainInsuranceBean = GsonUtils.getInstance().fromJson(message, MainInsuranceBean.class);
					mPresenter.refreshUI(mainInsuranceBean);
				}
			}
			break;
			// Event 2008 closes this screen without the confirmation dialog.
			case 2008:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void initData2(Bundle savedInstanceState) {

		mRecyclerView = findViewById(com.galravo.app.R.id.mRecyclerView);
		tvNextStep = findViewById(com.galravo.app.R.id.tvNextStep);
	}

	@Override
	protected void initListeners() {

		setTitleLeftClickListener(mOnNonDoubleClickListener);
		setTitleContent("填写主险信息");
		setContentBackgroundColorRes(R.color.ST_COLOR_GRAY_F5F6F7);

		// The presenter is given mRecyclerView, so this needs initData2 to have found the view
		// first.
		mPresenter = new MainInsuranceInfoPresenter(this, this);
		mPresenter.init(mRecyclerView);
	}

	@Override
	protected int getLayoutId() {
		return com.galravo.app.R.layout.activity_main_insurance;
	}

}
