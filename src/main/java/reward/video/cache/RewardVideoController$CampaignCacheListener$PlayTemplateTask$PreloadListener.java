package reward.video.cache;

import sdk.config.download.DownloadResult;
import sdk.config.foundation.util.LogUtil;
import sdk.config.reward.download.CampaignResourceManager;
import sdk.config.reward.report.RewardReportUtil;

/**
 * Receives the result of one campaign's play template preload. One load can start several of
 * these, one per campaign that has a template. The controller's report flags limit the listener to
 * at most one success and at most one failure.
 */
public final class RewardVideoController$CampaignCacheListener$PlayTemplateTask$PreloadListener implements CampaignResourceManager.TemplateDownloadListener {
    public final RewardVideoController$CampaignCacheListener$PlayTemplateTask parent;

    public RewardVideoController$CampaignCacheListener$PlayTemplateTask$PreloadListener(RewardVideoController$CampaignCacheListener$PlayTemplateTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(String templateUrl, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource) {
        LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 非大模板，播放模板预加载");
        RewardVideoController controller = this.parent.parent.controller;
        // A finished preload is not enough on its own. Readiness is checked again over the whole
        // campaign list, and a null checker takes the failure branch.
        if (this.parent.parent.checker != null && this.parent.parent.checker.isReady(this.parent.campaigns, this.parent.parent.bigTemplate, this.parent.parent.count)) {
            if (RewardVideoController.getListener(controller) != null && !controller.successReported) {
                controller.successReported = true;
                LogUtil.d("RewardVideoController", "Cache onVideoLoadSuccessForCache");
                RewardReportUtil.reportLoadSuccess(RewardVideoController.getContext(controller), this.parent.campaigns, RewardVideoController.getUnitId(controller));
                RewardVideoController.callbackHelper.notifyLoadSuccess(RewardVideoController.getListener(controller), unitId, placementId);
            }
        } else {
            // The cache is cleared on every failure path, even when nothing is reported because
            // there is no listener or a failure was already sent.
            RewardVideoController.clearCampaignCache(controller, placementId, RewardVideoController.getCampaignCache(controller));
            if (RewardVideoController.getListener(controller) != null && !controller.failureReported) {
                controller.failureReported = true;
                LogUtil.d("RewardVideoController", "Cache onVideoLoadFailForCache");
                RewardReportUtil.reportLoadFail(RewardVideoController.getContext(controller), "temp preload success but isReady false", RewardVideoController.getUnitId(controller), RewardVideoController.isBidding(controller), sessionId);
                RewardVideoController.callbackHelper.notifyLoadFail(RewardVideoController.getListener(controller), "errorCode: 3502 errorMessage: temp preload success but isReady false");
            }
        }
    }

    @Override
    public final void onFailure(String templateUrl, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource, String errorMessage) {
        LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 非大模板，播放模板预加载失败");
        RewardVideoController controller = this.parent.parent.controller;
        RewardVideoController.clearCampaignCache(controller, placementId, RewardVideoController.getCampaignCache(controller));
        if (RewardVideoController.getListener(controller) != null && !controller.failureReported) {
            controller.failureReported = true;
            RewardReportUtil.reportLoadFail(RewardVideoController.getContext(controller), "temp preload failed: " + errorMessage, RewardVideoController.getUnitId(controller), RewardVideoController.isBidding(controller), sessionId);
            // 3301 is for a failed preload; 3502 is for a preload that finished but left the
            // campaigns not ready.
            RewardVideoController.callbackHelper.notifyLoadFail(RewardVideoController.getListener(controller), "errorCode: 3301 errorMessage: temp preload failed: " + errorMessage);
        }
    }
}
