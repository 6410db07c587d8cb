/*
 * Checks that a download unit fetches its campaigns' videos, resumes a paused video with a ranged
 * request, reports the unit ready once, and then caches the campaigns. A loopback HttpServer
 * serves one fixed byte array; unranged "/slow/" requests are held on a shared semaphore, so tests
 * can pause downloads midway or keep download threads busy. The download subsystem is started in
 * setUp, and each test then builds campaigns that point at the server and registers them under one
 * unit with a callback that records results. Tests poll with await and then check the callbacks,
 * the server hits, the written file and the cache calls.
 */
package app.download.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.directory.DirectoryManager;
import app.download.DownloadConfig;
import app.download.callback.DownloadCallback;
import app.download.queue.DownloadCore;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.videocommon.download.a_2;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CampaignDownloadTest {
    /**
     * 100000 bytes, so a held "/slow/" request sends bytes 0 to 49999 and then waits before
     * sending 50000 to 99999.
     */
    private static final byte[] VIDEO = new byte[100_000];
    /**
     * Each server hit is stored as "path range", for example "/slow/1unit…mp4 null" for a request
     * with no Range header; the handler runs on pool threads, so the list is synchronized.
     */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled by the unit's callback with "unitId requestId" on success or "error message" on
     * failure, so its size counts how many times the callback fired.
     */
    private final List<String> ready = Collections.synchronizedList(new ArrayList<>());
    /**
     * Starts with no permits, so every unranged "/slow/" request waits after its first half until
     * a test or tearDown releases a permit.
     */
    private final Semaphore gate = new Semaphore(0);
    private final DownloadManager manager = DownloadManager.getInstance();
    /**
     * A fresh unit id for each test instance, which also makes every video url, and so the name
     * the url mapper gives it, different between tests.
     */
    private final String unit = "unit" + System.nanoTime();
    private HttpServer server;

    // /slow/ sends half the video and waits for the gate before the rest; a Range gets the rest at once.
    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for a free loopback port, which campaign() reads back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool gives each request its own thread, so a handler blocked on the gate does
        // not delay the ranged request that resumes the same video.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            hits.add(exchange.getRequestURI().getPath() + " " + range);
            // Strips every non-digit from the header, so "bytes=50000-" gives start 50000; with no
            // header the response begins at byte 0.
            int start = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // Only an unranged "/slow" request gets a split point, 100000 / 2 = 50000; otherwise
            // half equals start and the whole remainder is written without waiting.
            int half = range == null && exchange.getRequestURI().getPath().startsWith("/slow") ? VIDEO.length / 2 : start;
            try (OutputStream out = exchange.getResponseBody()) {
                // A ranged request gets 206 with the remaining length, for example 206 and 50000
                // for start 50000; an unranged one gets 200 and 100000.
                exchange.sendResponseHeaders(start > 0 ? 206 : 200, VIDEO.length - start);
                out.write(VIDEO, start, half - start);
                out.flush();
                if (half > start) {
                    // If no permit comes within 10 seconds, the timeout result is ignored and the
                    // rest of the body is still sent.
                    gate.tryAcquire(10, TimeUnit.SECONDS);
                }
                out.write(VIDEO, half, VIDEO.length - half);
            } catch (Exception ignored) {
                // the client went away
            }
        });
        server.start();
        // The third argument maps a url to the text after its last slash, so
        // ".../slow/1unit123.mp4" becomes "1unit123.mp4".
        app.download.DownloadManager.getInstance().start(RuntimeEnvironment.getApplication(), DownloadConfig.builder().build(),
                url -> url.substring(url.lastIndexOf('/') + 1));
    }

    @After
    public void tearDown() {
        DirectoryManager.instance = null; // the next test's app has other directories
        // Frees handlers that are still waiting on the gate, so their threads can end before the
        // server stops without delay.
        gate.release(5);
        server.stop(0);
    }

    private CampaignEx campaign(String id, String path) {
        CampaignEx campaign = new CampaignEx();
        campaign.setId(id);
        campaign.setRequestId("r1");
        // The path and the unit id are joined with no separator, for example "/slow/1" gives
        // "/slow/1unit…mp4", which still starts with "/slow" and is therefore held by the handler.
        campaign.setVideoUrlEncode("http://127.0.0.1:" + server.getAddress().getPort() + path + unit + ".mp4");
        return campaign;
    }

    private List<CampaignEx> download(String slowOrFile) {
        return download(Arrays.asList(campaign("c1", slowOrFile), campaign("c2", "/file/2")));
    }

    private List<CampaignEx> download(List<CampaignEx> campaigns) {
        // Results are seen only through the ready list; the list passed in is returned, so a test
        // can give the same campaigns to cacheCampaigns later.
        manager.getOrCreateDownloader(RuntimeEnvironment.getApplication(), unit, campaigns, 94, new DownloadCallback() {
            public void onUnitReady(String adUnitId, String requestId) { ready.add(adUnitId + " " + requestId); }
            public void onError(String message) { ready.add("error " + message); }
        });
        manager.startUnit(unit);
        return campaigns;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 500 times with 10 ms between checks, about 5 seconds, and then asserts the
        // condition once more, so a timeout fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aUnitsCampaignsAreDownloadedCachedAndReadyWithManualPauseAndResume() throws Exception {
        List<CampaignEx> campaigns = download("/slow/1");
        // Takes the first task of the unit's first task map; the later file comparison uses this
        // task's path.
        a_2 slow = manager.getUnitDownloader(unit).getTaskMaps().get(0).values().iterator().next();
        await(() -> slow.f() > 0);
        manager.pauseAll(true);
        manager.resumeAll(true); // an automatic resume leaves a manual pause alone
        assertEquals(UnitDownloader.PAUSED, slow.state);
        manager.resumeAll(false);
        assertEquals(UnitDownloader.RUNNING, slow.state);
        // Frees the handler of the first, unranged request if it is still waiting.
        gate.release();
        await(() -> ready.size() == 1);
        assertEquals(Arrays.asList(unit + " r1"), ready);
        // At least one "/slow/1" hit carries a Range header, which shows the video continued from
        // an offset rather than restarting from byte 0.
        assertTrue(hits.toString(), hits.stream().anyMatch(hit -> hit.startsWith("/slow/1" + unit + ".mp4 bytes=")));
        assertArrayEquals(VIDEO, Files.readAllBytes(Paths.get(slow.path)));
        assertTrue(manager.isCached(0, unit, false));
        // With both campaigns downloaded, a required count of 2 succeeds and stores both campaigns
        // under the unit.
        assertTrue(manager.cacheCampaigns(0, unit, false, 2, true, 1, campaigns));
        assertEquals(2, manager.getCampaigns(unit).size());
        assertEquals(100, manager.getProgressByUrl("any", slow.g().getVideoUrlEncode()));
    }

    @Test
    public void aVideoWaitingForAThreadWhenPausedIsDownloadedAfterResume() throws Exception {
        // The pool's core size; one campaign more than this means at least one video has to wait
        // for a free thread.
        int threads = DownloadCore.getInstance().getExecutorSupplier().getPriorityExecutor().getCorePoolSize();
        List<CampaignEx> campaigns = new ArrayList<>();
        for (int i = 0; i <= threads; i++) {
            campaigns.add(campaign("c" + i, "/slow/" + i));
        }
        download(campaigns);
        // Once there are as many hits as threads, every thread holds a slow request and the extra
        // video is still queued when pauseAll runs.
        await(() -> hits.size() == threads);
        manager.pauseAll(true);
        manager.resumeAll(false);
        // For a pool of 4 this releases 9 permits, so held handlers and any later unranged slow
        // requests can all finish.
        gate.release(2 * threads + 1);
        await(() -> ready.size() == 1);
        assertEquals(Arrays.asList(unit + " r1"), ready);
        assertTrue(manager.isCached(0, unit, false));
    }

    @Test
    public void cacheCampaignsNeedsMinCacheCountMatchesOnlyForAVideoRequestType() throws Exception {
        List<CampaignEx> campaigns = download("/file/1");
        await(() -> ready.size() == 1);
        // Only two campaigns exist, so asking for 3 with these last two arguments fails, and the
        // unit stores nothing.
        assertFalse(manager.cacheCampaigns(0, unit, false, 3, true, 1, campaigns));
        assertNull(manager.getCampaigns(unit));
        // Differs from the failing call only in the sixth argument, and the next call only in the
        // fifth; both succeed with the same two campaigns.
        assertTrue(manager.cacheCampaigns(0, unit, false, 3, true, 0, campaigns));
        assertTrue(manager.cacheCampaigns(0, unit, false, 3, false, 1, campaigns));
        // A single campaign whose video was never downloaded fails even when the required count is
        // 1, and the two stored campaigns stay.
        assertFalse(manager.cacheCampaigns(0, unit, false, 1, true, 1, Arrays.asList(campaign("c3", "/file/3"))));
        assertEquals(2, manager.getCampaigns(unit).size());
    }
}
