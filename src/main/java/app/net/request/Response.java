/*
 * Carries either parsed data with the network response it came from, or an error; success and
 * failure pick the matching constructor, and fields it does not set stay null.
 */
package app.net.request;

import app.net.request.network.NetworkResponse;

import com.mbridge.msdk.foundation.same.net.a.a_2;

public final class Response<T> {

    public T data = null;
    public a_2 error = null;
    public NetworkResponse nativeResponse = null;

    public static <T> Response<T> success(T data, NetworkResponse networkResponse) {
        return new Response<>(data, networkResponse);
    }

    public static <T> Response<T> failure(a_2 error) {
        return new Response<>(error);
    }

    public Response(T result, NetworkResponse networkResponse) {
        data = result;
        nativeResponse = networkResponse;
    }

    public Response(a_2 error) {
        this.error = error;
    }

}
