/*
 * Shows a user center screen whose content is built by UserCenterPresenter and whose header shows
 * a masked user name. Views are found in initData2, and initListeners then reads them. That method
 * makes the status bar transparent, sizes a spacer view to it, and creates the presenter over
 * llContent. The presenter's init is deferred by 200 ms. The screen gives the presenter its
 * background and avatar ImageViews through the IUserCenterView methods. It closes on the back icon
 * or on two EventBus event types, and it detaches the presenter in onDestroy.
 */
package com.galravo.module_login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galravo.app.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.base.util.StAppUtil;
import com.galravo.base.util.StScreenUtil;
import com.galravo.base.util.StStatuBarUtils;
import com.galravo.base.util.event.StMsgEvent;
import com.galravo.module_login.presenter.UserCenterPresenter;
import com.galravo.module_login.view.IUserCenterView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivity extends BaseActivity implements IUserCenterView {
    private View viewBar;
    private ImageView ivLeftBack, ivUserCenterTop, ivUserHeader;
    private TextView tvUserName;
    private LinearLayout llContent;

    private UserCenterPresenter mPresenter;

    /**
     * Builds a plain explicit intent with no extra flags, so the given context starts the activity
     * as-is.
     */
    public static void startActivity(Context mContext) {
        Intent intent = new Intent(mContext, UserCenterActivity.class);
        mContext.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Answers true to the base class's EventBus switch; onReceiveEvent below is the
        // subscriber.
        return true;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Every view field is assigned here, and initListeners and initEvents dereference them, so
        // this method must have run before either of them.
        viewBar = findViewById(R.id.viewBar);
        ivLeftBack = (ImageView) findViewById(R.id.ivLeftBack);
        ivUserCenterTop = (ImageView) findViewById(R.id.ivUserCenterTop);
        ivUserHeader = (ImageView) findViewById(R.id.ivUserHeader);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        llContent = (LinearLayout) findViewById(R.id.llContent);
    }

    @Override
    protected void initListeners() {
        /*背景透明化*/
        StStatuBarUtils.transStatusBar(this, false);
        int statusBarHeight = StScreenUtil.getStatusBarHeight(this);
        // Changes the existing layout params in place so the spacer is exactly as tall as the
        // now-transparent status bar, keeping the content from sliding under it.
        viewBar.getLayoutParams().height = statusBarHeight;
        hideTitleLayout();

        // The presenter receives the context, this activity as its view, and llContent as the
        // container it renders into.
        mPresenter = new UserCenterPresenter(this, this, llContent);
        // init is posted to run 200 ms later on the UI thread instead of running inline in this
        // callback.
        StAppUtil.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                /*渲染布局*/
                mPresenter.init();
            }
        }, 200);

        //只展示头尾(6位及以上显示前2位+后3位，5位及以下显示前1位+后1位)
        String usr = getUsr();
        // Worked examples: "abcdefgh" (8) gives "ab****fgh", "abcde" (5) gives "a****e", and "ab"
        // (2) gives "a****b"; null, empty or one-character names leave tvUserName untouched.
        if (!TextUtils.isEmpty(usr) && usr.length() >= 2) {
            String head, tail;
            int length = usr.length();
            if (length < 6) {
                //5位及以下
                head = usr.substring(0, 1);
                tail = usr.substring(length - 1, length);
            } else {
                //6位及以上
                head = usr.substring(0, 2);
                tail = usr.substring(length - 3, length);
            }
            String name = head + "****" + tail;
            tvUserName.setText(name);
        }
    }

    @Override
    protected void initEvents() {
        // Only the back icon uses the shared listener, which dispatches on view id.
        ivLeftBack.setOnClickListener(mOnNonDoubleClickListener);
    }

    /**
     * This is a field initializer, so the listener already exists when initEvents attaches it.
     */
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            if (v.getId() == R.id.ivLeftBack) {
                finishActivity();
            }
        }
    };

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is only assigned in initListeners, so this guard covers a destroy that
        // happens before that ran.
        if (mPresenter != null) {
            mPresenter.onDetachedView();
        }
    }

    @Override
    public ImageView updateBackground() {
        // Hands the header background view to the caller of the IUserCenterView method rather than
        // loading an image here.
        return ivUserCenterTop;
    }

    @Override
    public ImageView updateUserHeader() {
        return ivUserHeader;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(StMsgEvent event) {
        // Runs on the main thread, and any type other than the two listed is ignored.
        switch (event.getType()) {
            //收到2012或2013类型的事件时关闭页面
            case 2012:
            case 2013:
                finishActivity();
                break;
        }
    }
}
