package app.download.file;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names files after their urls and remembers where each named file is downloaded.
 */
public final class FileNameManager {
    private static final FileNameManager INSTANCE = new FileNameManager();
    private final Map<String, String> paths = new ConcurrentHashMap<>();
    private FileNameGenerator generator;

    public static FileNameManager getInstance() {
        return INSTANCE;
    }

    public void setGenerator(FileNameGenerator generator) {
        this.generator = generator;
    }

    public void putPath(String name, String path) {
        paths.put(name, path);
    }

    // A name whose file has a place gives its path; a url gives the name of its file.
    public String getFileName(String key) {
        String path = paths.get(key);
        if (path != null) {
            return path;
        }
        return generator != null ? generator.generate(key) : Integer.toHexString(key.hashCode());
    }
}
