/*
 * Caches JSONObject values by String key and evicts the least recently used entries once the count
 * passes maxSize. The map runs in access order, so each get or put moves its key to the tail and
 * the head is always the eldest entry. put counts new keys in size and then calls trimToSize,
 * which removes entries from the head until size is at most the limit. evictAll reuses the same
 * loop with a limit of -1 to empty the cache. Every map access happens while holding the lock on
 * this.
 */
package app.cache;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 缓存实现类，实现缓存功能
 */
public final class LruCache implements Cache<String, JSONObject> {
    public final LinkedHashMap<String, JSONObject> map;

    public int size;

    public final int maxSize;

    /**
     * 缓存实例化对象
     *
     * @param maxSize 最大缓存数
     */
    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // The third argument true selects access order, so both get and put reorder entries.
        this.map = new LinkedHashMap<>(0, 0.75f, true);
    }

    /**
     * 按给定键查找缓存值
     *
     * @param key 缓存键
     * @return 缓存值
     */
    @Override
    public final JSONObject get(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }

        synchronized (this) {
            // In access-order mode, get moves the key to the tail and so changes the map, which is
            // why it needs the lock like a write.
            return map.get(key);
        }
    }

    /**
     * 放入缓存
     *
     * @param key   缓存键
     * @param value 缓存值
     */
    @Override
    public final boolean put(String key, JSONObject value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }

        synchronized (this) {
            // Example: a new key takes size from 2 to 3; replacing an existing key goes from 3 to
            // 4 and back to 3.
            size++;
            JSONObject previous = map.put(key, value);
            if (previous != null) {
                size--;
            }
        }

        // Runs after the put lock is released; each loop pass in trimToSize takes the lock again.
        trimToSize(maxSize);
        return true;
    }

    /**
     * 修剪余量至最大缓存容量
     *
     * @param maxSize 最大缓存容量
     */
    private void trimToSize(int maxSize) {
        while (true) {
            String key;
            synchronized (this) {
                // Throws IllegalStateException if size is negative, or if the map is empty while
                // size is not zero.
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(
                            getClass().getName()
                                    + ".sizeOf() is reporting inconsistent results!");
                }

                // Example: with maxSize 2 and 3 entries, one pass removes the eldest and the next
                // pass stops.
                if (size <= maxSize || map.isEmpty()) {
                    break;
                }
                Map.Entry<String, JSONObject> toEvict = map.entrySet().iterator().next();
                if (toEvict == null) {
                    break;
                }
                key = toEvict.getKey();
                try {
                    map.remove(key);
                    size--;
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * 清空所有数据
     */
    @Override
    public final void evictAll() {
        // A limit of -1 is never reached by size, so the loop ends only when the map is empty.
        trimToSize(-1);
    }


    /**
     * 查找所有键
     *
     * @return 所有键集合
     */
    public final Collection<String> keys() {
        synchronized (this) {
            // Copied under the lock so the caller can iterate without holding it; the HashSet
            // drops the access order.
            return new HashSet<>(map.keySet());
        }
    }

    /**
     * 重写toString输出
     *
     * @return toString
     */
    @Override
    public synchronized final String toString() {
        return String.format("LruCache[maxSize=%d]", maxSize);
    }
}
