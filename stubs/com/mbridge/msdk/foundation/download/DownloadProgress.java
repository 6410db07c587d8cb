// Stand-in for the outside ad SDK's download progress: bytes on disk and the file's total (-1 when unknown).
package com.mbridge.msdk.foundation.download;

public class DownloadProgress {
    public final long downloadedBytes;
    public final long totalBytes;

    public DownloadProgress(long downloadedBytes, long totalBytes) {
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }
}
