package reward.video.cache;

import sdk.config.reward.download.CampaignResourceManager;
import sdk.config.reward.download.PreloadReadyChecker;
import sdk.config.reward.report.RewardReportUtil;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.List;

/**
 * Receives the big template resource download result. It starts the preload only if the campaign
 * download has already succeeded.
 */
public final class RewardVideoController$TemplateCacheListener implements CampaignResourceManager.TemplateResourceListener {
    public final RewardVideoController controller;
    public final CampaignEx campaign;
    public final List campaigns;
    public final PreloadReadyChecker checker;
    public final boolean bigTemplate;
    public final int count;

    public RewardVideoController$TemplateCacheListener(RewardVideoController controller, CampaignEx campaign, List campaigns, PreloadReadyChecker checker, boolean bigTemplate, int count) {
        this.controller = controller;
        this.campaign = campaign;
        this.campaigns = campaigns;
        this.checker = checker;
        this.bigTemplate = bigTemplate;
        this.count = count;
    }

    @Override
    public final void onSuccess(String unitId, String placementId, String sessionId, String templateUrl) {
        // Set first so that a campaign download finishing later can start the preload instead.
        controller.templateDownloaded = true;
        // The big template preload starts once the campaign resources are downloaded as well
        if (controller.campaignDownloaded && !controller.templatePreloadStarted && RewardVideoController.getHandler(controller) != null) {
            controller.templatePreloadStarted = true;
            RewardVideoController.getHandler(controller).post(new RewardVideoController$TemplateCacheListener$BigTemplateTask(this, sessionId, unitId, placementId));
        }
    }

    @Override
    public final void onFailure(String unitId, String placementId, String sessionId, String templateUrl, String errorMessage) {
        RewardVideoController.clearCampaignCache(controller, placementId, RewardVideoController.getCampaignCache(controller));
        // Reset so that a later campaign success does not start the preload. The cache is already
        // cleared at this point.
        controller.templateDownloaded = false;
        if (RewardVideoController.getListener(controller) != null && !controller.failureReported) {
            controller.failureReported = true;
            // "" + errorMessage turns a null message into "null". The listener gets the fixed 3203
            // message.
            RewardReportUtil.reportLoadFail(RewardVideoController.getContext(controller), "" + errorMessage, RewardVideoController.getUnitId(controller), RewardVideoController.isBidding(controller), sessionId);
            RewardVideoController.callbackHelper.notifyLoadFail(RewardVideoController.getListener(controller), "errorCode: 3203 errorMessage: tpl temp resource download failed");
        }
    }
}
