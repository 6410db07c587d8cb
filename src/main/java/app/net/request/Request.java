/*
 * Abstract base for a request that yields a typed result T: it holds the method, URL, headers,
 * priority, sequence and retry policy, and orders itself against other requests so the highest
 * priority, then the lowest sequence, comes first. Subclasses turn a NetworkResponse into a
 * Response through parseNetworkResponse, while getResponseBytes reads the raw body into memory,
 * unwrapping gzip. Lifecycle and result events go to the listener when one is set, and
 * logAndFinish hands the request back to its queue.
 */
package app.net.request;

import app.net.request.network.NetworkRequest;
import app.net.request.network.NetworkResponse;
import app.net.request.util.HttpHeaderUtils;
import sdk.config.foundation.util.LogUtil;

import com.mbridge.msdk.foundation.same.net.a.a_2;
import com.mbridge.msdk.foundation.same.net.j;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Comparable is raw, so compareTo casts its argument to Request, and passing anything else throws
 * ClassCastException.
 */
public abstract class Request<T> implements Comparable {

    public static final String TAG = Request.class.getSimpleName();

    /**
     * Optional; every notify and deliver method checks it for null and does nothing without one.
     */
    public RequestListener<T> mListener = null;
    public final String mUrl;
    public RetryPolicy mRetryPolicy;
    public final int mMethod;
    /**
     * Headers sent with the request; a ConcurrentHashMap rejects null keys and values with
     * NullPointerException.
     */
    public ConcurrentHashMap<String, String> mHeaders = new ConcurrentHashMap<>();
    /**
     * Tie-breaker in compareTo among equal priorities; it is unboxed there, so it must be set
     * before the request is compared.
     */
    public Integer mSequence;
    public int mPriority = 2;
    public j mRequestQueue;
    public boolean mIsCanceled = false;

    public Request(int method, String url, RequestListener<T> listener) {
        mUrl = url;
        mMethod = method;
        mListener = listener;
        mRetryPolicy = new DefaultRetryPolicy();
    }

    public Request(int method, String url) {
        mUrl = url;
        mMethod = method;
        mRetryPolicy = new DefaultRetryPolicy();
    }

    public final int getMethod() {
        return mMethod;
    }

    public final String getUrl() {
        return mUrl;
    }

    public final boolean isCanceled() {
        return mIsCanceled;
    }

    // Higher priority first; equal priorities are ordered by sequence.
    @Override
    public int compareTo(Object another) {
        Request other = (Request) another;
        int left = this.getPriority();
        int right = other.getPriority();

        // Returns negative when this request should come first: priorities 3 and 2 give 2 - 3 =
        // -1, so the higher one leads; equal priorities with sequences 5 and 7 give 5 - 7 = -2, so
        // the earlier sequence leads.
        return left == right ? this.mSequence - other.mSequence : right - left;
    }

    /**
     * No body by default; subclasses that send data override this.
     */
    public byte[] getBody() {
        return null;
    }

    public final Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * Replaces any earlier Connection and Charset headers with these values.
     */
    public final void setDefaultHeaders() {
        addHeader("Connection", "close");
        addHeader("Charset", "UTF-8");
    }

    public final int getCurrentRetryCount() {
        return mRetryPolicy.getCurrentRetryCount();
    }

    public final RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public final void notifyStart() {
        if (mListener != null) {
            mListener.onStart();
        }
    }

    public final void notifyFinish() {
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    public final void notifyCancel() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    public final void notifyRetry() {
        if (mListener != null) {
            mListener.onRetry();
        }
    }

    @Override
    public String toString() {
        return (mIsCanceled ? "[X] " : "[ ] ") + mUrl + " " + getPriority() + " " + mSequence;
    }

    public final void setListener(RequestListener<T> listener) {
        this.mListener = listener;
    }

    /**
     * Default priority is 2, or what setPriority set. Subclasses override this, and a higher value
     * is dequeued earlier.
     */
    public int getPriority() {
        return mPriority;
    }

    public final Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * An absent content stream yields an empty array rather than null, so on a normal return the
     * result is never null.
     */
    public byte[] getResponseBytes(NetworkRequest networkRequest, ResponseDelivery delivery) throws IOException, a_2 {

        byte[] responseData = null;
        if (networkRequest.getContent() != null) {
            responseData = readBody(networkRequest);
        } else {
            responseData = new byte[0];
        }

        return responseData;
    }

    // Reads the whole content, unwrapping gzip when the headers say so.
    private byte[] readBody(NetworkRequest networkRequest) throws IOException, a_2 {
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        byte[] responseBytes = null;
        try {
            inputStream = networkRequest.getContent();
            // When the headers mark the body as gzip, the raw stream is wrapped in GZIPInputStream
            // once, skipping streams that already are one, so the bytes read are decompressed.
            if (HttpHeaderUtils.isGzipped(networkRequest.getHeaders())) {
                if (!(inputStream instanceof GZIPInputStream)) {
                    inputStream = new GZIPInputStream(inputStream);
                }
            }

            if (inputStream == null) {
                LogUtil.d(TAG, "responseToBytes-->response.getContent() == null");
                throw new a_2(a_2.NO_CONTENT, null);
            }

            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((count = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            responseBytes = baos.toByteArray();
        } finally {
            // Close failures are only logged, so a body already read is still returned.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                LogUtil.d(TAG, "responseToBytes InputStream close error!");
            }
        }
        return responseBytes;
    }

    public final void deliverResponse(Response<T> response) {
        if (mListener != null) {
            mListener.deliverResponse(response);
        }
    }

    public final void deliverError(a_2 error) {
        if (mListener != null) {
            mListener.deliverError(error);
        }
    }

    public final void deliverProgress(long count, long max) {
        if (mListener != null) {
            mListener.deliverProgress(count, max);
        }
    }

    public final Request<?> setRequestQueue(j requestQueue) {
        mRequestQueue = requestQueue;
        return this;
    }

    public final Request<?> setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    /**
     * Removing first and then putting leaves a single entry holding the new value.
     */
    public final void addHeader(String key, String value) {
        mHeaders.remove(key);
        mHeaders.put(key, value);
    }

    /**
     * Logs the reason and, when a queue was attached through setRequestQueue, passes this request
     * to its b method.
     */
    public final void logAndFinish(String msg) {
        LogUtil.i(TAG, "request finish with " + msg);
        if (mRequestQueue != null) {
            mRequestQueue.b(this);
        }
    }
}
