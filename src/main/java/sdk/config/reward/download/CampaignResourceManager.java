/*
 * Starts the downloads a load needs and reports back through listeners. Campaign videos go to the
 * per-unit downloader that DownloadManager creates or reuses, and its ready and error callbacks
 * are mapped onto a CampaignDownloadListener. Every template path, whether from downloadTemplate
 * or the two preload methods, ends in fetch. fetch reports a supplied template at once, or else
 * queues a file download and records the saved path in RewardTemplateRegistry. All listener calls
 * pass through deliver, so the handler argument decides which thread they run on.
 */
package sdk.config.reward.download;

import android.content.Context;
import android.os.Handler;

import app.core.AppContextHolder;
import app.directory.DirectoryManager;
import app.download.DownloadConfig;
import app.download.DownloadError;
import app.download.DownloadListener;
import app.download.DownloadResource;
import app.download.callback.DownloadCallback;
import app.download.manager.DownloadManager;
import app.download.manager.UnitDownloader;
import app.download.queue.DownloadRequest;
import sdk.config.download.DownloadResult;
import sdk.config.foundation.data.template.RewardTemplateRegistry;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.b.c_2;

import java.util.List;

/**
 * Fetches a load's resources: the campaign videos through the unit's downloader, and the templates through the file
 * downloader into the SDK's template directory (a template fetched before is taken from RewardTemplateRegistry).
 * Listeners hear back on the handler given, or on the download thread without one.
 */
public final class CampaignResourceManager {
    private static final CampaignResourceManager INSTANCE = new CampaignResourceManager();

    public static CampaignResourceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Both callbacks hand back the ids and the same campaign list that were given to
     * downloadCampaigns, not values taken from the downloader.
     */
    public interface CampaignDownloadListener {
        void onSuccess(String unitId, String placementId, String sessionId, List<CampaignEx> campaigns);

        void onFailure(String unitId, String placementId, String sessionId, List<CampaignEx> campaigns, String errorMessage);
    }

    /**
     * On success cachePath equals resource.path; the failure path in fetch passes null for both.
     */
    public interface TemplateDownloadListener {
        void onSuccess(String templateUrl, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource);

        void onFailure(String templateUrl, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource, String errorMessage);
    }

    /**
     * The narrower form that downloadTemplate reports, with the path and the resource dropped.
     */
    public interface TemplateResourceListener {
        void onSuccess(String unitId, String placementId, String sessionId, String templateUrl);

        void onFailure(String unitId, String placementId, String sessionId, String templateUrl, String errorMessage);
    }

    // Type 94 keeps a callback per request, so two loads of one unit each hear about their own campaigns.
    public void downloadCampaigns(Context context, Handler handler, String unitId, String placementId, String sessionId, List<CampaignEx> campaigns, CampaignDownloadListener listener) {
        UnitDownloader downloader = DownloadManager.getInstance().getOrCreateDownloader(context, unitId, campaigns, 94, new DownloadCallback() {
            @Override
            public void onUnitReady(String adUnitId, String requestId) {
                deliver(handler, () -> listener.onSuccess(unitId, placementId, sessionId, campaigns));
            }

            @Override
            public void onError(String message) {
                deliver(handler, () -> listener.onFailure(unitId, placementId, sessionId, campaigns, message));
            }
        });
        // A null downloader means nothing is started, and then neither listener callback runs.
        if (downloader != null) {
            downloader.start();
        }
    }

    public void downloadTemplate(Handler handler, String unitId, String placementId, String sessionId, String templateUrl, TemplateResourceListener listener) {
        // A registry hit, which requires the file to still exist, skips the network. The callbacks
        // below already run on the thread deliver chose, so they forward directly without posting
        // again.
        fetch(handler, templateUrl, null, RewardTemplateRegistry.getInstance().getTemplate(templateUrl), unitId, placementId, sessionId, new TemplateDownloadListener() {
            @Override
            public void onSuccess(String url, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource) {
                listener.onSuccess(unitId, placementId, sessionId, url);
            }

            @Override
            public void onFailure(String url, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource, String errorMessage) {
                listener.onFailure(unitId, placementId, sessionId, url, errorMessage);
            }
        });
    }

