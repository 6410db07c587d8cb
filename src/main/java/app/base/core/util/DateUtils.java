/*
 * Formats timestamps given in seconds as day strings.
 */
package app.base.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public final class DateUtils {
    /** 秒级时间戳转为 yyyy-MM-dd */
    public static String formatDate(long seconds) {
        // Date takes milliseconds, so 86400 seconds becomes 86400000 ms, which is 1970-01-02 in
        // UTC; the formatter uses the default time zone, which can shift the day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
