package app.download.queue;

import app.download.DownloadListener;
import app.download.ProgressListener;

import com.mbridge.msdk.foundation.download.DownloadPriority;

/**
 * Fluent builder for a DownloadRequest: every setter returns the builder so calls chain, and
 * build() yields the request. UnitDownloader chains setUrl, setPath and both listener setters
 * before build().
 */
public interface RequestBuilder<T> {
    RequestBuilder<T> setName(String name);

    RequestBuilder<T> setPath(String path);

    RequestBuilder<T> setContentLength(long length);

    RequestBuilder<T> addHeader(String headerName, String value);

    RequestBuilder<T> setStartOffset(long value);

    RequestBuilder<T> setEndOffset(long value);

    RequestBuilder<T> setIndex(int index);

    RequestBuilder<T> setFileSize(long fileSize);

    RequestBuilder<T> setUrl(String url);

    RequestBuilder<T> setDownloadListener(DownloadListener listener);

    RequestBuilder<T> setProgressListener(ProgressListener listener);

    RequestBuilder<T> setPriority(DownloadPriority priority);

    DownloadRequest<T> build();
}
