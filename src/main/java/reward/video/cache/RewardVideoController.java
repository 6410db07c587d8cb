/*
 * Coordinates one ad unit's reward-video load across two resource downloads and the template
 * preloads that follow, turning their outcomes into at most one success and one failure callback.
 * Ordinary campaigns are checked for readiness at once or get a PlayTemplateTask each; big
 * templates wait until both CampaignCacheListener and TemplateCacheListener succeed, and whichever
 * finishes second posts one BigTemplateTask. Every preload result reruns PreloadReadyChecker
 * before reporting through RewardReportUtil and the shared CallbackHelper. Failure paths first
 * drop the unit's entries from the DownloadManager caches. setRewardVideoListener must run before
 * results arrive, because a null listener suppresses reports.
 */
package reward.video.cache;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.download.callback.RewardVideoListener;
import app.download.manager.DownloadManager;
import app.download.manager.UnitDownloader;
import sdk.config.download.DownloadResult;
import sdk.config.foundation.data.template.RewardTemplateRegistry;
import sdk.config.foundation.util.LogUtil;
import sdk.config.reward.download.CampaignResourceManager;
import sdk.config.reward.download.PreloadReadyChecker;
import sdk.config.reward.report.RewardReportUtil;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.List;

/**
 * One ad unit's reward-video load: the state that its cache listeners (CampaignCacheListener,
 * TemplateCacheListener and their tasks) share, run on its handler, and the caller's listener they report to.
 */
public class RewardVideoController {
    /**
     * Holds no fields, so one instance serves every controller; all reports in this file go
     * through it.
     */
    public static final CallbackHelper callbackHelper = new CallbackHelper();
    /**
     * successReported and failureReported are separate one-shot guards, each set just before its
     * callback and never cleared in this class, so a single controller can deliver one success and
     * also one failure, in either order.
     */
    public boolean successReported;
    public boolean failureReported;
    /**
     * campaignDownloaded and templateDownloaded form the big-template join: each listener sets its
     * own flag on success, clears it on failure and reads the other's flag to decide whether to
     * post the preload.
     */
    public boolean campaignDownloaded;
    public boolean templateDownloaded;
    /**
     * Set by whichever listener posts the BigTemplateTask, so the join posts at most once per
     * controller. It stays false while the handler is null, and then no big-template preload ever
     * starts.
     */
    public boolean templatePreloadStarted;
    private final Context context;
    private final String placementId;
    private final String unitId;
    /**
     * Every preload task is posted here and the same handler is passed into
     * CampaignResourceManager. When it is null, the big-template join never posts and campaigns
     * with a play template fall back to the immediate readiness check.
     */
    private final Handler handler;
    /**
     * Null until setRewardVideoListener gets a non-null listener; while it is null every report,
     * including the RewardReportUtil calls, is skipped and the report flags stay unset.
     */
    private Listener listener;
    // A plain reward-video load: no bidding, not interstitial, not preload-only, no timeout or extra data.
    private boolean bidding;
    private boolean interstitialVideo;
    private boolean preloadOnly;
    private long loadTimeout;
    private Object extraData;

