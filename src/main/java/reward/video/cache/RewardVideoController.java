package reward.video.cache;

import android.content.Context;
import android.os.Handler;

import app.download.callback.RewardVideoListener;
import app.download.manager.DownloadManager;
import app.download.manager.UnitDownloader;
import sdk.config.foundation.util.LogUtil;

import com.mbridge.msdk.out.MBridgeIds;

/**
 * One ad unit's reward-video load: the state that its cache listeners (RewardVideoController$CampaignCacheListener,
 * $TemplateCacheListener and their tasks) share, run on its handler, and the caller's listener they report to.
 */
public class RewardVideoController {
    public static final CallbackHelper callbackHelper = new CallbackHelper();
    public boolean successReported;
    public boolean failureReported;
    public boolean campaignDownloaded;
    public boolean templateDownloaded;
    public boolean templatePreloadStarted;
    private final Context context;
    private final String placementId;
    private final String unitId;
    private final Handler handler;
    private Listener listener;
    // A plain reward-video load: no bidding, not interstitial, not preload-only, no timeout or extra data.
    private boolean bidding;
    private boolean interstitialVideo;
    private boolean preloadOnly;
    private long loadTimeout;
    private Object extraData;

    public RewardVideoController(Context context, String placementId, String unitId, Handler handler) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
        this.handler = handler;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener == null ? null : new Listener(listener, new MBridgeIds(placementId, unitId));
    }

    static Listener getListener(RewardVideoController controller) {
        return controller.listener;
    }

    static Context getContext(RewardVideoController controller) {
        return controller.context;
    }

    static String getUnitId(RewardVideoController controller) {
        return controller.unitId;
    }

    static Handler getHandler(RewardVideoController controller) {
        return controller.handler;
    }

    static boolean isBidding(RewardVideoController controller) {
        return controller.bidding;
    }

    static boolean isInterstitialVideo(RewardVideoController controller) {
        return controller.interstitialVideo;
    }

    static boolean isPreloadOnly(RewardVideoController controller) {
        return controller.preloadOnly;
    }

    static long getLoadTimeout(RewardVideoController controller) {
        return controller.loadTimeout;
    }

    static Object getExtraData(RewardVideoController controller) {
        return controller.extraData;
    }

    // The campaign cache is the campaign DownloadManager's.
    static DownloadManager getCampaignCache(RewardVideoController controller) {
        return DownloadManager.getInstance();
    }

    // Drops the unit's downloader (pausing its downloads) and its cached campaigns and tasks.
    static void clearCampaignCache(RewardVideoController controller, String placementId, DownloadManager cache) {
        LogUtil.d("RewardVideoController", "clear campaign cache: " + controller.unitId + " " + placementId);
        UnitDownloader downloader = cache.unitDownloaders.remove(controller.unitId);
        if (downloader != null) {
            downloader.pause();
        }
        if (cache.campaignsByUnit != null) {
            cache.campaignsByUnit.remove(controller.unitId);
        }
        if (cache.taskListsByUnit != null) {
            cache.taskListsByUnit.remove(controller.unitId);
        }
        if (cache.groupedTasks != null) {
            cache.groupedTasks.remove(controller.unitId);
        }
    }

    /**
     * The caller's listener with the ids of the controller's unit.
     */
    public static final class Listener {
        final RewardVideoListener listener;
        final MBridgeIds ids;

        Listener(RewardVideoListener listener, MBridgeIds ids) {
            this.listener = listener;
            this.ids = ids;
        }
    }

    public static final class CallbackHelper {
        public void notifyLoadSuccess(Listener listener, String unitId, String placementId) {
            listener.listener.onVideoLoadSuccess(new MBridgeIds(placementId, unitId));
        }

        public void notifyLoadFail(Listener listener, String message) {
            listener.listener.onVideoLoadFail(listener.ids, message);
        }
    }
}
