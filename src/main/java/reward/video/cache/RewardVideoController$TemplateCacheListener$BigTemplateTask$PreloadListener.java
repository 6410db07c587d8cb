package reward.video.cache;

import sdk.config.download.DownloadResult;
import sdk.config.foundation.util.LogUtil;
import sdk.config.reward.download.CampaignResourceManager;
import sdk.config.reward.report.RewardReportUtil;

/**
 * Result of the big template preload started from the template download path. It shares
 * successReported and failureReported with the campaign path, so only one success and one failure
 * reach the listener.
 */
public final class RewardVideoController$TemplateCacheListener$BigTemplateTask$PreloadListener implements CampaignResourceManager.TemplateDownloadListener {
    public final RewardVideoController$TemplateCacheListener$BigTemplateTask parent;

    public RewardVideoController$TemplateCacheListener$BigTemplateTask$PreloadListener(RewardVideoController$TemplateCacheListener$BigTemplateTask parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess(String templateUrl, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource) {
        RewardVideoController controller = parent.parent.controller;
        // A successful preload still has to pass the readiness check over the list captured by the
        // template listener before success is reported.
        if (parent.parent.checker.isReady(parent.parent.campaigns, parent.parent.bigTemplate, parent.parent.count)) {
            if (RewardVideoController.getListener(controller) != null && !controller.successReported) {
                controller.successReported = true;
                LogUtil.d("RewardVideoController", "Cache onVideoLoadSuccess");
                RewardReportUtil.reportLoadSuccess(RewardVideoController.getContext(controller), parent.parent.campaigns, RewardVideoController.getUnitId(controller));
                RewardVideoController.callbackHelper.notifyLoadSuccess(RewardVideoController.getListener(controller), unitId, placementId);
            }
        } else {
            RewardVideoController.clearCampaignCache(controller, placementId, RewardVideoController.getCampaignCache(controller));
            if (RewardVideoController.getListener(controller) != null && !controller.failureReported) {
                controller.failureReported = true;
                RewardReportUtil.reportLoadFail(RewardVideoController.getContext(controller), "tpl temp preload success but isReady false", RewardVideoController.getUnitId(controller), RewardVideoController.isBidding(controller), sessionId);
                RewardVideoController.callbackHelper.notifyLoadFail(RewardVideoController.getListener(controller), "errorCode: 3505 errorMessage: tpl temp preload success but isReady false");
            }
        }
    }

    @Override
    public final void onFailure(String templateUrl, String unitId, String placementId, String sessionId, String cachePath, DownloadResult.Resource resource, String errorMessage) {
        RewardVideoController controller = parent.parent.controller;
        // The cache is cleared whether or not the failure is reported. 3303 separates this path
        // from 3302 on the campaign path.
        RewardVideoController.clearCampaignCache(controller, placementId, RewardVideoController.getCampaignCache(controller));
        if (RewardVideoController.getListener(controller) != null && !controller.failureReported) {
            controller.failureReported = true;
            RewardReportUtil.reportLoadFail(RewardVideoController.getContext(controller), "tpl temp preload failed: " + errorMessage, RewardVideoController.getUnitId(controller), RewardVideoController.isBidding(controller), sessionId);
            RewardVideoController.callbackHelper.notifyLoadFail(RewardVideoController.getListener(controller), "errorCode: 3303 errorMessage: tpl temp preload failed: " + errorMessage);
        }
    }
}
