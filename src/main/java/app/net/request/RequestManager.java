/*
 * Holds one process-wide request queue and file downloader, created together by the first init
 * call; later calls are ignored. init must run before any getter or addRequest, which all read the
 * shared instance.
 */
package app.net.request;

import android.content.Context;

import com.mbridge.msdk.foundation.same.net.j;

public final class RequestManager {

    public static RequestManager instance = null;

    public static void init(Context context) {
        if (instance == null) {
            instance = new RequestManager();
            instance.requestQueue = new j(context.getApplicationContext());
            // The downloader is built on the queue just created, so both share it.
            instance.fileDownloader = new FileDownloader(getRequestQueue(), 3);
        }
    }

    public j requestQueue;
    public FileDownloader fileDownloader;

    public static j getRequestQueue() {
        if (instance.requestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return instance.requestQueue;
    }

    public static void addRequest(Request request) {
        getRequestQueue().a(request);
    }

    public static FileDownloader getFileDownloader() {
        if (instance.fileDownloader == null) {
            throw new IllegalStateException("FileDownloader not initialized");
        }
        return instance.fileDownloader;
    }
}
