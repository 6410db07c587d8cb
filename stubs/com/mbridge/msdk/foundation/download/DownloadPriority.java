// Stand-in for the outside ad SDK's download priority: a larger ordinal is served earlier.
package com.mbridge.msdk.foundation.download;

public enum DownloadPriority {
    LOW, MEDIUM, HIGH
}
