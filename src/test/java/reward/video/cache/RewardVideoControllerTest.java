/*
 * Runs the reward-video cache flow against a local HTTP server. Each Load builds a
 * RewardVideoController for a fresh unit and has CampaignResourceManager download its campaign
 * files and templates on a handler thread. Every listener callback is recorded as one line in
 * events. The tests check that a load ends in exactly one success or one failure, whatever order
 * its downloads finish in. They also check which error code each broken setup yields, that a
 * failure leaves nothing cached for the unit, and which form bodies reach the report URL.
 */
package reward.video.cache;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import app.core.AppContextHolder;
import app.directory.DirectoryManager;
import app.download.DownloadConfig;
import app.download.callback.RewardVideoListener;
import app.download.manager.DownloadManager;
import sdk.config.reward.download.CampaignResourceManager;
import sdk.config.reward.download.PreloadReadyChecker;
import sdk.config.reward.report.RewardReportUtil;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.out.MBridgeIds;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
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
public class RewardVideoControllerTest {
    /**
     * Numbers units across all Load instances, so no two loads in the process share a unit.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    /**
     * Synchronized because the listener proxy and the server's handler may append from other
     * threads while the test thread reads.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private final CampaignResourceManager resources = CampaignResourceManager.getInstance();
    /**
     * Prefix that keeps this run's unit names, and so the cached file names, apart from those of
     * other runs.
     */
    private final String run = "t" + System.nanoTime();
    private HttpServer server;
    private HandlerThread thread;
    private Handler handler;

