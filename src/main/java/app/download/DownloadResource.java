package app.download;

/**
 * What a request downloads: its url and the caller's own object that the file belongs to.
 */
public class DownloadResource<T> {
    public final String url;
    public final T resource;

    public DownloadResource(String url, T resource) {
        this.url = url;
        this.resource = resource;
    }

    public String getUrl() {
        return url;
    }
}
