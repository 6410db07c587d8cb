package reward.video.cache;

import android.text.TextUtils;

import sdk.config.foundation.util.LogUtil;
import sdk.config.reward.download.CampaignResourceManager;
import sdk.config.reward.download.PreloadReadyChecker;
import sdk.config.reward.report.RewardReportUtil;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.List;

/**
 * Receives the campaign resource download result. For big templates it is one half of a join with
 * TemplateCacheListener, and the preload starts only after both downloads succeed.
 */
public final class RewardVideoController$CampaignCacheListener implements CampaignResourceManager.CampaignDownloadListener {
    public final RewardVideoController controller;
    public final boolean bigTemplate;
    public final CampaignEx campaign;
    public final PreloadReadyChecker checker;
    public final int count;

    public RewardVideoController$CampaignCacheListener(RewardVideoController controller, boolean bigTemplate, CampaignEx campaign, PreloadReadyChecker checker, int count) {
        this.controller = controller;
        this.bigTemplate = bigTemplate;
        this.campaign = campaign;
        this.checker = checker;
        this.count = count;
    }

    @Override
    public final void onSuccess(String unitId, String placementId, String sessionId, List<CampaignEx> campaigns) {
        // campaigns must not be null, since size() is called before anything else. The same holds
        // in onFailure.
        LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： " + campaigns.size());
        // Set before branching so that a template download finishing later sees it and can start
        // the preload itself.
        this.controller.campaignDownloaded = true;
        if (!this.bigTemplate) {
            LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 非大模板");
            // Each campaign decides separately, so one load can post several preload tasks and run
            // several readiness checks. The controller flags cap the listener at one success and
            // one failure. An empty list reports nothing here.
            for (CampaignEx item : campaigns) {
                // Campaigns with a play template preload it first; the rest are checked for readiness right away
                if (item != null && item.getRewardTemplateMode() != null && !TextUtils.isEmpty(item.getRewardTemplateMode().d()) && RewardVideoController.getHandler(this.controller) != null) {
                    RewardVideoController.getHandler(this.controller).post(new RewardVideoController$CampaignCacheListener$PlayTemplateTask(this, item, campaigns, unitId, placementId, sessionId));
                    continue;
                }
                // Without a handler, even a campaign that has a play template falls through to
                // this immediate check.
                LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 非大模板，不存在播放模板");
                if (this.checker != null && this.checker.isReady(campaigns, this.bigTemplate, this.count)) {
                    if (RewardVideoController.getListener(this.controller) != null && !this.controller.successReported) {
                        this.controller.successReported = true;
                        LogUtil.d("RewardVideoController", "Cache onVideoLoadSuccessForCache");
                        RewardReportUtil.reportLoadSuccess(RewardVideoController.getContext(this.controller), campaigns, RewardVideoController.getUnitId(this.controller));
                        RewardVideoController.callbackHelper.notifyLoadSuccess(RewardVideoController.getListener(this.controller), unitId, placementId);
                    }
                    continue;
                }
                RewardVideoController.clearCampaignCache(this.controller, placementId, RewardVideoController.getCampaignCache(this.controller));
                if (RewardVideoController.getListener(this.controller) != null && !this.controller.failureReported) {
                    this.controller.failureReported = true;
                    LogUtil.d("RewardVideoController", "Cache onVideoLoadFailForCache");
                    RewardReportUtil.reportLoadFail(RewardVideoController.getContext(this.controller), "have no temp but isReady false", RewardVideoController.getUnitId(this.controller), RewardVideoController.isBidding(this.controller), sessionId);
                    RewardVideoController.callbackHelper.notifyLoadFail(RewardVideoController.getListener(this.controller), "errorCode: 3503 errorMessage: have no temp but isReady false");
                }
            }
        } else {
            LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 大模板");
            // Whichever download finishes second starts the preload. templatePreloadStarted stops
            // the two listeners from both starting it.
            if (this.controller.templateDownloaded && !this.controller.templatePreloadStarted && RewardVideoController.getHandler(this.controller) != null) {
                LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 大模板，campaign 下载成功，开始预加载大模板");
                this.controller.templatePreloadStarted = true;
                RewardVideoController.getHandler(this.controller).post(new RewardVideoController$CampaignCacheListener$BigTemplateTask(this, sessionId, unitId, placementId, campaigns));
            }
        }
    }

    @Override
    public final void onFailure(String unitId, String placementId, String sessionId, List<CampaignEx> campaigns, String errorMessage) {
        LogUtil.d("RewardVideoController", "Campaign Cache 下载失败： " + campaigns.size());
        // Reset so that a later template success does not start the preload.
        this.controller.campaignDownloaded = false;
        RewardVideoController.clearCampaignCache(this.controller, placementId, RewardVideoController.getCampaignCache(this.controller));
        if (RewardVideoController.getListener(this.controller) != null && !this.controller.failureReported) {
            this.controller.failureReported = true;
            // "" + errorMessage turns a null message into the text "null". The listener always
            // gets the fixed 3201 message, not errorMessage.
            RewardReportUtil.reportLoadFail(RewardVideoController.getContext(this.controller), "" + errorMessage, RewardVideoController.getUnitId(this.controller), RewardVideoController.isBidding(this.controller), sessionId);
            RewardVideoController.callbackHelper.notifyLoadFail(RewardVideoController.getListener(this.controller), "errorCode: 3201 errorMessage: campaign resource download failed");
        }
    }
}
