/*
 * Logs in with a phone number and an SMS code through LoginPresenter, and is also where one-key
 * login falls back to. onCreateContent finds the views and starts with the agreement row
 * unselected, while addViewAction wires the clicks and two text watchers that recolor the buttons.
 * A code request calls sendVerifyCode, and onVerifyCodeSent stores the sms token, moves focus to
 * the code field and starts a 60 s resend lock. submitLogin checks phone, code, token and
 * agreement before loginWithCode, and onLoginSuccess ends the screen the same way as one-key
 * login.
 */
package com.brasazo.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.base.product.api.ApiManager;
import lib.base.product.util.AppUtils;
import lib.base.presenter.Presenter;
import lib.main.app.view.LoginView;
import lib.main.app.presenter.LoginPresenter;

import app.config2.AppConfig2;

import com.app.baseproduct.activity.BaseActivity;
import com.app.baseproduct.form.BaseForm;
import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.UserB;
import com.app.baseproduct.model.bean.VerifyCodeB;
import com.brasazo.main.R;

public class LoginWithPhoneActivity extends BaseActivity implements LoginView,View.OnClickListener {
    public ImageView backButton;
    public EditText phoneInput;
    public TextView getCodeButton;
    public EditText codeInput;
    public TextView loginButton;
    public LinearLayout agreementLayout;
    public TextView userAgreementView;
    public TextView privacyPolicyView;
    public LoginPresenter presenter;
    public boolean hasInitialized = false;
    public CountDownTimer codeTimer;
    /**
     * Read from getParam in onCreateContent; the cast throws if the parameter is of another type.
     */
    public BaseForm form;
    /**
     * Set only by onVerifyCodeSent. submitLogin passes it to loginWithCode and refuses to continue
     * while it is empty, except in debug mode.
     */
    public String smsToken;

    @Override
    public void addViewAction() {
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        /**监听phoneInput内容，控制getCodeButton颜色**/
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Turns blue once the phone field has any text and gray when it is empty; only the
                // length is checked.
                if (s.length()>0){
                    getCodeButton.setBackgroundResource(R.drawable.shape_login_blue_corner_13_bg);
                }else {
                    getCodeButton.setBackgroundResource(R.drawable.shape_login_gray_blue_corner_13_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /**监听codeInput内容，控制loginButton颜色**/
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blue only when both fields are non-empty. It is recomputed only when the code
                // text changes, reading the phone field at that moment.
                if (s.length()>0&&phoneInput.getText().toString().length()>0){
                    loginButton.setBackgroundResource(R.drawable.shape_login_blue_corner_25_bg);
                }else {
                    loginButton.setBackgroundResource(R.drawable.shape_login_gray_blue_corner_25_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public Presenter getPresenter() {
        // Created on the first call and reused afterwards; the field stays null until something
        // asks for it.
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onUserLoaded(UserB user) {

    }

    /**
     * 获取到验证码
     */
    @Override
    public void onVerifyCodeSent(VerifyCodeB verifyCode) {
        showToast("已发送");
        smsToken = verifyCode.getSms_token();
        focusAndShowKeyboard(codeInput);
        // The countdown starts only after a successful send, so a failed request leaves the button
        // usable.
        startCountdown();
    }

    /**
     * 开始倒计时
     */
    public void startCountdown(){
        // Runs 60000 ms with 1000 ms ticks, and the label shows whole seconds by integer division:
        // 42700 ms left shows 42. The button stays unclickable on every tick until onFinish
        // restores it.
        codeTimer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                getCodeButton.setText("重发（" + (millisUntilFinished / 1000) + "秒后）");
                getCodeButton.setBackgroundResource(R.drawable.shape_login_send_auth_code_bg);
                getCodeButton.setTextColor(getResources().getColor(R.color.white_normal));
                getCodeButton.setClickable(false);
            }

            public void onFinish() {
                getCodeButton.setText("获取验证码");
                getCodeButton.setBackgroundResource(R.drawable.shape_login_blue_corner_13_bg);
                getCodeButton.setClickable(true);
            }
            // 开始倒计时
        }.start();
    }
    /**
     * 获取验证码
     */
    public void requestVerifyCode() {
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }

        // isClickAllowed throttles repeated taps. While presenter is still null, the tap does
        // nothing after the empty check.
        if (presenter != null && AppUtils.isClickAllowed()) {
            presenter.sendVerifyCode(phone);
        }
    }

    /**
     * 登录
     */
    public void submitLogin() {
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return ;
        }
        // In debug mode a missing sms token is let through, so a code can be submitted without a
        // prior send. Otherwise the same prompt as for an empty code is shown.
        if (!AppConfig2.isDebugMode&&TextUtils.isEmpty(smsToken)){
            showToast("请输入验证码");
            return ;
        }
        // The row's selected state serves as consent: it is false from onCreateContent and flipped
        // by each tap in onClick.
        if (!agreementLayout.isSelected()){
            showToast("请阅读并同意用户协议和隐私政策");
            return ;
        }
        presenter.loginWithCode(phone, code,smsToken);
        // The keyboard is hidden after the request starts. The window token is checked because the
        // view may not be attached.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && loginButton.getWindowToken() != null) {  // 安全检查，防止 imm 为 null
            imm.hideSoftInputFromWindow(loginButton.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_login_back){
            finish();
        }else if (id == R.id.tv_get_verify_code){
            requestVerifyCode();
        }else if (id == R.id.tv_login_phone){
            submitLogin();
        }else if (id == R.id.ll_login_privacy_policy){
            agreementLayout.setSelected(!agreementLayout.isSelected());
        }else if (id == R.id.tv_user_agreement){
            ApiManager.getAppController().openUrl("url://m/product_channels/reg_agreement");
        }else if (id == R.id.tv_privacy_policy){
            ApiManager.getAppController().openUrl("url://m/product_channels/privacy_agreement");
        }
    }



    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_login_with_phone);
        backButton = findViewById(R.id.iv_login_back);
        phoneInput = findViewById(R.id.et_phone_number);
        getCodeButton = findViewById(R.id.tv_get_verify_code);
        codeInput = findViewById(R.id.et_verify_code);
        loginButton = findViewById(R.id.tv_login_phone);
        agreementLayout = findViewById(R.id.ll_login_privacy_policy);
        userAgreementView = findViewById(R.id.tv_user_agreement);
        privacyPolicyView = findViewById(R.id.tv_privacy_policy);
        form = (BaseForm)getParam();
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        agreementLayout.setSelected(false);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so no tick touches the views after destroy; codeTimer is null
        // if no code was ever sent.
        if (codeTimer!=null){
            codeTimer.cancel();
        }
    }

    /**
     * 用于显示键盘的聚焦效果
     */
    public void focusAndShowKeyboard(EditText editText) {
        // 让输入框获取焦点
        editText.requestFocus();

        // 显示软键盘
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    @Override
    public void onLoginSuccess(UserB user) {
        // Same ending as loginWithToken on the one-key screen: opens the product index once if the
        // refresh flag is set and clears it, then calls finishActivityTo.
        if (CardRuntimeData.getInstance().isRefresh()) {
            AppUtils.openUrl("url://m/products/index");
            CardRuntimeData.getInstance().setRefresh(false);
        }

        // 登录界面关闭
        CardRuntimeData.getInstance().finishActivityTo(MainActivity.class.getSimpleName());
    }
}
