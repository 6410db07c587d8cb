/*
 * Calls the server, one public method per endpoint. Each method passes name/value pairs to post,
 * which form-encodes them after the saved sid and sends a POST from a four-thread daemon pool.
 * post parses the reply with fastjson into the requested type and hands it to the callback on the
 * main thread. Login calls are wrapped by session, so a successful reply stores the new sid in
 * LocationHelper's UserManager, and later posts carry it. The base URL is resolved for every
 * request, so a config change applies to the next call.
 */
package lib.base.product.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.baseproduct.model.bean.ADConfigB;
import com.app.baseproduct.model.bean.ReportB;
import com.app.baseproduct.model.bean.UserB;
import com.app.baseproduct.model.bean.VerifyCodeB;
import com.app.baseproduct.model.protocol.AppVersionP;
import com.app.baseproduct.model.protocol.AreaStreetsCapesP;
import com.app.baseproduct.model.protocol.HandpickDetailP;
import com.app.baseproduct.model.protocol.HomePosterP;
import com.app.baseproduct.model.protocol.MenuP;
import com.app.baseproduct.model.protocol.MessagesP;
import com.app.baseproduct.model.protocol.SearchP;
import com.app.baseproduct.model.protocol.StreetsCapesP;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.base.core.LocationHelper;
import lib.base.util.LogConfig;
import lib.core.callback.DataCallback;

/**
 * 服务器接口：每个接口一个方法。请求在后台线程发出（表单 POST，带上已保存的 sid），
 * 应答用 fastjson 解析后在主线程交给 DataCallback；网络失败时回调 null。
 * 服务器地址：AppConfig.ip，为空时取系统属性 server.url，再否则 http://localhost:8080。
 */
public class ApiManager {
    private static final ApiManager INSTANCE = new ApiManager();
    /**
     * At most four requests run at once and the rest queue, so replies to different calls can
     * arrive in any order. The threads are daemons, so they never keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "api");
        t.setDaemon(true);
        return t;
    });
    /**
     * Every callback goes through this main-looper handler, so callers can touch views directly.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    /** 用户相关接口（登录） */
    public static ApiManager getUserController() {
        return INSTANCE;
    }

    /** 应用控制（打开应用地址） */
    public static LocationHelper getAppController() {
        return LocationHelper.getInstance();
    }

