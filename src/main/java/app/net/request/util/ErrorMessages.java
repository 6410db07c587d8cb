/*
 * Turns an a_2 error code into an English message for display.
 */
package app.net.request.util;

import com.mbridge.msdk.foundation.same.net.a.a_2;

public final class ErrorMessages {
    public static String getMessage(int code) {
        switch (code) {
            case a_2.NETWORK:
                return "Network connection failed";
            case a_2.TIMEOUT:
                return "Network request timed out";
            case a_2.STATUS:
                return "Server answered with an error status";
            case a_2.PARSE:
                return "Server answer could not be read";
            case a_2.NO_CONTENT:
                return "Server answer has no content";
            default:
                // Any other code N gives "Unknown network error N", so the number stays visible.
                return "Unknown network error " + code;
        }
    }
}
