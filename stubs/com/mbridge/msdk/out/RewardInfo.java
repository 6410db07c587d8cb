// Stands in for the outside ad SDK's reward info (com.mbridge.msdk.out.RewardInfo), which the SDK side only passes on.
package com.mbridge.msdk.out;

public class RewardInfo {
}
