package app.download.util;

/**
 * Logging sink; DownloadTask passes caught download exceptions to error with its tag.
 */
public interface Logger {
    void log(String message, String level);

    void error(String tag, Exception e);
}
