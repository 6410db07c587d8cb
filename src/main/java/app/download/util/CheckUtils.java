package app.download.util;

/**
 * Null test usable as a method reference or predicate.
 */
public final class CheckUtils {
    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
