/*
 * Process-wide registry of downloaded templates keyed by url, shared through getInstance; put
 * records a url and its saved path, and getTemplate returns that record only while its file still
 * exists on disk.
 */
package sdk.config.foundation.data.template;

import sdk.config.download.DownloadResult;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The templates already fetched, by url. A template whose file is gone is not known any more.
 */
public final class RewardTemplateRegistry {
    private static final RewardTemplateRegistry INSTANCE = new RewardTemplateRegistry();
    private final Map<String, DownloadResult.Resource> templates = new ConcurrentHashMap<>();

    public static RewardTemplateRegistry getInstance() {
        return INSTANCE;
    }

    public DownloadResult.Resource getTemplate(String url) {
        DownloadResult.Resource template = url == null ? null : templates.get(url);
        // A record whose file was deleted yields null but stays in the map until a later put for
        // the same url replaces it.
        return template != null && new File(template.path).exists() ? template : null;
    }

    public DownloadResult.Resource put(String url, String path) {
        DownloadResult.Resource template = new DownloadResult.Resource(url, path);
        templates.put(url, template);
        return template;
    }
}
