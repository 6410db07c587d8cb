package reward.video.cache;

import sdk.config.foundation.data.template.RewardTemplateRegistry;
import sdk.config.reward.download.CampaignResourceManager;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.List;

/**
 * Posted to the controller's handler, so the preload starts on that handler's thread rather than
 * inside the download callback. It keeps one campaign plus the full list, which the readiness
 * check needs.
 */
public final class RewardVideoController$CampaignCacheListener$PlayTemplateTask implements Runnable {
    public final RewardVideoController$CampaignCacheListener parent;
    public final CampaignEx campaign;
    public final List campaigns;
    public final String unitId;
    public final String placementId;
    public final String sessionId;

    public RewardVideoController$CampaignCacheListener$PlayTemplateTask(RewardVideoController$CampaignCacheListener parent, CampaignEx campaign, List campaigns, String unitId, String placementId, String sessionId) {
        this.parent = parent;
        this.campaign = campaign;
        this.campaigns = campaigns;
        this.unitId = unitId;
        this.placementId = placementId;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        // The same d() value is passed as an argument and used for the registry lookup. The
        // listener created here reports back through this task.
        CampaignResourceManager.getInstance().preloadPlayTemplate(RewardVideoController.isInterstitialVideo(parent.controller), RewardVideoController.getHandler(parent.controller), RewardVideoController.isPreloadOnly(parent.controller), RewardVideoController.isBidding(parent.controller), null, campaign.getRewardTemplateMode().d(), RewardVideoController.getLoadTimeout(parent.controller), campaign, campaigns, RewardTemplateRegistry.getInstance().getTemplate(campaign.getRewardTemplateMode().d()), unitId, placementId, sessionId, RewardVideoController.getExtraData(parent.controller), new RewardVideoController$CampaignCacheListener$PlayTemplateTask$PreloadListener(this));
    }
}
