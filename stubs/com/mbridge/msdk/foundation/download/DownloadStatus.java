// Stand-in for the outside ad SDK's download status: the values its SDK-side callers use.
package com.mbridge.msdk.foundation.download;

public enum DownloadStatus {
    UNKNOWN, QUEUED, DELAY, RETRY, CANCELLED, COMPLETED, FAILED
}
