/*
 * Collects the settings of one download through chained setters and turns them into a
 * DownloadRequest with build(). Values are stored without checks; priority starts at MEDIUM and
 * every other field at null or zero.
 */
package app.download.queue;

import app.download.DownloadListener;
import app.download.DownloadResource;
import app.download.ProgressListener;

import com.mbridge.msdk.foundation.download.DownloadPriority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadRequestBuilder<T> implements RequestBuilder<T> {

    public DownloadPriority priority = DownloadPriority.MEDIUM;
    /**
     * Becomes the request's tempPath, not its name.
     */
    public String name;
    public String path;
    public HashMap<String, List<String>> headers;
    public long startOffset;
    public long endOffset;
    public long contentLength;
    public long fileSize;
    public String url;
    public DownloadResource<T> callback;
    public DownloadListener downloadListener;
    public ProgressListener progressListener;
    public int index;

    public DownloadRequestBuilder(DownloadResource<T> callback) {
        this.callback = callback;
    }

    /**
     * Some setters return RequestBuilder and others DownloadRequestBuilder, so after one of the
     * former a chain sees only the interface's methods.
     */
    @Override
    public RequestBuilder<T> setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public RequestBuilder<T> setPath(String path) {
        this.path = path;
        return this;
    }

    @Override
    public RequestBuilder<T> setContentLength(long length) {
        this.contentLength = length;
        return this;
    }


    /**
     * Keeps a list of values per header name, creating the map (initial capacity 4) and each list
     * on first use. A value already in a header's list is ignored: addHeader("Range", "bytes=0-")
     * twice stores it once, while a different value under the same name is appended.
     */
    @Override
    public DownloadRequestBuilder<T> addHeader(String headerName, String value) {
        if (headers == null) {
            headers = new HashMap<>(4);
        }
        List<String> values = headers.get(headerName);
        if (values == null) {
            values = new ArrayList<String>();
            headers.put(headerName, values);
        }
        if (!values.contains(value)) {
            values.add(value);
        }
        return this;
    }

    @Override
    public DownloadRequestBuilder<T> setStartOffset(long value) {
        this.startOffset = value;
        return this;
    }

    @Override
    public DownloadRequestBuilder<T> setEndOffset(long value) {
        this.endOffset = value;
        return this;
    }

    @Override
    public DownloadRequestBuilder<T> setIndex(int index) {
        this.index = index;
        return this;
    }

    @Override
    public RequestBuilder<T> setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    @Override
    public DownloadRequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public RequestBuilder<T> setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
        return this;
    }

    @Override
    public RequestBuilder<T> setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    @Override
    public RequestBuilder<T> setPriority(DownloadPriority priority) {
        this.priority = priority;
        return this;
    }

    /**
     * The request keeps a reference to this builder and shares its headers map, so changing the
     * headers after build() also changes that request's headers.
     */
    @Override
    public DownloadRequest<T> build() {
        return DownloadRequest.create(this);
    }

}
