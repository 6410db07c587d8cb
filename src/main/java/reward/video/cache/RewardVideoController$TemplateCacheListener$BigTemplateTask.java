package reward.video.cache;

import sdk.config.foundation.data.template.RewardTemplateRegistry;
import sdk.config.reward.download.CampaignResourceManager;

/**
 * Posted when the template download finishes after the campaign download. templatePreloadStarted
 * keeps this to one per controller.
 */
public final class RewardVideoController$TemplateCacheListener$BigTemplateTask implements Runnable {
    public final RewardVideoController$TemplateCacheListener parent;
    public final String sessionId;
    public final String unitId;
    public final String placementId;

    public RewardVideoController$TemplateCacheListener$BigTemplateTask(RewardVideoController$TemplateCacheListener parent, String sessionId, String unitId, String placementId) {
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
        CampaignResourceManager.getInstance().preloadBigTemplate(RewardVideoController.isInterstitialVideo(parent.controller), RewardVideoController.getHandler(parent.controller), RewardVideoController.isPreloadOnly(parent.controller), RewardVideoController.isBidding(parent.controller), sessionId, unitId, placementId, parent.campaign.getMof_template_url(), RewardVideoController.getLoadTimeout(parent.controller), parent.campaign, parent.campaigns, RewardTemplateRegistry.getInstance().getTemplate(parent.campaign.getMof_template_url()), placementId, RewardVideoController.getExtraData(parent.controller), new RewardVideoController$TemplateCacheListener$BigTemplateTask$PreloadListener(this), true);
    }
}
