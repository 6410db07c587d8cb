/*
 * Answers readiness for one unit by delegating to DownloadManager.cacheCampaigns, using the unit
 * id given at construction.
 */
package sdk.config.reward.download;

import app.download.manager.DownloadManager;

import java.util.List;

/**
 * Whether a load's campaigns have their videos on disk, as the unit's DownloadManager cache sees it: a big template
 * needs count of them, otherwise one is enough.
 */
public class PreloadReadyChecker {
    private final String unitId;

    public PreloadReadyChecker(String unitId) {
        this.unitId = unitId;
    }

    @SuppressWarnings("unchecked")
    public boolean isReady(List campaigns, boolean bigTemplate, int count) {
        // bigTemplate is passed on as 1 or 0 and count as given, and the answer is the result of
        // cacheCampaigns unchanged.
        return DownloadManager.getInstance().cacheCampaigns(0, unitId, false, count, true, bigTemplate ? 1 : 0, campaigns);
    }
}
