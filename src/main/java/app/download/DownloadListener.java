/*
 * DownloadRequest runs each callback on a cached-executor thread; after onComplete, onError and
 * onFinish the request is ended.
 */
package app.download;

public interface DownloadListener<T> {


    public void onComplete(DownloadResource<T> callback);


    public void onError(DownloadResource<T> callback, DownloadError error);

    public void onFinish(DownloadResource<T> callback);


    public void onCancel(DownloadResource<T> callback);

}
