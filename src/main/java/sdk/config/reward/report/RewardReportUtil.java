/*
 * reportLoadSuccess and reportLoadFail each turn their arguments into one form string and hand it
 * to send. send makes a single queued request per report; both outcomes are only logged, and
 * nothing is retried.
 */
package sdk.config.reward.report;

import android.content.Context;
import android.net.Uri;

import app.net.request.Request;
import app.net.request.RequestManager;
import app.net.request.Response;
import app.net.request.network.NetworkResponse;
import app.net.request.text.TextResponseHandler;
import sdk.config.foundation.util.LogUtil;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends the load reports, form-encoded, through the request queue to the report address: a setting, this field or
 * else the system property "report.url". Without one, reports are only logged.
 */
public final class RewardReportUtil {
    public static final String TAG = "RewardReportUtil";
    /**
     * Checked on every send, so setting it at runtime redirects later reports; it takes precedence
     * over the system property.
     */
    public static String reportUrl;

    public static void reportLoadSuccess(Context context, List campaigns, String unitId) {
        StringBuilder ids = new StringBuilder();
        // Ids are joined with commas: ids 7 and 9 give "7,9", which Uri.encode sends as 7%2C9.
        // Every element must be a CampaignEx, or the cast throws.
        for (Object campaign : campaigns) {
            ids.append(ids.length() > 0 ? "," : "").append(((CampaignEx) campaign).getId());
        }
        send(context, "key=load_success&unit_id=" + Uri.encode(unitId) + "&cids=" + Uri.encode(ids.toString()));
    }

    public static void reportLoadFail(Context context, String reason, String unitId, boolean bidding, String sessionId) {
        send(context, "key=load_fail&unit_id=" + Uri.encode(unitId) + "&reason=" + Uri.encode(reason)
                + "&hb=" + (bidding ? 1 : 0) + "&session_id=" + Uri.encode(String.valueOf(sessionId)));
    }

    private static void send(Context context, final String body) {
        String url = reportUrl != null ? reportUrl : System.getProperty("report.url");
        if (url == null) {
            LogUtil.d(TAG, "no report url: " + body);
            return;
        }
        RequestManager.init(context);
        Request<String> request = new Request<String>(1, url, new TextResponseHandler() {
            @Override
            public void onSuccess(String response) {
                LogUtil.d(TAG, "reported " + body);
            }

            @Override
            public void onFailure(String errorMessage) {
                LogUtil.d(TAG, "report failed: " + errorMessage);
            }
        }) {
            @Override
            public byte[] getBody() {
                // The body is rebuilt from the captured form string each time it is asked for,
                // encoded as UTF-8.
                return body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                // The response bytes are decoded as UTF-8 and passed on, only for the success log.
                return Response.success(new String(response.data, StandardCharsets.UTF_8), response);
            }
        };
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        RequestManager.addRequest(request);
    }
}
