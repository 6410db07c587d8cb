/*
 * Checks LRU eviction at capacity two. Reading "a" after putting "a" and "b" makes "b" the eldest,
 * so putting "c" evicts "b". Re-putting "c" replaces it without growing size, and evictAll empties
 * the cache.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class LruCacheTest {
    @Test
    public void keepsAtMostItsSizeAndEvictsTheLeastRecentlyUsed() {
        LruCache cache = new LruCache(2);
        cache.put("a", new JSONObject());
        cache.put("b", new JSONObject());
        cache.get("a");
        cache.put("c", new JSONObject());
        assertEquals(2, cache.keys().size());
        assertNull(cache.get("b"));
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("c"));
        cache.put("c", new JSONObject());
        assertEquals(2, cache.size);
        cache.evictAll();
        assertEquals(0, cache.keys().size());
    }
}
