/*
 * DownloadRequest.notifyProgress delivers these calls on a cached-executor thread.
 */
package app.download;

import com.mbridge.msdk.foundation.download.DownloadProgress;

public interface ProgressListener<T> {


    public void onProgress(DownloadResource<T> callback, DownloadProgress progress);

}
