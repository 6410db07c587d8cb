/*
 * Carries the settings of the download system: database, callback handler, logger, three timeouts,
 * thread count, buffer size and max size. Callers fill a Builder through chained setters, starting
 * either from defaults with builder() or from an existing config with newBuilder(). build() then
 * copies each builder value into a new DownloadConfig, whose getters simply return those values.
 */
package app.download;

import android.os.Handler;

import app.download.db.DownloadDatabase;
import app.download.util.CheckUtils;
import app.download.util.Logger;

public class DownloadConfig {

    public DownloadDatabase database;
    public int threadCount;
    public Handler handler;
    public Logger logger;
    public int bufferSize;
    public long maxSize;
    public long writeTimeout;
    public long readTimeout;
    public long connectTimeout;


    /**
     * Reads the builder's fields directly, so whatever they hold now ends up here, including a
     * null database if setDatabase was never called; two configs built from one builder share the
     * same database, handler and logger objects.
     */
    public DownloadConfig(DownloadConfig.Builder builder) {

        database = builder.database;
        logger = builder.logger;
        handler = builder.handler;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        threadCount = builder.threadCount;
        bufferSize = builder.bufferSize;
        maxSize = builder.maxSize;
    }

    /**
     * Starts a builder preloaded with the given config's values; a null config gives the same
     * defaults as builder().
     */
    public static Builder newBuilder(DownloadConfig downloadConfig) {
        return new Builder(downloadConfig);
    }

    public static Builder builder() {
        return new Builder(null);
    }

    public int getThreadCount() {
        return threadCount;
    }

    public Handler getHandler() {
        return handler;
    }

    public DownloadDatabase getDatabase() {
        return database;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public Logger getLogger() {
        return logger;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public static final class Builder {
        public DownloadDatabase database;
        public String path = "";
        public String tableName = DownloadConstants.TABLE_NAME;
        public Handler handler;
        public int index = -1;
        /**
         * The default logger ignores every message and error, so nothing is logged until setLogger
         * supplies one.
         */
        public Logger logger = new Logger() {
            @Override
            public void log(String message, String level) {

            }

            @Override
            public void error(String tag, Exception e) {

            }
        };
        /**
         * Defaults come from DownloadConstants: each timeout is 20000, the buffer size 64 and the
         * thread count 10.
         */
        public long readTimeout = DownloadConstants.READ_TIMEOUT;
        public long writeTimeout = DownloadConstants.WRITE_TIMEOUT;
        public long connectTimeout = DownloadConstants.CONNECT_TIMEOUT;
        public int bufferSize = DownloadConstants.BUFFER_SIZE;
        public int threadCount = DownloadConstants.MAX_THREADS;
        public long maxSize = 10L;

        /**
         * When given a config, copies its handler, logger, timeouts, buffer size, thread count and
         * max size; the database is not copied and stays null until setDatabase. A null config
         * leaves every field at its default.
         */
        public Builder(DownloadConfig downloadConfig) {
            if (CheckUtils.isNotNull(downloadConfig)) {
                handler = downloadConfig.getHandler();
                logger = downloadConfig.getLogger();
                readTimeout = downloadConfig.getReadTimeout();
                connectTimeout = downloadConfig.getConnectTimeout();
                bufferSize = downloadConfig.getThreadCount();

                writeTimeout = downloadConfig.getWriteTimeout();
                bufferSize = downloadConfig.getBufferSize();
                threadCount = downloadConfig.getThreadCount();
                maxSize = downloadConfig.getMaxSize();
            }
        }

        /**
         * Same as builder(): every field keeps its default.
         */
        public Builder() {
            this(null);
        }

        /**
         * Each setter stores its value without checking it and returns this for chaining; values
         * are read only when build() runs, so all setters must come before it.
         */
        public final Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public final Builder setMaxSize(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public final Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public final Builder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public final Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }


        public final Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public final Builder setDatabase(DownloadDatabase database) {
            this.database = database;
            return this;
        }


        public final Builder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public final Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current values, so the builder can be
         * changed and reused without touching configs already built.
         */
        public final DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
