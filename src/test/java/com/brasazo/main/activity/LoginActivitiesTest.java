/*
 * Checks the phone login form's error toasts, the verification-code countdown, logins with a wrong
 * and a right code, and the one-key login screen, all against the test server from AppRule. tap()
 * clears earlier toasts before each click, so each check sees only the toast that click raised.
 * The tests that log in first build MainActivity, to show that a finished login closes only the
 * login screen.
 */
package com.brasazo.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import app.config2.AppConfig2;

import com.app.baseproduct.model.bean.UserB;
import com.brasazo.main.AppRule;

import java.util.concurrent.TimeUnit;

import lib.base.product.api.ApiManager;
import lib.core.callback.DataCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivitiesTest {
    @Rule public AppRule app = new AppRule();

    private static void tap(View v, String toast) {
        // Without the reset, an earlier toast with the same text would let a click that shows
        // nothing pass.
        ShadowToast.reset();
        v.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneFormErrorsShowTheirToasts() {
        LoginWithPhoneActivity a = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        // The checks follow the form's order of validation: phone first, then code, then the
        // agreement.
        tap(a.getCodeButton, "请输入手机号");
        tap(a.loginButton, "请输入手机号");
        a.phoneInput.setText("13800000011");
        tap(a.loginButton, "请输入验证码");
        a.codeInput.setText("123456");
        // Without an smsToken, a typed code still counts as missing unless AppConfig2.isDebugMode
        // is set; either one moves the check on to the agreement.
        tap(a.loginButton, "请输入验证码");
        AppConfig2.isDebugMode = true;
        try {
            tap(a.loginButton, "请阅读并同意用户协议和隐私政策");
        } finally {
            // isDebugMode is static and shared, so it is reset in finally.
            AppConfig2.isDebugMode = false;
        }
        a.smsToken = "token";
        tap(a.loginButton, "请阅读并同意用户协议和隐私政策");
    }

    @Test
    public void codeCountdownThenWrongAndRightCode() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginWithPhoneActivity a = Robolectric.buildActivity(LoginWithPhoneActivity.class).setup().get();
        a.phoneInput.setText("13800000012");
        a.getCodeButton.performClick();
        // smsToken is set when the server answers the code request; the extra idle lets the
        // countdown show its first text.
        app.waitFor(() -> a.smsToken != null);
        ShadowLooper.idleMainLooper();
        // The countdown starts at 60 seconds and shows 30 after 30 more seconds; 31 seconds later
        // the button is back to its request text and clickable.
        assertEquals("重发（60秒后）", a.getCodeButton.getText().toString());
        assertFalse(a.getCodeButton.isClickable());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("重发（30秒后）", a.getCodeButton.getText().toString());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("获取验证码", a.getCodeButton.getText().toString());
        assertTrue(a.getCodeButton.isClickable());
        String code = app.server.lastSmsCode("13800000012");
        // Ticking the agreement lets login go ahead; the wrong code is any six digits other than
        // the server's code.
        a.agreementLayout.performClick();
        a.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        a.loginButton.performClick();
        app.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ApiManager.getInstance().isLogin());
        a.codeInput.setText(code);
        a.loginButton.performClick();
        // A right code logs the user in and finishes the login screen while the main screen stays
        // open.
        app.waitFor(a::isFinishing);
        assertTrue(ApiManager.getInstance().isLogin() && !main.isFinishing());
    }

    @Test
    public void oneKeyWithoutLineNumberFallsBackToPhoneLogin() {
        LoginSelectActivity a = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        // With no line number, the one-key screen starts the phone login screen instead.
        ShadowLooper.idleMainLooper();
        assertEquals(LoginWithPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneKeyTokenLogsInThroughServer() {
        Context context = RuntimeEnvironment.getApplication();
        // A line number lets the one-key flow get a token and log in through the server with no
        // user input.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800000013");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginSelectActivity a = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        app.waitFor(a::isFinishing);
        assertFalse(main.isFinishing());
        String[] mobile = {null};
        ApiManager.getInstance().getUserInfo(new DataCallback<UserB>() {
            @Override
            public void dataCallback(UserB user) {
                mobile[0] = user.getMobile();
            }
        });
        // The server's user info must carry the line number, which shows that the login used it.
        app.waitFor(() -> "13800000013".equals(mobile[0]));
        a.loginWithToken(a.token); // a used token: the server's reason shows
        app.waitFor(() -> "一键登录凭证无效或已过期".equals(ShadowToast.getTextOfLatestToast()));
    }
}