    public void preloadBigTemplate(boolean interstitialVideo, Handler handler, boolean preloadOnly, boolean bidding, String sessionId, String unitId, String placementId, String templateUrl, long timeout, CampaignEx campaign, List campaigns, DownloadResult.Resource template, String templatePlacementId, Object extraData, TemplateDownloadListener listener, boolean bigTemplate) {
        fetch(handler, templateUrl, null, template, unitId, placementId, sessionId, listener);
    }

    // dir: where the template goes; null for the SDK's template directory.
    public void preloadPlayTemplate(boolean interstitialVideo, Handler handler, boolean preloadOnly, boolean bidding, String dir, String templateUrl, long timeout, CampaignEx campaign, List campaigns, DownloadResult.Resource template, String unitId, String placementId, String sessionId, Object extraData, TemplateDownloadListener listener) {
        fetch(handler, templateUrl, dir, template, unitId, placementId, sessionId, listener);
    }

    @SuppressWarnings("unchecked")
    private void fetch(Handler handler, String url, String dir, DownloadResult.Resource template, String unitId, String placementId, String sessionId, TemplateDownloadListener listener) {
        // A supplied template is reported as is, and its file is not checked here; its path
        // doubles as the cache path.
        if (template != null) {
            deliver(handler, () -> listener.onSuccess(url, unitId, placementId, sessionId, template.path, template));
            return;
        }
        app.download.DownloadManager files = app.download.DownloadManager.getInstance();
        // The file manager is started before createRequest, the same order DownloadManagerTest
        // follows in its setup.
        files.start(AppContextHolder.getInstance().getContext(), DownloadConfig.builder().build(), null);
        // The one-element array lets the anonymous listener read the request, which exists only
        // after build returns and so cannot be captured as a plain final local.
        DownloadRequest[] request = new DownloadRequest[1];
        request[0] = files.createRequest(new DownloadResource<>(url, null)).setUrl(url)
                .setPath(dir != null ? dir : DirectoryManager.getDirectoryPath(c_2.AD_TEMPLATE))
                .setDownloadListener(new DownloadListener<Object>() {
                    @Override
                    public void onComplete(DownloadResource<Object> resource) {
                        // The saved file is found by the request's name. The registry is updated
                        // before delivery, so a downloadTemplate call made from the success
                        // callback finds the file without downloading again.
                        String path = files.getPath(request[0].getName());
                        DownloadResult.Resource fetched = RewardTemplateRegistry.getInstance().put(url, path);
                        deliver(handler, () -> listener.onSuccess(url, unitId, placementId, sessionId, path, fetched));
                    }

                    @Override
                    public void onError(DownloadResource<Object> resource, DownloadError error) {
                        // String.valueOf turns a missing exception message into the text "null".
                        String message = String.valueOf(error.getError().getMessage());
                        // Nothing is recorded on failure, so the next call for this url downloads
                        // again.
                        deliver(handler, () -> listener.onFailure(url, unitId, placementId, sessionId, null, null, message));
                    }

                    // onFinish and onCancel pass nothing to the listener.
                    @Override
                    public void onFinish(DownloadResource<Object> resource) {
                    }

                    @Override
                    public void onCancel(DownloadResource<Object> resource) {
                    }
                }).build();
        // computeName is the call that queues the request, as DownloadManagerTest shows, so it has
        // to follow build.
        request[0].computeName();
    }

    /**
     * Without a handler the callback runs on the calling thread; for a supplied template that
     * means before fetch returns.
     */
    private static void deliver(Handler handler, Runnable callback) {
        if (handler != null) {
            handler.post(callback);
        } else {
            callback.run();
        }
    }
}