    /**
     * Stores the ids and handler only; nothing is downloaded here, and the listener must be set
     * separately before any result arrives.
     */
    public RewardVideoController(Context context, String placementId, String unitId, Handler handler) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
        this.handler = handler;
    }

    /**
     * Passing null removes the listener. The ids used by failure callbacks are fixed here from the
     * constructor's placementId and unitId.
     */
    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener == null ? null : new Listener(listener, new MBridgeIds(placementId, unitId));
    }

    // The campaign cache is the campaign DownloadManager's.
    static DownloadManager getCampaignCache(RewardVideoController controller) {
        // Every caller passes the result straight into clearCampaignCache, so all controllers
        // clear entries in the same DownloadManager's maps.
        return DownloadManager.getInstance();
    }

    // Drops the unit's downloader (pausing its downloads) and its cached campaigns and tasks.
    static void clearCampaignCache(RewardVideoController controller, String placementId, DownloadManager cache) {
        // Called from every failure path in this file, including the readiness failures; it only
        // removes entries and reports nothing to the listener.
        LogUtil.d("RewardVideoController", "clear campaign cache: " + controller.unitId + " " + placementId);
        // Every removal is keyed by the controller's unitId; the placementId argument only appears
        // in the log line above.
        UnitDownloader downloader = cache.unitDownloaders.remove(controller.unitId);
        if (downloader != null) {
            // The downloader is paused after it leaves the map, so it can no longer be found
            // through the cache.
            downloader.pause();
        }
        // The three maps are skipped when null, and removing an absent key changes nothing, so
        // running this several times during one load ends in the same state.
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
        /**
         * Read only by notifyLoadFail; success callbacks build fresh ids from the arguments of the
         * download or preload callback.
         */
        final MBridgeIds ids;

        Listener(RewardVideoListener listener, MBridgeIds ids) {
            this.listener = listener;
            this.ids = ids;
        }
    }

    /**
     * Both methods dereference listener.listener without a check, so every caller here tests the
     * controller's listener for null first. Failure codes in use: 3201 campaign download, 3203
     * template download, 3301, 3302 and 3303 preload failures, and 3502 to 3505 for a readiness
     * check that came back false.
     */
    public static final class CallbackHelper {
        /**
         * The ids come from this call's unitId and placementId, which every caller takes from its
         * callback parameters rather than from the stored Listener.
         */
        public void notifyLoadSuccess(Listener listener, String unitId, String placementId) {
            listener.listener.onVideoLoadSuccess(new MBridgeIds(placementId, unitId));
        }

        /**
         * The message already holds its errorCode prefix, built by the caller; the ids are those
         * stored by setRewardVideoListener.
         */
        public void notifyLoadFail(Listener listener, String message) {
            listener.listener.onVideoLoadFail(listener.ids, message);
        }
    }

    /**
     * Receives the campaign resource download result. For big templates it is one half of a join with
     * TemplateCacheListener, and the preload starts only after both downloads succeed.
     */
    public static final class CampaignCacheListener implements CampaignResourceManager.CampaignDownloadListener {
        public final RewardVideoController controller;
        /**
         * Chooses between the per-campaign path and the big-template join in onSuccess, and is
         * passed along to every isReady call.
         */
        public final boolean bigTemplate;
        /**
         * Read only by BigTemplateTask, which builds the big template preload from its
         * getMof_template_url() value.
         */
        public final CampaignEx campaign;
        public final PreloadReadyChecker checker;
        /**
         * Passed unchanged to every readiness check together with bigTemplate.
         */
        public final int count;

        public CampaignCacheListener(RewardVideoController controller, boolean bigTemplate, CampaignEx campaign, PreloadReadyChecker checker, int count) {
            this.controller = controller;
            this.bigTemplate = bigTemplate;
            this.campaign = campaign;
            this.checker = checker;
            this.count = count;
        }

        /**
         * Example for the per-campaign path with campaigns [A with a play template, B without]: A
         * gets a PlayTemplateTask, while B runs isReady at once over [A, B] and can report success
         * before A's preload has finished.
         */
        @Override
        public final void onSuccess(String unitId, String placementId, String sessionId, List<CampaignEx> campaigns) {
            // campaigns must not be null, since size() is called before anything else. The same holds
            // in onFailure.
            LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： " + campaigns.size());
            // Set before branching so that a template download finishing later sees it and can start
            // the preload itself.
            this.controller.campaignDownloaded = true;
            // bigTemplate is fixed per listener, so one callback takes only one of the two paths.
            if (!this.bigTemplate) {
                LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 非大模板");
                // Each campaign decides separately, so one load can post several preload tasks and run
                // several readiness checks. The controller flags cap the listener at one success and
                // one failure. An empty list reports nothing here.
                for (CampaignEx item : campaigns) {
                    // Campaigns with a play template preload it first; the rest are checked for readiness right away
                    if (item != null && item.getRewardTemplateMode() != null && !TextUtils.isEmpty(item.getRewardTemplateMode().d()) && this.controller.handler != null) {
                        // continue skips the immediate check below, so this campaign's outcome
                        // comes only from its PlayTemplateTask.PreloadListener.
                        this.controller.handler.post(new PlayTemplateTask(this, item, campaigns, unitId, placementId, sessionId));
                        continue;
                    }
                    // Without a handler, even a campaign that has a play template falls through to
                    // this immediate check.
                    LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 非大模板，不存在播放模板");
                    // isReady looks at the whole list, not at item, so three campaigns without
                    // templates run the same check three times; only the first true result reaches
                    // the listener.
                    if (this.checker != null && this.checker.isReady(campaigns, this.bigTemplate, this.count)) {
                        if (this.controller.listener != null && !this.controller.successReported) {
                            this.controller.successReported = true;
                            LogUtil.d("RewardVideoController", "Cache onVideoLoadSuccessForCache");
                            RewardReportUtil.reportLoadSuccess(this.controller.context, campaigns, this.controller.unitId);
                            RewardVideoController.callbackHelper.notifyLoadSuccess(this.controller.listener, unitId, placementId);
                        }
                        // Both branches go on to later campaigns after reporting, so the loop
                        // always visits the whole list.
                        continue;
                    }
                    // Cleared on every false result, even when a success has already been reported
                    // for this load.
                    RewardVideoController.clearCampaignCache(this.controller, placementId, RewardVideoController.getCampaignCache(this.controller));
                    if (this.controller.listener != null && !this.controller.failureReported) {
                        this.controller.failureReported = true;
                        LogUtil.d("RewardVideoController", "Cache onVideoLoadFailForCache");
                        RewardReportUtil.reportLoadFail(this.controller.context, "have no temp but isReady false", this.controller.unitId, this.controller.bidding, sessionId);
                        // 3503 marks the case where the campaign had no play template or there was
                        // no handler.
                        RewardVideoController.callbackHelper.notifyLoadFail(this.controller.listener, "errorCode: 3503 errorMessage: have no temp but isReady false");
                    }
                }
            } else {
                LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 大模板");
                // Whichever download finishes second starts the preload. templatePreloadStarted stops
                // the two listeners from both starting it.
                if (this.controller.templateDownloaded && !this.controller.templatePreloadStarted && this.controller.handler != null) {
                    // Example: the template download finishes first and posts nothing because
                    // campaignDownloaded is false; this call then sees templateDownloaded true and
                    // templatePreloadStarted false and posts. If the campaign finished first,
                    // TemplateCacheListener posts instead.
                    LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 大模板，campaign 下载成功，开始预加载大模板");
                    // Set before posting, so a template success that arrives while the task waits
                    // in the queue sees it and does not post a second task.
                    this.controller.templatePreloadStarted = true;
                    // The task keeps the list this download delivered; its readiness check later
                    // runs on that list.
                    this.controller.handler.post(new BigTemplateTask(this, sessionId, unitId, placementId, campaigns));
                }
            }
        }

        /**
         * Does not touch templatePreloadStarted, so a big-template preload already posted still
         * runs and may still report a success afterwards.
         */
        @Override
        public final void onFailure(String unitId, String placementId, String sessionId, List<CampaignEx> campaigns, String errorMessage) {
            LogUtil.d("RewardVideoController", "Campaign Cache 下载失败： " + campaigns.size());
            // Reset so that a later template success does not start the preload.
            this.controller.campaignDownloaded = false;
            // Cleared even when the report below is suppressed by a null listener or an earlier
            // failure.
            RewardVideoController.clearCampaignCache(this.controller, placementId, RewardVideoController.getCampaignCache(this.controller));
            if (this.controller.listener != null && !this.controller.failureReported) {
                this.controller.failureReported = true;
                // "" + errorMessage turns a null message into the text "null". The listener always
                // gets the fixed 3201 message, not errorMessage.
                RewardReportUtil.reportLoadFail(this.controller.context, "" + errorMessage, this.controller.unitId, this.controller.bidding, sessionId);
                RewardVideoController.callbackHelper.notifyLoadFail(this.controller.listener, "errorCode: 3201 errorMessage: campaign resource download failed");
            }
        }

        /**
         * Posted to the controller's handler, so the preload starts on that handler's thread rather than
         * inside the download callback. It keeps one campaign plus the full list, which the readiness
         * check needs.
         */
        public static final class PlayTemplateTask implements Runnable {
            public final CampaignCacheListener parent;
            public final CampaignEx campaign;
            /**
             * Raw list of all delivered campaigns, given to the preload request and later to
             * isReady.
             */
            public final List campaigns;
            public final String unitId;
            public final String placementId;
            public final String sessionId;

            public PlayTemplateTask(CampaignCacheListener parent, CampaignEx campaign, List campaigns, String unitId, String placementId, String sessionId) {
                this.parent = parent;
                this.campaign = campaign;
                this.campaigns = campaigns;
                this.unitId = unitId;
                this.placementId = placementId;
                this.sessionId = sessionId;
            }

            /**
             * Controller fields such as bidding and loadTimeout are read when the task runs, not
             * when it was posted.
             */
            @Override
            public final void run() {
                // The same d() value is passed as an argument and used for the registry lookup. The
                // listener created here reports back through this task.
                CampaignResourceManager.getInstance().preloadPlayTemplate(parent.controller.interstitialVideo, parent.controller.handler, parent.controller.preloadOnly, parent.controller.bidding, null, campaign.getRewardTemplateMode().d(), parent.controller.loadTimeout, campaign, campaigns, RewardTemplateRegistry.getInstance().getTemplate(campaign.getRewardTemplateMode().d()), unitId, placementId, sessionId, parent.controller.extraData, new PreloadListener(this));
            }

            /**
             * Receives the result of one campaign's play template preload. One load can start several of
             * these, one per campaign that has a template. The controller's report flags limit the listener to
             * at most one success and at most one failure.
             */
            public static final class PreloadListener implements CampaignResourceManager.TemplateDownloadListener {
                /**
                 * Reaches the controller and checker through parent.parent, the
                 * CampaignCacheListener that posted the task.
                 */
                public final PlayTemplateTask parent;

                public PreloadListener(PlayTemplateTask parent) {
                    this.parent = parent;
                }

                /**
                 * Handles one campaign's preload; the unitId, placementId and sessionId here come
                 * from CampaignResourceManager's callback and go into the reports unchanged.
                 */
                @Override
                public final void onSuccess(String templateUrl, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource) {
                    LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 非大模板，播放模板预加载");
                    RewardVideoController controller = this.parent.parent.controller;
                    // A finished preload is not enough on its own. Readiness is checked again over the whole
                    // campaign list, and a null checker takes the failure branch.
                    if (this.parent.parent.checker != null && this.parent.parent.checker.isReady(this.parent.campaigns, this.parent.parent.bigTemplate, this.parent.parent.count)) {
                        // With several template campaigns, each finished preload repeats this
                        // check; the first ready one reports and successReported skips the rest.
                        if (controller.listener != null && !controller.successReported) {
                            controller.successReported = true;
                            LogUtil.d("RewardVideoController", "Cache onVideoLoadSuccessForCache");
                            RewardReportUtil.reportLoadSuccess(controller.context, this.parent.campaigns, controller.unitId);
                            RewardVideoController.callbackHelper.notifyLoadSuccess(controller.listener, unitId, placementId);
                        }
                    } else {
                        // The cache is cleared on every failure path, even when nothing is reported because
                        // there is no listener or a failure was already sent.
                        RewardVideoController.clearCampaignCache(controller, placementId, RewardVideoController.getCampaignCache(controller));
                        // Only failureReported and a missing listener stop 3502; an earlier
                        // success does not.
                        if (controller.listener != null && !controller.failureReported) {
                            controller.failureReported = true;
                            LogUtil.d("RewardVideoController", "Cache onVideoLoadFailForCache");
                            RewardReportUtil.reportLoadFail(controller.context, "temp preload success but isReady false", controller.unitId, controller.bidding, sessionId);
                            RewardVideoController.callbackHelper.notifyLoadFail(controller.listener, "errorCode: 3502 errorMessage: temp preload success but isReady false");
                        }
                    }
                }

                /**
                 * errorMessage is appended to both the report and the listener message, so a null
                 * message appears as the text null.
                 */
                @Override
                public final void onFailure(String templateUrl, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource, String errorMessage) {
                    // The log says the campaign download succeeded because this path starts only
                    // after it did; the failure is in the preload.
                    LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 非大模板，播放模板预加载失败");
                    RewardVideoController controller = this.parent.parent.controller;
                    RewardVideoController.clearCampaignCache(controller, placementId, RewardVideoController.getCampaignCache(controller));
                    if (controller.listener != null && !controller.failureReported) {
                        controller.failureReported = true;
                        RewardReportUtil.reportLoadFail(controller.context, "temp preload failed: " + errorMessage, controller.unitId, controller.bidding, sessionId);
                        // 3301 is for a failed preload; 3502 is for a preload that finished but left the
                        // campaigns not ready.
                        RewardVideoController.callbackHelper.notifyLoadFail(controller.listener, "errorCode: 3301 errorMessage: temp preload failed: " + errorMessage);
                    }
                }
            }
        }

        /**
         * Posted at most once per controller, guarded by templatePreloadStarted, when the campaign
         * download finishes after the template download.
         */
        public static final class BigTemplateTask implements Runnable {
            public final CampaignCacheListener parent;
            public final String sessionId;
            public final String unitId;
            public final String placementId;
            /**
             * Delivered by the campaign download; the preload request gets both parent.campaign
             * and this list, and readiness is later checked on this list.
             */
            public final List campaigns;

            public BigTemplateTask(CampaignCacheListener parent, String sessionId, String unitId, String placementId, List campaigns) {
                this.parent = parent;
                this.sessionId = sessionId;
                this.unitId = unitId;
                this.placementId = placementId;
                this.campaigns = campaigns;
            }

            /**
             * Both big-template tasks pass true as the last argument and the same controller
             * settings, so they differ only in where the campaign list comes from.
             */
            @Override
            public final void run() {
                // The template is looked up by the campaign's getMof_template_url() value, which is also
                // passed as the URL. placementId is passed twice.
                CampaignResourceManager.getInstance().preloadBigTemplate(parent.controller.interstitialVideo, parent.controller.handler, parent.controller.preloadOnly, parent.controller.bidding, sessionId, unitId, placementId, parent.campaign.getMof_template_url(), parent.controller.loadTimeout, parent.campaign, campaigns, RewardTemplateRegistry.getInstance().getTemplate(parent.campaign.getMof_template_url()), placementId, parent.controller.extraData, new PreloadListener(this), true);
            }

            /**
             * Result of the big template preload started from the campaign download path. It shares the
             * controller's report flags with the template download path, so the listener hears at most one
             * success and one failure overall.
             */
            public static final class PreloadListener implements CampaignResourceManager.TemplateDownloadListener {
                public final BigTemplateTask parent;

                public PreloadListener(BigTemplateTask parent) {
                    this.parent = parent;
                }

                @Override
                public final void onSuccess(String templateUrl, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource) {
                    // templatePreloadStarted allows one BigTemplateTask per controller across both
                    // listener classes, so only one of the two big-template preload listeners is
                    // created for a controller.
                    LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 大模板预加载成功");
                    RewardVideoController controller = this.parent.parent.controller;
                    // Readiness is checked against the campaigns delivered by the campaign download. A null
                    // checker takes the failure branch.
                    if (this.parent.parent.checker != null && this.parent.parent.checker.isReady(this.parent.campaigns, this.parent.parent.bigTemplate, this.parent.parent.count)) {
                        if (controller.listener != null && !controller.successReported) {
                            controller.successReported = true;
                            LogUtil.d("RewardVideoController", "Cache onVideoLoadSuccessForCache");
                            // Reports the list delivered by the campaign download, the same one
                            // isReady just accepted.
                            RewardReportUtil.reportLoadSuccess(controller.context, this.parent.campaigns, controller.unitId);
                            RewardVideoController.callbackHelper.notifyLoadSuccess(controller.listener, unitId, placementId);
                        }
                    } else {
                        // The unit's cache is dropped even though the big template itself was
                        // preloaded, because the campaigns are not ready.
                        RewardVideoController.clearCampaignCache(controller, placementId, RewardVideoController.getCampaignCache(controller));
                        if (controller.listener != null && !controller.failureReported) {
                            controller.failureReported = true;
                            RewardReportUtil.reportLoadFail(controller.context, "tpl temp preload success but isReady false", controller.unitId, controller.bidding, sessionId);
                            // 3504 marks this path; the template download path uses 3505 for the same
                            // condition.
                            RewardVideoController.callbackHelper.notifyLoadFail(controller.listener, "errorCode: 3504 errorMessage: tpl temp preload success but isReady false");
                        }
                    }
                }

                @Override
                public final void onFailure(String templateUrl, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource, String errorMessage) {
                    LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 大模板预加载失败");
                    RewardVideoController controller = this.parent.parent.controller;
                    // The cache is cleared even when the failure is not reported. 3302 separates this from
                    // 3303 on the template path.
                    RewardVideoController.clearCampaignCache(controller, placementId, RewardVideoController.getCampaignCache(controller));
                    if (controller.listener != null && !controller.failureReported) {
                        controller.failureReported = true;
                        RewardReportUtil.reportLoadFail(controller.context, "tpl temp preload failed: " + errorMessage, controller.unitId, controller.bidding, sessionId);
                        RewardVideoController.callbackHelper.notifyLoadFail(controller.listener, "errorCode: 3302 errorMessage: tpl temp preload failed: " + errorMessage);
                    }
                }
            }
        }
    }

    /**
     * Receives the big template resource download result. It starts the preload only if the campaign
     * download has already succeeded.
     */
    public static final class TemplateCacheListener implements CampaignResourceManager.TemplateResourceListener {
        public final RewardVideoController controller;
        public final CampaignEx campaign;
        /**
         * Fixed when the listener is built; it is not replaced by the list the campaign download
         * later delivers.
         */
        public final List campaigns;
        /**
         * Must be non-null for the big template path: the preload success handler calls isReady on
         * it without a null test.
         */
        public final PreloadReadyChecker checker;
        public final boolean bigTemplate;
        public final int count;

        public TemplateCacheListener(RewardVideoController controller, CampaignEx campaign, List campaigns, PreloadReadyChecker checker, boolean bigTemplate, int count) {
            this.controller = controller;
            this.campaign = campaign;
            this.campaigns = campaigns;
            this.checker = checker;
            this.bigTemplate = bigTemplate;
            this.count = count;
        }

        /**
         * Example: the campaign download succeeds first and sets campaignDownloaded; this call
         * then finds it true, templatePreloadStarted false and a handler, and posts. With a null
         * handler nothing is posted from either side and the join reports no result.
         */
        @Override
        public final void onSuccess(String unitId, String placementId, String sessionId, String templateUrl) {
            // Set first so that a campaign download finishing later can start the preload instead.
            controller.templateDownloaded = true;
            // The big template preload starts once the campaign resources are downloaded as well
            if (controller.campaignDownloaded && !controller.templatePreloadStarted && controller.handler != null) {
                // Set before posting, as in CampaignCacheListener, so the two listeners never both
                // post.
                controller.templatePreloadStarted = true;
                controller.handler.post(new BigTemplateTask(this, sessionId, unitId, placementId));
            }
        }

        /**
         * A template failure after the join has posted does not cancel the queued task, so that
         * preload may still report a success later.
         */
        @Override
        public final void onFailure(String unitId, String placementId, String sessionId, String templateUrl, String errorMessage) {
            RewardVideoController.clearCampaignCache(controller, placementId, RewardVideoController.getCampaignCache(controller));
            // Reset so that a later campaign success does not start the preload. The cache is already
            // cleared at this point.
            controller.templateDownloaded = false;
            // Only failureReported guards this, so an earlier success does not prevent 3203.
            if (controller.listener != null && !controller.failureReported) {
                controller.failureReported = true;
                // "" + errorMessage turns a null message into "null". The listener gets the fixed 3203
                // message.
                RewardReportUtil.reportLoadFail(controller.context, "" + errorMessage, controller.unitId, controller.bidding, sessionId);
                RewardVideoController.callbackHelper.notifyLoadFail(controller.listener, "errorCode: 3203 errorMessage: tpl temp resource download failed");
            }
        }

        /**
         * Posted when the template download finishes after the campaign download. templatePreloadStarted
         * keeps this to one per controller.
         */
        public static final class BigTemplateTask implements Runnable {
            /**
             * The task reads campaign, campaigns, checker and count from this parent when it runs
             * and when the preload answers.
             */
            public final TemplateCacheListener parent;
            public final String sessionId;
            public final String unitId;
            public final String placementId;

            public BigTemplateTask(TemplateCacheListener parent, String sessionId, String unitId, String placementId) {
                this.parent = parent;
                this.sessionId = sessionId;
                this.unitId = unitId;
                this.placementId = placementId;
            }

            @Override
            public final void run() {
                // Uses the listener's own campaign and list, because this path receives no downloaded
                // list. The template is looked up by the same getMof_template_url() value passed as the
                // URL.
                CampaignResourceManager.getInstance().preloadBigTemplate(parent.controller.interstitialVideo, parent.controller.handler, parent.controller.preloadOnly, parent.controller.bidding, sessionId, unitId, placementId, parent.campaign.getMof_template_url(), parent.controller.loadTimeout, parent.campaign, parent.campaigns, RewardTemplateRegistry.getInstance().getTemplate(parent.campaign.getMof_template_url()), placementId, parent.controller.extraData, new PreloadListener(this), true);
            }

            /**
             * Result of the big template preload started from the template download path. It shares
             * successReported and failureReported with the campaign path, so only one success and one failure
             * reach the listener.
             */
            public static final class PreloadListener implements CampaignResourceManager.TemplateDownloadListener {
                public final BigTemplateTask parent;

                public PreloadListener(BigTemplateTask parent) {
                    this.parent = parent;
                }

                @Override
                public final void onSuccess(String templateUrl, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource) {
                    RewardVideoController controller = parent.parent.controller;
                    // A successful preload still has to pass the readiness check over the list captured by the
                    // template listener before success is reported.
                    if (parent.parent.checker.isReady(parent.parent.campaigns, parent.parent.bigTemplate, parent.parent.count)) {
                        if (controller.listener != null && !controller.successReported) {
                            controller.successReported = true;
                            // The log text lacks the ForCache suffix used elsewhere, which tells
                            // this path apart in logs.
                            LogUtil.d("RewardVideoController", "Cache onVideoLoadSuccess");
                            // Reports the template listener's list, the same one isReady accepted,
                            // so the report matches the check.
                            RewardReportUtil.reportLoadSuccess(controller.context, parent.parent.campaigns, controller.unitId);
                            RewardVideoController.callbackHelper.notifyLoadSuccess(controller.listener, unitId, placementId);
                        }
                    } else {
                        // Clearing comes before the flag test, so the cache is dropped even when
                        // no failure reaches the listener.
                        RewardVideoController.clearCampaignCache(controller, placementId, RewardVideoController.getCampaignCache(controller));
                        if (controller.listener != null && !controller.failureReported) {
                            controller.failureReported = true;
                            RewardReportUtil.reportLoadFail(controller.context, "tpl temp preload success but isReady false", controller.unitId, controller.bidding, sessionId);
                            RewardVideoController.callbackHelper.notifyLoadFail(controller.listener, "errorCode: 3505 errorMessage: tpl temp preload success but isReady false");
                        }
                    }
                }

                @Override
                public final void onFailure(String templateUrl, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource, String errorMessage) {
                    RewardVideoController controller = parent.parent.controller;
                    // The cache is cleared whether or not the failure is reported. 3303 separates this path
                    // from 3302 on the campaign path.
                    RewardVideoController.clearCampaignCache(controller, placementId, RewardVideoController.getCampaignCache(controller));
                    // Both big-template preload failures send errorMessage to the listener, unlike
                    // the download failures, which send fixed text.
                    if (controller.listener != null && !controller.failureReported) {
                        controller.failureReported = true;
                        RewardReportUtil.reportLoadFail(controller.context, "tpl temp preload failed: " + errorMessage, controller.unitId, controller.bidding, sessionId);
                        RewardVideoController.callbackHelper.notifyLoadFail(controller.listener, "errorCode: 3303 errorMessage: tpl temp preload failed: " + errorMessage);
                    }
                }
            }
        }
    }
}
