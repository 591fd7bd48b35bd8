/*
 * Defines a reusable form-field row that inflates one layout holding a leading icon, an EditText,
 * an arrow, a password-eye icon, a verification-code text and a divider line. When built with a
 * FormListVo, that object drives the hint, the icon URL and the maximum length. Callers then shape
 * the field through the setters: read-only "select" behavior, allowed characters, password
 * masking, the visibility toggle and the SMS-code button. The only mutable state besides the views
 * is the show flag, which the eye-icon click flips to keep the icon and the masking in step.
 */
package com.galravo.module_login.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravo.app.R;
import com.galravo.base.db.entity.FormListVo;
import com.galravo.base.listener.OnNonDoubleClickListener;
import com.galravo.insurance.config.helper.ConfigDataHelper;
import com.galravo.module_login.listener.OnComponentClickListener;

public class CommonComponent extends FrameLayout {
    private Context mContext;
    /**
     * Only the FormListVo constructor assigns this, so render, getRenderVo and setEditTextLength
     * require a component built that way.
     */
    private FormListVo renderVo;
    /**
     * Stays WRAP_CONTENT unless the three-argument constructor overrides it; it is read once in
     * initView, so it must be set before that call.
     */
    private int componentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    //用于密码可见与不可见的切换
    private boolean show = false;
    private ImageView componentImageView, componentArrow, ivCheckPassword;
    private TextView tvVerificationCode;
    private EditText etComponent;
    private View componentLine;

    public EditText getEtComponent() {
        return etComponent;
    }

    public CommonComponent(@NonNull Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CommonComponent(@NonNull Context context, FormListVo renderVo, int mHeight) {
        super(context);
        this.mContext = context;
        this.renderVo = renderVo;
        this.componentHeight = mHeight;
        initView();
    }

    public CommonComponent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public CommonComponent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public CommonComponent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with a null root discards the layout root's own params, so the row's size
        // comes only from these params: full width, and componentHeight tall.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, componentHeight);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_common_component, null);
        componentImageView = (ImageView) view.findViewById(R.id.componentImageView);
        componentArrow = (ImageView) view.findViewById(R.id.componentArrow);
        ivCheckPassword = (ImageView) view.findViewById(R.id.ivCheckPassword);
        tvVerificationCode = (TextView) view.findViewById(R.id.tvVerificationCode);
        etComponent = (EditText) view.findViewById(R.id.etComponent);
        componentLine = (View) view.findViewById(R.id.componentLine);
        addView(view, layoutParams);
    }


    /**
     * isInput only picks the fallback hint: an empty placeholder with isInput false becomes "请选择".
     * The icon is loaded only when the URL is non-empty, keyed by renderVo.getKey().
     */
    public void render(boolean isInput) {
        String url = renderVo.getUrl();
        String placeholder = renderVo.getPlaceholder();
        if (TextUtils.isEmpty(placeholder)) {
            placeholder = isInput ? "请输入" : "请选择";
        }
        //设置hint
        etComponent.setHint(placeholder);
        if (!TextUtils.isEmpty(url)) {
            //设置网络图片
            ConfigDataHelper.getInstance().loadBitmap(renderVo.getKey(), url, componentImageView, false, false);
        }
    }

    public FormListVo getRenderVo() {
        return renderVo;
    }

    public String getValue() {
        // Returns the trimmed text, so "  1380 " comes back as "1380"; a null field yields "".
        return etComponent == null ? "" : etComponent.getText().toString().trim();
    }

    public void setValue(String value) {
        etComponent.setText(value);
    }

    /**
     * 点击事件
     *
     * @param listener click listener
     */
    public void setEditTextClickable(OnComponentClickListener listener) {
        // Turning off the cursor and both focus modes keeps taps from raising the keyboard, so the
        // EditText behaves like a button that forwards to componentClick.
        etComponent.setCursorVisible(false);
        etComponent.setFocusable(false);
        etComponent.setFocusableInTouchMode(false);
        etComponent.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                listener.componentClick();
            }
        });
    }

    /**
     * 限制可输入的字符
     *
     * @param digits digits
     */
    public void setEditTextDigits(String digits) {
        // An empty or null string leaves the current key listener in place.
        if(TextUtils.isEmpty(digits))return;
        etComponent.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    public void setEditTextLength() {
        int renderVoLength = renderVo.getLength();
        InputFilter[] filters;
        // A length of 0 or below keeps the existing filters; a positive value such as 11 replaces
        // all filters with a single 11-character cap.
        if (renderVoLength > 0) {
            filters = new InputFilter[]{new InputFilter.LengthFilter(renderVoLength)};
            etComponent.setFilters(filters);
        }
    }

    public void setInputTypePassword() {
        // Masks the input; setOnPasswrodClick adds the toggle that can unmask it.
        etComponent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setOnPasswrodClick() {
        ivCheckPassword.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                // Trace with show starting false: the first tap shows the open eye, switches to
                // plain text, then sets show to true; the second tap restores the closed eye and
                // the masking.
                ivCheckPassword.setImageResource(show ? R.drawable.ic_close_eye : R.drawable.ic_open_eye);
                //切换密码可见与不可见
                etComponent.setTransformationMethod(show ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
                //将光标移至文字末尾
                etComponent.setSelection(etComponent.getText().toString().trim().length());
                //修改可见开关
                show = !show;
            }
        });
    }

    public void setOnSmsCodeClick(OnComponentClickListener listener) {
        tvVerificationCode.setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                listener.smsCodeClick();
            }
        });
    }

    /**
     * Returns the same TextView so the caller can keep working with it after setting visibility.
     */
    public TextView setVerifacationCodeVisible(int visible) {
        tvVerificationCode.setVisibility(visible);
        return tvVerificationCode;
    }

    public void setComponentArrowVisible(int visible) {
        componentArrow.setVisibility(visible);
    }

    public void setComponentLineVisible(int visible) {
        componentLine.setVisibility(visible);
    }

    /**
     * Uses setEnabled, so passing false also puts the view into its disabled state, not just
     * non-clickable.
     */
    public void setBtnSmsCodeClickable(boolean clickable) {
        tvVerificationCode.setEnabled(clickable);
    }

    public void refreshCheckPasswordVisible(String content) {
        // The eye icon is GONE for null or empty content and VISIBLE otherwise.
        ivCheckPassword.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
    }
}
