/*
 * Runs one download request on a worker thread: it opens an HTTP connection, asks for the rest of
 * any partial file, streams the body to disk while reporting progress, and then delivers one end
 * notification. The constructor fixes the target file and registers its path under the request's
 * name, so FileNameManager can later map that name to the path. Cancellation is read from the
 * request's status before connecting, between buffer reads and at the end.
 */
package app.download.queue;

import app.download.DownloadConfig;
import app.download.DownloadConstants;
import app.download.DownloadError;
import app.download.DownloadResource;
import app.download.file.FileNameManager;

import com.mbridge.msdk.foundation.download.DownloadPriority;
import com.mbridge.msdk.foundation.download.DownloadProgress;
import com.mbridge.msdk.foundation.download.DownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Downloads a request's url into its directory under its name, going on from the bytes already on
 * disk, and ends it in complete, error, or (once cancelled) finish.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class DownloadTask implements Runnable {
    public static final String TAG = "DownloadTask";
    public final DownloadRequest request;
    public final DownloadPriority priority;
    // The queue numbers requests in arrival order before they start.
    public final int sequence;
    // The request's directory joined with its name, fixed when the task is constructed.
    public final File file;
    // Taken by run() or, for a request cancelled before it starts, by PriorityFutureTask.done();
    // whichever takes it ends the request, so it ends once.
    public final AtomicBoolean started = new AtomicBoolean();

    public DownloadTask(DownloadRequest request) {
        this.request = request;
        this.priority = request.getPriority();
        this.sequence = request.getSequenceNumber();
        // The directory falls back to the builder's path; it must be set before the file is built
        // below.
        if (request.getDirectory() == null) {
            request.setDirectory(request.builder.path);
        }
        this.file = new File(request.getDirectory(), request.getName());
        // Records name to absolute path, so FileNameManager.getFileName(name) returns this path.
        FileNameManager.getInstance().putPath(request.getName(), file.getAbsolutePath());
    }

    @Override
    public void run() {
        // A second run, or a run after the flag was taken elsewhere, returns without notifying
        // anyone.
        if (!started.compareAndSet(false, true)) {
            return;
        }
        DownloadResource callback = request.getCallback();
        DownloadConfig config = DownloadComponentHolder.getInstance().getConfig();
        Exception error = null;
        HttpURLConnection connection = null;
        try {
            // A request cancelled before this point never connects, but still gets its finish
            // notification below.
            if (!isCancelled()) {
                connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                download(connection, config, callback);
            }
        } catch (Exception e) {
            // Caught failures go to the config's logger and are then reported as an error, unless
            // the request was cancelled meanwhile.
            config.getLogger().error(TAG, e);
            error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Cancellation is checked first, so a cancelled download that also threw reports finish,
        // not error.
        if (isCancelled()) {
            request.notifyFinish(callback);
        } else if (error != null) {
            request.notifyError(callback, new DownloadError(error));
        } else {
            request.notifyComplete(callback);
        }
    }

    private void download(HttpURLConnection connection, DownloadConfig config, DownloadResource callback)
            throws IOException {
        // File.length() is 0 for a missing file, so a fresh download starts at 0 and sends no
        // Range header.
        long start = file.length();
        // The config's long timeouts are cast to int for HttpURLConnection.
        connection.setConnectTimeout((int) config.getConnectTimeout());
        connection.setReadTimeout((int) config.getReadTimeout());
        Map<String, List<String>> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) {
                    connection.addRequestProperty(header.getKey(), value);
                }
            }
        }
        if (start > 0) {
            // For example, 1000 bytes on disk sends "bytes=1000-".
            connection.setRequestProperty(DownloadConstants.RANGE_HEADER, "bytes=" + start + "-");
        }
        int code = connection.getResponseCode();
        // A 416 with a partial file on disk means nothing is left to fetch, so this ends in
        // complete and the file is left as it is.
        if (code == 416 && start > 0) {
            return; // nothing left past the bytes on disk
        }
        // Any other status throws and ends in error.
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            throw new IOException("HTTP " + code + " for " + request.getUrl());
        }
        if (code == HttpURLConnection.HTTP_OK) {
            // A 200 means the server ignored the range and sends the whole body, so counting
            // restarts at 0 and the file is overwritten below.
            start = 0;
        }
        long length = connection.getContentLengthLong();
        // For example, 1000 bytes on disk plus a Content-Length of 3000 gives a total of 4000; an
        // unknown length gives -1.
        long total = length < 0 ? -1 : start + length;
        request.setTotalBytes(total);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long done = start;
        long reported = 0;
        // The configured buffer size is in KiB.
        byte[] buffer = new byte[config.getBufferSize() * 1024];
        try (InputStream in = connection.getInputStream();
             OutputStream out = new FileOutputStream(file, start > 0)) {
            int count;
            // Cancellation is checked after each read; a chunk read after the cancel is not
            // written, and the loop ends.
            while ((count = in.read(buffer)) != -1 && !isCancelled()) {
                out.write(buffer, 0, count);
                done += count;
                request.setDownloadedBytes(done);
                long now = System.currentTimeMillis();
                // reported starts at 0, so the first chunk always reports; after that, reports
                // come at most once per interval, plus the final chunk when done reaches the known
                // total.
                if (now - reported >= DownloadConstants.PROGRESS_INTERVAL || done == total) {
                    reported = now;
                    request.notifyProgress(callback, new DownloadProgress(done, total));
                }
            }
        }
    }

    private boolean isCancelled() {
        return request.getStatus() == DownloadStatus.CANCELLED;
    }
}
