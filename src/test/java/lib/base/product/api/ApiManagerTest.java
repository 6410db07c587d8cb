package lib.base.product.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.app.baseproduct.model.CardRuntimeData;
import com.app.baseproduct.model.bean.UserB;
import com.app.baseproduct.model.bean.VerifyCodeB;
import com.app.model.AppConfig;

import java.util.concurrent.atomic.AtomicReference;

import lib.base.core.LocationHelper;
import lib.core.callback.DataCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiManagerTest {
    private static final String MOBILE = "13800001234";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("server.url", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        LocationHelper.getInstance().init(app, new AppConfig(app), CardRuntimeData.getInstance());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("server.url");
    }

    /** Runs the call's main-thread callback and returns what it got. */
    private static <T> T await(java.util.function.Consumer<DataCallback<T>> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        boolean[] done = {false};
        call.accept(new DataCallback<T>() {
            @Override
            public void dataCallback(T data) {
                result.set(data);
                done[0] = true;
            }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer", done[0]);
        return result.get();
    }

    @Test
    public void logsInWithTheSmsCodeAndLaterCallsCarryTheSession() throws Exception {
        ApiManager api = ApiManager.getInstance();
        VerifyCodeB sent = await(cb -> api.sendCode(MOBILE, cb));
        assertTrue(sent.isErrorNone());

        UserB wrong = await(cb -> api.login(MOBILE, "wrong", sent.getSms_token(), cb));
        assertFalse(wrong.isErrorNone());
        assertEquals("验证码错误", wrong.getError_reason());
        assertFalse(api.isLogin());

        UserB user = await(cb -> api.login(MOBILE, server.lastSmsCode(MOBILE), sent.getSms_token(), cb));
        assertTrue(user.isErrorNone());
        assertNotNull(user.getSid());
        assertEquals(user.getSid(), LocationHelper.getInstance().getUserManager().getSid());
        assertTrue(api.isLogin());

        UserB info = await(api::getUserInfo);
        assertEquals(MOBILE, info.getMobile());
    }
}