    // Paths under /missing are 404; /report records the body; anything else is served.
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The request body is read in full before the reply is sent, so report bodies can
                // be stored.
                for (int b; (b = in.read()) != -1; ) body.write(b);
            }
            if (path.startsWith("/report")) reports.add(body.toString("UTF-8"));
            byte[] answer = ("content of " + path).getBytes(UTF_8);
            // Every path gets a small body naming it and only the status differs; for example,
            // /missing/x answers 404 with "content of /missing/x".
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        Application context = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().init(context, "app");
        // Uses the fully qualified app.download.DownloadManager, not the imported one; the name
        // function keeps the last path segment, so /v/<unit>0 is saved as <unit>0.
        app.download.DownloadManager.getInstance().start(context, DownloadConfig.builder().build(),
                url -> url.substring(url.lastIndexOf('/') + 1));
        // Report posts go to the local server, where the /report branch above stores their bodies.
        RewardReportUtil.reportUrl = url("/report");
        thread = new HandlerThread("load");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @After
    public void tearDown() {
        DirectoryManager.instance = null; // the next test's app has other directories
        RewardReportUtil.reportUrl = null;
        thread.quitSafely();
        server.stop(0);
    }

    private String url(String path) {
        // Null stays null, so a campaign without a template gets no template URL.
        return path == null ? null : "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void drain() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // The handler runs tasks in order, so once the marker has run, everything posted before it
        // has run too; five seconds is the limit.
        handler.post(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 500 times, draining the handler and sleeping 10 ms between checks.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            drain();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
        // Two more drains after the condition holds let a task posted by the last finished task
        // run as well, so later assertions see settled state.
        drain();
        drain();
    }

    // One load of a unit: its controller (reporting into events), campaigns, checker and cache listeners.
    private final class Load {
        final String unit = run + "u" + SEQ.incrementAndGet();
        final RewardVideoController controller = new RewardVideoController(RuntimeEnvironment.getApplication(), "p", unit, handler);
        final List<CampaignEx> campaigns = new ArrayList<>();
        final PreloadReadyChecker checker = new PreloadReadyChecker(unit);
        /**
         * big selects the big-template path in both cache listeners; count is passed on unchanged,
         * and a count of 2 with one campaign ends in 3504 below.
         */
        final boolean big;
        final int count;

        // Each campaign: its video path, play template path (or null) and big template path (or null).
        Load(boolean big, int count, String... paths) {
            this.big = big;
            this.count = count;
            // A dynamic proxy records every RewardVideoListener call as "method unitId [second
            // argument]", for example "onVideoLoadSuccess <unit>".
            controller.setRewardVideoListener((RewardVideoListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{RewardVideoListener.class}, (proxy, method, args) -> events.add(method.getName() + " "
                            + ((MBridgeIds) args[0]).getUnitId() + (args.length > 1 ? " " + args[1] : ""))));
            // Paths come in threes, one triple per campaign, and ids use the index of the triple's
            // first path, so two campaigns are c0 and c3.
            for (int i = 0; i < paths.length; i += 3) {
                CampaignEx campaign = new CampaignEx();
                campaign.setId("c" + i);
                campaign.setRequestId(unit + "r");
                campaign.setVideoUrlEncode(url(paths[i] + unit + i));
                campaign.setRewardTemplateMode(paths[i + 1] == null ? null : new CampaignEx.RewardTemplateMode(url(paths[i + 1] + unit)));
                campaign.setMof_template_url(url(paths[i + 2] == null ? null : paths[i + 2] + unit));
                campaigns.add(campaign);
            }
        }

        RewardVideoController.CampaignCacheListener campaignListener() {
            // Only the first campaign is handed over as the main one; the full list reaches the
            // listener through onSuccess or onFailure.
            return new RewardVideoController.CampaignCacheListener(controller, big, campaigns.get(0), checker, count);
        }

        Load downloadCampaigns() throws InterruptedException {
            resources.downloadCampaigns(RuntimeEnvironment.getApplication(), handler, unit, "p", "s", campaigns, campaignListener());
            // Waits for the controller's finished-campaigns flag or a reported failure, whichever
            // comes first.
            await(() -> controller.campaignDownloaded || controller.failureReported);
            return this;
        }

        Load downloadTemplate(String path) throws InterruptedException {
            resources.downloadTemplate(handler, unit, "p", "s", url(path + unit), new RewardVideoController.TemplateCacheListener(controller, campaigns.get(0), campaigns, checker, big, count));
            await(() -> controller.templateDownloaded || controller.failureReported);
            return this;
        }

        void assertFailed(String code) throws InterruptedException {
            await(() -> !events.isEmpty());
            assertEquals(1, events.size());
            assertTrue(events.get(0), events.get(0).startsWith("onVideoLoadFail " + unit + " errorCode: " + code + " "));
            // After a failure, nothing for the unit may remain in the download manager.
            assertNull(DownloadManager.getInstance().getUnitDownloader(unit));
            assertNull(DownloadManager.getInstance().getCampaigns(unit));
            events.clear();
        }
    }

    @Test
    public void aBigTemplateLoadSucceedsOnceWhicheverDownloadFinishesSecond() throws Exception {
        for (boolean templateFirst : new boolean[]{true, false}) {
            Load load = new Load(true, 1, "/v/", null, "/t/big");
            // Either download can run first; the first alone must neither start the template
            // preload nor report anything.
            if (templateFirst) load.downloadTemplate("/t/big"); else load.downloadCampaigns();
            assertTrue(!load.controller.templatePreloadStarted && events.isEmpty());
            if (templateFirst) load.downloadCampaigns(); else load.downloadTemplate("/t/big");
            await(() -> !events.isEmpty());
            assertEquals(Arrays.asList("onVideoLoadSuccess " + load.unit), events);
            assertTrue(DownloadManager.getInstance().isCached(0, load.unit, false));
            events.clear();
        }
    }

    @Test
    public void failedDownloadsAndUnreadyCampaignsEndInOneOnVideoLoadFailWithTheirCodeAndClearTheCache() throws Exception {
        // Each line breaks one part of a load and expects its code: missing video 3201, missing
        // template fetched after the campaigns 3203, missing play template 3301, missing big
        // template named in the campaign 3302, and a count of two with one campaign 3504.
        new Load(false, 1, "/missing/", null, null).downloadCampaigns().assertFailed("3201");
        new Load(true, 1, "/v/", null, "/t/").downloadCampaigns().downloadTemplate("/missing/").assertFailed("3203");
        new Load(false, 1, "/v/", "/missing/", null).downloadCampaigns().assertFailed("3301");
        new Load(true, 1, "/v/", null, "/missing/").downloadTemplate("/t/").downloadCampaigns().assertFailed("3302");
        new Load(true, 2, "/v/", null, "/t/").downloadTemplate("/t/").downloadCampaigns().assertFailed("3504");
        Load notDownloaded = new Load(false, 1, "/v/", "/t/", null);
        // Calling onSuccess when no download has run gives 3502 if the campaign has a play
        // template and 3503 if it has none.
        notDownloaded.campaignListener().onSuccess(notDownloaded.unit, "p", "s", notDownloaded.campaigns);
        notDownloaded.assertFailed("3502");
        notDownloaded = new Load(false, 1, "/v/", null, null);
        notDownloaded.campaignListener().onSuccess(notDownloaded.unit, "p", "s", notDownloaded.campaigns);
        notDownloaded.assertFailed("3503");
    }

    @Test
    public void aLoadReportsOneSuccessAndOneFailureAtMost() throws Exception {
        // Two campaigns, the first with a play template and the second with a video only; they are
        // reported as cids c0%2Cc3, the URL-encoded form of c0,c3.
        Load load = new Load(false, 1, "/v/", "/t/play", null, "/v/", null, null);
        load.downloadTemplate("/t/play").downloadCampaigns();
        await(() -> reports.size() == 1);
        // Repeated callbacks after the load has succeeded: the extra success is ignored, the first
        // failure is reported once with its reason, and the second failure is dropped.
        load.campaignListener().onSuccess(load.unit, "p", "s", load.campaigns);
        load.campaignListener().onFailure(load.unit, "p", "s", load.campaigns, "late");
        load.campaignListener().onFailure(load.unit, "p", "s", load.campaigns, "later");
        await(() -> reports.size() == 2);
        // Leaves time for any extra report or event to arrive before the counts are checked.
        Thread.sleep(200);
        assertEquals(Arrays.asList("onVideoLoadSuccess " + load.unit, "onVideoLoadFail " + load.unit + " errorCode: 3201 errorMessage: campaign resource download failed"), events);
        assertEquals(2, reports.size());
        assertTrue(reports.toString(), reports.get(0).startsWith("key=load_success&unit_id=" + load.unit + "&cids=c0%2Cc3"));
        assertTrue(reports.toString(), reports.get(1).startsWith("key=load_fail&unit_id=" + load.unit + "&reason=late"));
    }
}
