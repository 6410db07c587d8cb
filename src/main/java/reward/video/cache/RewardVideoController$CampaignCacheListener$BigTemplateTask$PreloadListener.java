package reward.video.cache;

import sdk.config.download.DownloadResult;
import sdk.config.foundation.util.LogUtil;
import sdk.config.reward.download.CampaignResourceManager;
import sdk.config.reward.report.RewardReportUtil;

/**
 * Result of the big template preload started from the campaign download path. It shares the
 * controller's report flags with the template download path, so the listener hears at most one
 * success and one failure overall.
 */
public final class RewardVideoController$CampaignCacheListener$BigTemplateTask$PreloadListener implements CampaignResourceManager.TemplateDownloadListener {
    public final RewardVideoController$CampaignCacheListener$BigTemplateTask parent;

    public RewardVideoController$CampaignCacheListener$BigTemplateTask$PreloadListener(RewardVideoController$CampaignCacheListener$BigTemplateTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(String templateUrl, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource) {
        LogUtil.d("RewardVideoController", "Campaign Cache 下载成功： 大模板预加载成功");
        RewardVideoController controller = this.parent.parent.controller;
        // Readiness is checked against the campaigns delivered by the campaign download. A null
        // checker takes the failure branch.
        if (this.parent.parent.checker != null && this.parent.parent.checker.isReady(this.parent.campaigns, this.parent.parent.bigTemplate, this.parent.parent.count)) {
            if (RewardVideoController.getListener(controller) != null && !controller.successReported) {
                controller.successReported = true;
                LogUtil.d("RewardVideoController", "Cache onVideoLoadSuccessForCache");
                RewardReportUtil.reportLoadSuccess(RewardVideoController.getContext(controller), this.parent.campaigns, RewardVideoController.getUnitId(controller));
                RewardVideoController.callbackHelper.notifyLoadSuccess(RewardVideoController.getListener(controller), unitId, placementId);
            }
        } else {
            RewardVideoController.clearCampaignCache(controller, placementId, RewardVideoController.getCampaignCache(controller));
            if (RewardVideoController.getListener(controller) != null && !controller.failureReported) {
                controller.failureReported = true;
                RewardReportUtil.reportLoadFail(RewardVideoController.getContext(controller), "tpl temp preload success but isReady false", RewardVideoController.getUnitId(controller), RewardVideoController.isBidding(controller), sessionId);
                // 3504 marks this path; the template download path uses 3505 for the same
                // condition.
                RewardVideoController.callbackHelper.notifyLoadFail(RewardVideoController.getListener(controller), "errorCode: 3504 errorMessage: tpl temp preload success but isReady false");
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
        if (RewardVideoController.getListener(controller) != null && !controller.failureReported) {
            controller.failureReported = true;
            RewardReportUtil.reportLoadFail(RewardVideoController.getContext(controller), "tpl temp preload failed: " + errorMessage, RewardVideoController.getUnitId(controller), RewardVideoController.isBidding(controller), sessionId);
            RewardVideoController.callbackHelper.notifyLoadFail(RewardVideoController.getListener(controller), "errorCode: 3302 errorMessage: tpl temp preload failed: " + errorMessage);
        }
    }
}
