// Stands in for the outside ad SDK's campaign (com.mbridge.msdk.foundation.entity.CampaignEx): the ids and urls that the
// SDK side's download and cache code read.
package com.mbridge.msdk.foundation.entity;

public class CampaignEx {
    private String id;
    private String requestId;
    private String videoUrlEncode;
    private String bidToken;
    private String mof_template_url;
    private RewardTemplateMode rewardTemplateMode;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public String getVideoUrlEncode() { return videoUrlEncode; }
    public void setVideoUrlEncode(String videoUrlEncode) { this.videoUrlEncode = videoUrlEncode; }
    public String getBidToken() { return bidToken; }
    public String getMof_template_url() { return mof_template_url; }
    public void setMof_template_url(String url) { this.mof_template_url = url; }
    public RewardTemplateMode getRewardTemplateMode() { return rewardTemplateMode; }
    public void setRewardTemplateMode(RewardTemplateMode mode) { this.rewardTemplateMode = mode; }

    // The campaign's play template; d() is its url.
    public static class RewardTemplateMode {
        private final String url;

        public RewardTemplateMode(String url) { this.url = url; }

        public String d() { return url; }
    }
}
