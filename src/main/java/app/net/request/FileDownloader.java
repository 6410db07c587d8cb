/*
 * Queues file downloads and lets only a fixed number run at once. add wraps each target path and
 * URL in a FileRequest and puts it at the back of the waiting queue. schedule hands requests to
 * mRequestQueue.a while slots are free, and the wrapped listener's onFinish frees a slot and
 * schedules again. FileRequest writes the body to disk itself and answers with the File. add,
 * schedule and finished all lock this object, so the counter and the queue always change together.
 */
package app.net.request;

import app.net.request.network.NetworkRequest;
import app.net.request.network.NetworkResponse;
import app.net.request.util.HttpHeaderUtils;

import com.mbridge.msdk.foundation.same.net.a.a_2;
import com.mbridge.msdk.foundation.same.net.j;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.zip.GZIPInputStream;

/**
 * Saves files through the request queue, at most parallelTaskCount at a time; the others wait in order.
 */
public class FileDownloader {
    private final j mRequestQueue;
    private final int mParallelTaskCount;
    /**
     * First in, first out: requests are polled in the order add queued them.
     */
    private final ArrayDeque<FileRequest> mWaiting = new ArrayDeque<>();
    /**
     * Requests handed on whose onFinish has not arrived yet; it stays between 0 and
     * mParallelTaskCount.
     */
    private int mRunning;

    public FileDownloader(j requestQueue, int parallelTaskCount) {
        mRequestQueue = requestQueue;
        // With a limit of 0 or less, no request is ever handed on.
        mParallelTaskCount = parallelTaskCount;
    }

    // The listener gets the saved file, the progress (bytes, total or -1) and errors.
    public synchronized Request<File> add(String storeFilePath, String url, RequestListener<File> listener) {
        FileRequest request = new FileRequest(new File(storeFilePath), url, listener);
        mWaiting.add(request);
        schedule();
        // The request is returned at once, whether it has started or is still waiting.
        return request;
    }

    private synchronized void schedule() {
        // Example with a limit of 2 and three adds: the first two go out and the third waits until
        // one of them finishes.
        while (mRunning < mParallelTaskCount && !mWaiting.isEmpty()) {
            mRunning++;
            mRequestQueue.a(mWaiting.poll());
        }
    }

    private synchronized void finished() {
        mRunning--;
        schedule();
    }

    private final class FileRequest extends Request<File> {
        private final File mFile;

        FileRequest(File file, String url, RequestListener<File> listener) {
            super(0, url);
            mFile = file;
            setListener(new RequestListener<File>() {
                public void onStart() { listener.onStart(); }
                // The caller's onFinish runs first; then the slot is released and the next waiting
                // request may start.
                public void onFinish() { listener.onFinish(); finished(); }
                public void onCancel() { listener.onCancel(); }
                public void onRetry() { listener.onRetry(); }
                public void deliverResponse(Response<File> response) { listener.deliverResponse(response); }
                public void deliverError(a_2 error) { listener.deliverError(error); }
                public void deliverProgress(long count, long max) { listener.deliverProgress(count, max); }
            });
        }

        // Streams the body into a temporary file beside the target, then renames it.
        @Override
        public byte[] getResponseBytes(NetworkRequest networkRequest, ResponseDelivery delivery) throws IOException, a_2 {
            InputStream in = networkRequest.getContent();
            if (in == null) {
                // A status of 400 or more with no error stream also ends here, because getContent
                // then returns null.
                throw new a_2(a_2.NO_CONTENT, null);
            }
            if (HttpHeaderUtils.isGzipped(networkRequest.getHeaders())) {
                in = new GZIPInputStream(in);
            }
            String length = networkRequest.getHeaders().get("Content-Length");
            // -1 tells the listener that the total size is unknown.
            long max = length == null ? -1 : Long.parseLong(length);
            // The body is written to "<target>.tmp" so a partly read body never sits at the target
            // path; for example, /d/a.zip is filled as /d/a.zip.tmp and renamed when complete.
            File temp = new File(mFile.getPath() + ".tmp");
            if (mFile.getParentFile() != null) {
                mFile.getParentFile().mkdirs();
            }
            try (InputStream input = in; OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long count = 0;
                for (int n; (n = input.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    count += n;
                    // Progress is posted after each read of at most 8192 bytes and carries the
                    // running total.
                    delivery.postProgress(this, count, max);
                }
            }
            if (!temp.renameTo(mFile)) {
                throw new IOException("cannot move " + temp + " to " + mFile);
            }
            // The body is already on disk, so no bytes are kept in memory; parseNetworkResponse
            // answers with the file.
            return new byte[0];
        }

        @Override
        public Response<File> parseNetworkResponse(NetworkResponse response) {
            return Response.success(mFile, response);
        }
    }
}
