/*
 * Screen for activating an account or resetting a forgotten password, chosen by the "source" extra
 * that startActivity puts in the intent. initListeners builds the ResetpasswordPresenter, sets the
 * title and button text from the source and then passes the source to the presenter. The button
 * sends taps to checkParams, and the presenter reveals the button through showTvReset.
 */
package com.galravo.module_login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galravo.app.R;
import com.galravo.base.activity.BaseActivity;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.insurance.widget.CustomText;
import com.galravo.module_login.presenter.ResetpasswordPresenter;
import com.galravo.module_login.view.IResetpasswordView;

public class ResetPasswordActivity extends BaseActivity implements IResetpasswordView {

    /**
     * Values for the "source" extra; any other value gets the plain reset title.
     */
    public static final int JUMP_ACTIVATE = 0;
    public static final int JUMP_FORGET = 1;
    private final OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.tvReset) {
                // The presenter is created in initListeners, so a tap before that does nothing.
                if (mPresenter != null) {
                    mPresenter.checkParams();
                }
            }
        }
    };
    private ResetpasswordPresenter mPresenter;
    private CustomText tvReset;
    private LinearLayout llContent;

    public static void startActivity(Context context, int resetVal) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("source", resetVal);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initData2(@Nullable Bundle savedInstanceState) {
        setTitleLeftClickListener(null);
        llContent = findViewById(R.id.llContent);
        tvReset = findViewById(R.id.tvReset);
    }

    @Override
    protected void initListeners() {
        mPresenter = new ResetpasswordPresenter(this, this, llContent);
        // A missing extra defaults to JUMP_ACTIVATE. For the title, 0 gives 账号激活, 1 gives 忘记密码 and
        // anything else 重置密码; the button reads 立即激活 only for 0, so source 1 and, say, 5 both show
        // 重置密码.
        int source = getIntent().getIntExtra("source", JUMP_ACTIVATE);
        String title = source == JUMP_ACTIVATE ? "账号激活" : source == JUMP_FORGET ? "忘记密码" : "重置密码";
        setTitleContent(title);
        String showWord = source == JUMP_ACTIVATE ? "立即激活" : "重置密码";
        tvReset.setText(showWord);
        // The labels are set first, and then the presenter starts with the same source.
        mPresenter.init(source);
    }

    @Override
    protected void initEvents() {
        tvReset.setOnClickListener(mOnNonDoubleClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDetachedView();
        }
    }

    @Override
    public void showTvReset() {
        tvReset.setVisibility(View.VISIBLE);
    }
}
