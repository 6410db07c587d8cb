/*
 * A header helper that FileDownloader uses to decide whether a body needs unzipping.
 */
package app.net.request.util;

import java.util.Map;

public final class HttpHeaderUtils {
    // True when the Content-Encoding header (any letter case) says gzip.
    public static boolean isGzipped(Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Scans every entry instead of calling get, so it also works for maps with
            // case-sensitive keys. Only the exact value gzip counts: "x-gzip" or "gzip, br" give
            // false.
            if ("Content-Encoding".equalsIgnoreCase(header.getKey()) && "gzip".equalsIgnoreCase(header.getValue())) {
                return true;
            }
        }
        return false;
    }
}
