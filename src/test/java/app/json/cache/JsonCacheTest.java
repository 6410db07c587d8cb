/*
 * Checks that JsonCache writes entries to storage, so that a fresh instance reads them, and that
 * its in-memory map holds at most 1000 entries while evicted keys still load. AppContextHolder is
 * initialised before any JsonCache is built.
 */
package app.json.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import app.core.AppContextHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonCacheTest {
    @Test
    public void keepsEntriesAcrossInstancesAndAtMost1000InMemory() throws Exception {
        AppContextHolder.getInstance().init(RuntimeEnvironment.getApplication(), "app");
        new JsonCache().save(new JSONObject().put("a", new JSONObject().put("v", 1)), true);
        JsonCache cache = new JsonCache();
        assertEquals(1, cache.load("a").getInt("v"));
        JSONObject many = new JSONObject();
        for (int i = 0; i < 1000; i++) {
            many.put("k" + i, new JSONObject());
        }
        cache.save(many, false);
        // After 1000 new keys the memory holds exactly 1000 entries and "a" has left it, yet load
        // still returns it from storage.
        assertEquals(1000, cache.toJsonArray().length());
        assertNull(cache.memory.get("a"));
        assertEquals(1, cache.load("a").getInt("v"));
    }
}
