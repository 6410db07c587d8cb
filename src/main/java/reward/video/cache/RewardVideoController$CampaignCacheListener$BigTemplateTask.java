package reward.video.cache;

import sdk.config.foundation.data.template.RewardTemplateRegistry;
import sdk.config.reward.download.CampaignResourceManager;

import java.util.List;

/**
 * Posted at most once per controller, guarded by templatePreloadStarted, when the campaign
 * download finishes after the template download.
 */
public final class RewardVideoController$CampaignCacheListener$BigTemplateTask implements Runnable {
    public final RewardVideoController$CampaignCacheListener parent;
    public final String sessionId;
    public final String unitId;
    public final String placementId;
    public final List campaigns;

    public RewardVideoController$CampaignCacheListener$BigTemplateTask(RewardVideoController$CampaignCacheListener parent, String sessionId, String unitId, String placementId, List campaigns) {
        this.parent = parent;
        this.sessionId = sessionId;
        this.unitId = unitId;
        this.placementId = placementId;
        this.campaigns = campaigns;
    }

    @Override
    public final void run() {
        // The template is looked up by the campaign's getMof_template_url() value, which is also
        // passed as the URL. placementId is passed twice.
        CampaignResourceManager.getInstance().preloadBigTemplate(RewardVideoController.isInterstitialVideo(parent.controller), RewardVideoController.getHandler(parent.controller), RewardVideoController.isPreloadOnly(parent.controller), RewardVideoController.isBidding(parent.controller), sessionId, unitId, placementId, parent.campaign.getMof_template_url(), RewardVideoController.getLoadTimeout(parent.controller), parent.campaign, campaigns, RewardTemplateRegistry.getInstance().getTemplate(parent.campaign.getMof_template_url()), placementId, RewardVideoController.getExtraData(parent.controller), new RewardVideoController$CampaignCacheListener$BigTemplateTask$PreloadListener(this), true);
    }
}
