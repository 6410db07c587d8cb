// Stands in for the outside ad SDK's network error (com.mbridge.msdk.foundation.same.net.a.a_2): a code and the answer, if any.
package com.mbridge.msdk.foundation.same.net.a;

import app.net.request.network.NetworkResponse;

public class a_2 extends Exception {
    public static final int NETWORK = 1;
    public static final int TIMEOUT = 2;
    public static final int STATUS = 3;
    public static final int PARSE = 4;
    public static final int NO_CONTENT = 7;

    public final int a;
    public final NetworkResponse b;

    public a_2(int code, NetworkResponse response) {
        super("error " + code + (response != null ? " status " + response.statusCode : ""));
        a = code;
        b = response;
    }
}
