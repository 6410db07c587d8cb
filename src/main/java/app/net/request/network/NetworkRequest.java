/*
 * Carries out the whole HTTP exchange inside the constructor: it opens the connection, sets the
 * timeouts, method and headers, writes any body, then waits for the status and copies the response
 * headers. Because this work blocks, the object must be built off the main thread. After
 * construction, getContent opens the body stream once and close disconnects.
 */
package app.net.request.network;

import app.net.request.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP exchange over HttpURLConnection: sends the request, then holds the status, headers and body stream.
 */
public class NetworkRequest {
    /**
     * Indexed by request.getMethod(): 0 is GET, 1 POST, 2 PUT and 3 DELETE. Any other value throws
     * ArrayIndexOutOfBoundsException before anything is sent.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    /**
     * Timeouts in milliseconds: 10 s to connect and 15 s between reads of the answer.
     */
    public static final int CONNECT_TIMEOUT_MS = 10000;
    public static final int READ_TIMEOUT_MS = 15000;

    private final HttpURLConnection mConnection;
    private final int mStatusCode;
    /**
     * The keys are case-insensitive, so get("Content-Length") also finds "content-length".
     */
    private final Map<String, String> mHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private InputStream mContent;

    public NetworkRequest(Request<?> request) throws IOException {
        mConnection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        mConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        mConnection.setReadTimeout(READ_TIMEOUT_MS);
        mConnection.setRequestMethod(METHODS[request.getMethod()]);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            mConnection.setRequestProperty(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        if (body != null) {
            // Must be set before getOutputStream, which is what makes the connection send a body.
            mConnection.setDoOutput(true);
            try (OutputStream out = mConnection.getOutputStream()) {
                out.write(body);
            }
        }
        // Blocks until the server answers; an unreachable host or a timeout shows up here as an
        // IOException.
        mStatusCode = mConnection.getResponseCode();
        for (Map.Entry<String, List<String>> field : mConnection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key, and that entry is skipped.
            if (field.getKey() != null) {
                // Repeated headers become one value; for example, Set-Cookie values "a=1" and
                // "b=2" become "a=1, b=2".
                mHeaders.put(field.getKey(), String.join(", ", field.getValue()));
            }
        }
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    // The body stream (the error stream for a status of 400 or more, which may be null); the same stream on each call.
    public InputStream getContent() throws IOException {
        if (mContent == null) {
            mContent = mStatusCode >= 400 ? mConnection.getErrorStream() : mConnection.getInputStream();
        }
        return mContent;
    }

    public void close() {
        mConnection.disconnect();
    }
}
