/*
 * Shared header names, the default table name and default numbers; DownloadConfig.Builder takes
 * its initial timeouts, buffer size, thread count and table name from here.
 */
package app.download;

public final class DownloadConstants {

    public static final String RANGE_HEADER = "Range";
    public static final String EMPTY_STRING = "";
    public static final String ETAG_HEADER = "ETag";
    public static final String TABLE_NAME = "downloadTable";
    public static final String USER_AGENT_HEADER = "User-Agent";
    public static final int CHUNK_SIZE = 4096;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int PROGRESS_INTERVAL = 100;
    /**
     * All three timeouts default to the same 20000 value.
     */
    public static final int CONNECT_TIMEOUT = 20000;
    public static final int BUFFER_SIZE = 64;
    public static final int WRITE_TIMEOUT = 20000;
    public static final int READ_TIMEOUT = 20000;
    public static final int MAX_RETRY = 10;
    public static final int MAX_THREADS = 10;

}