    public String getBaseUrl() {
        AppConfig config = RuntimeData.getInstance().getAppConfig();
        String url = config != null && !TextUtils.isEmpty(config.ip) ? config.ip : System.getProperty("server.url", "http://localhost:8080");
        if (!url.contains("://")) url = "http://" + url;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public boolean isLogin() {
        // Only checks that a sid is stored locally; the server is not asked.
        return !TextUtils.isEmpty(LocationHelper.getInstance().getUserManager().getSid());
    }

    public void sendCode(String mobile, DataCallback<VerifyCodeB> callback) {
        post("/api/users/send_code", VerifyCodeB.class, callback, "mobile", mobile);
    }

    /** 验证码登录，成功时保存新的 sid */
    public void login(String mobile, String code, String smsToken, DataCallback<UserB> callback) {
        // The session wrapper saves the returned sid before the caller's callback runs.
        post("/api/users/login", UserB.class, session(callback), "mobile", mobile, "code", code, "sms_token", smsToken);
    }

    /** 一键登录凭证登录，成功时保存新的 sid */
    public void loginWithAuthToken(String token, DataCallback<UserB> callback) {
        post("/api/users/login_token", UserB.class, session(callback), "token", token);
    }

    public void getUserInfo(DataCallback<UserB> callback) {
        post("/api/users/info", UserB.class, callback);
    }

    /** 退出登录：本地 sid 立即清除 */
    public void logout(DataCallback<GeneralResultP> callback) {
        post("/api/users/logout", GeneralResultP.class, callback);
        // post builds the request body synchronously before this line runs, so the logout request
        // still carries the old sid even though it is cleared here.
        LocationHelper.getInstance().getUserManager().saveSid(null, null);
    }

    public void getMenus(DataCallback<MenuP> callback) {
        post("/api/menus", MenuP.class, callback);
    }

    /** mode: 0 新用户, 1 地图, 2 我的, 3 VR, 4 首页 */
    public void getHomePoster(String mode, DataCallback<HomePosterP> callback) {
        post("/api/posters", HomePosterP.class, callback, "mode", mode);
    }

    /** position 为 {纬度, 经度}，null 时不算距离 */
    public void getHotScenicSpots(double[] position, DataCallback<AreaStreetsCapesP> callback) {
        // A null position sends no coordinates. Otherwise index 0 is sent as lat and index 1 as
        // lng.
        if (position == null) post("/api/scenic_spots/hot", AreaStreetsCapesP.class, callback);
        else post("/api/scenic_spots/hot", AreaStreetsCapesP.class, callback, "lat", String.valueOf(position[0]), "lng", String.valueOf(position[1]));
    }

    public void getHometowns(int page, int perPage, DataCallback<AreaStreetsCapesP> callback) {
        post("/api/hometowns", AreaStreetsCapesP.class, callback, "page", String.valueOf(page), "per_page", String.valueOf(perPage));
    }

    public void getGlobalStreets(int page, int perPage, DataCallback<AreaStreetsCapesP> callback) {
        post("/api/streetscapes/global", AreaStreetsCapesP.class, callback, "page", String.valueOf(page), "per_page", String.valueOf(perPage));
    }

    public void getFreeVR(int page, int perPage, DataCallback<StreetsCapesP> callback) {
        post("/api/vr/free", StreetsCapesP.class, callback, "page", String.valueOf(page), "per_page", String.valueOf(perPage));
    }

    public void getPopularVR(int page, int perPage, DataCallback<StreetsCapesP> callback) {
        post("/api/vr/popular", StreetsCapesP.class, callback, "page", String.valueOf(page), "per_page", String.valueOf(perPage));
    }

    public void getStreetscapeDetail(String id, DataCallback<HandpickDetailP> callback) {
        post("/api/streetscapes/detail", HandpickDetailP.class, callback, "id", id);
    }

    public void search(String words, DataCallback<SearchP> callback) {
        post("/api/search", SearchP.class, callback, "words", words);
    }

    public void getGuessPlaces(DataCallback<SearchP> callback) {
        post("/api/search/guess", SearchP.class, callback);
    }

    public void getAdConfig(DataCallback<ADConfigB> callback) {
        post("/api/ads/config", ADConfigB.class, callback);
    }

    public void reportAdShow(String position, String adId, DataCallback<GeneralResultP> callback) {
        // All ad events share one endpoint and differ only in the "event" value.
        post("/api/ads/event", GeneralResultP.class, callback, "event", "shown", "position", position, "ad_id", adId);
    }

    public void reportAdClick(String position, String adId, DataCallback<GeneralResultP> callback) {
        post("/api/ads/event", GeneralResultP.class, callback, "event", "clicked", "position", position, "ad_id", adId);
    }

    public void reportAdVideoStart(String position, String adId, DataCallback<ReportB> callback) {
        post("/api/ads/event", ReportB.class, callback, "event", "video_start", "position", position, "ad_id", adId);
    }

    public void reportAdError(String position, String adId, String code, String message, DataCallback<GeneralResultP> callback) {
        post("/api/ads/event", GeneralResultP.class, callback, "event", "error", "position", position, "ad_id", adId, "code", code, "message", message);
    }

    public void uploadOaid(String oaid, DataCallback<GeneralResultP> callback) {
        post("/api/devices/oaid", GeneralResultP.class, callback, "oaid", oaid);
    }

    public void getAppVersion(int versionCode, DataCallback<AppVersionP> callback) {
        post("/api/app/version", AppVersionP.class, callback, "version_code", String.valueOf(versionCode));
    }

    public void getMessages(DataCallback<MessagesP> callback) {
        post("/api/messages", MessagesP.class, callback);
    }

    /**
     * Saves the sid only when the reply has no error and a non-empty sid. The caller's callback
     * still receives every reply, including null. This runs on the main thread.
     */
    private DataCallback<UserB> session(DataCallback<UserB> callback) {
        return new DataCallback<UserB>() {
            @Override
            public void dataCallback(UserB user) {
                if (user != null && user.isErrorNone() && !TextUtils.isEmpty(user.getSid())) {
                    LocationHelper.getInstance().getUserManager().saveSid(user.getSid(), user);
                }
                if (callback != null) callback.dataCallback(user);
            }
        };
    }

    /** params: 名, 值, 名, 值...（值为 null 的不发送） */
    private <T> void post(String path, Class<T> type, DataCallback<T> callback, String... params) {
        StringBuilder body = new StringBuilder();
        // The sid is read when the request is built, not when it is sent.
        String sid = LocationHelper.getInstance().getUserManager().getSid();
        if (!TextUtils.isEmpty(sid)) body.append("sid=").append(Uri.encode(sid));
        // Pairs are read two at a time, and a trailing name without a value is ignored. Example:
        // ("mobile", "a", "code", null) with sid "s" gives "sid=s&mobile=a". Names are sent
        // unencoded; only values go through Uri.encode.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] == null) continue;
            if (body.length() > 0) body.append('&');
            body.append(params[i]).append('=').append(Uri.encode(params[i + 1]));
        }
        // The URL is fixed here on the caller's thread, so the request uses the base URL current
        // at call time.
        String url = getBaseUrl() + path;
        executor.execute(() -> {
            T result = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Bodies of 4xx and 5xx replies are parsed too, so a server error can reach the
                // callback as an object with its own error state rather than as null.
                InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                // Any connection, read or parse exception leaves result null, which is what the
                // callback then receives.
                result = JSON.parseObject(read(in), type);
            } catch (Exception e) {
                LogConfig.logError("ApiManager", path + ": " + e);
            } finally {
                if (connection != null) connection.disconnect();
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            T data = result;
            // The callback runs once per request, on the main thread, whether the request
            // succeeded or failed.
            if (callback != null) main.post(() -> callback.dataCallback(data));
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream s = in) {
            // Reads until read returns 0 or -1. The try-with-resources closes the stream on both
            // success and error.
            for (int n; (n = s.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
