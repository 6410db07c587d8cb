/*
 * Holds the result type of resource downloads: Resource pairs a source url with the local file
 * path it was saved to, both fixed at construction.
 */
package sdk.config.download;

/**
 * What the SDK side's resource downloads give back.
 */
public final class DownloadResult {

    /**
     * A downloaded resource: its url and the file it was saved to.
     */
    public static class Resource {
        public final String url;
        public final String path;

        public Resource(String url, String path) {
            this.url = url;
            this.path = path;
        }
    }
}
