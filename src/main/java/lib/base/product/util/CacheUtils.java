/*
 * Adds up the internal and external cache directories recursively and formats the total in KB, MB
 * or GB. Clearing empties both directories but keeps the directories themselves.
 */
package lib.base.product.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** 应用缓存（内部与外部缓存目录）：大小的文字（如 "1.2MB"，空为 "0MB"）与清除 */
public final class CacheUtils {
    public static String getTotalCacheSize(Context context) {
        // The external cache directory can be null; size counts null as 0.
        long size = size(context.getCacheDir()) + size(context.getExternalCacheDir());
        if (size <= 0) return "0MB";
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int i = 0;
        // Example: 1,572,864 bytes is 1536 KB, which becomes 1.5, so "1.5MB". 2,097,152 bytes
        // gives 2.0, which stripTrailingZeros turns into "2MB". 512 bytes gives "0.5KB". Sizes
        // above 1024 GB stay in GB.
        for (; value >= 1024 && i < units.length - 1; i++) value /= 1024;
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + units[i];
    }

    public static void clearAllCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) size += size(child);
        return size;
    }

    /** 删除目录里的内容，目录本身保留 */
    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            clear(child);
            // Children are emptied first because a non-empty directory cannot be deleted; failed
            // deletions are ignored.
            child.delete();
        }
    }
}
