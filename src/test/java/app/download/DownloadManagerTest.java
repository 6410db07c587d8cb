/*
 * Exercises the file DownloadManager against a loopback HttpServer started for each test. The
 * server logs every request's path and Range header into hits. A semaphore gate, which starts with
 * no permits, lets a test hold /slow responses halfway and /block responses before any byte is
 * sent. The manager is started with a namer that keeps the url's last path segment, so each
 * download's name and file name are that segment, saved under the temporary folder. Recorder
 * latches let tests wait for callbacks, while hitsOf and awaitStatus poll for what has none.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.download.queue.DownloadCore;
import app.download.queue.DownloadRequest;

import com.mbridge.msdk.foundation.download.DownloadPriority;
import com.mbridge.msdk.foundation.download.DownloadProgress;
import com.mbridge.msdk.foundation.download.DownloadStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {
    /**
     * 200,000 bytes filled as i % 251, so a chunk written at a wrong offset differs unless the
     * shift is a multiple of 251.
     */
    private static final byte[] CONTENT = new byte[200_000];
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Written from server threads and read by the tests, hence synchronized.
     */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());
    private final Semaphore gate = new Semaphore(0);
    private final DownloadManager manager = DownloadManager.getInstance();
    private HttpServer server;

    static {
        for (int i = 0; i < CONTENT.length; i++) {
            CONTENT[i] = (byte) (i % 251);
        }
    }

    // /file serves CONTENT with ranges, /slow stops halfway and /block at the start until the gate
    // opens, anything else is 404.
    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free ephemeral port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        manager.start(RuntimeEnvironment.getApplication(), DownloadConfig.builder().build(),
                url -> url.substring(url.lastIndexOf('/') + 1));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        hits.add(path + " " + range);
        try (OutputStream out = exchange.getResponseBody()) {
            if (path.startsWith("/block")) {
                // Waits up to ten seconds for a permit, so an unreleased gate stalls a server
                // thread but never holds it for good.
                gate.tryAcquire(10, TimeUnit.SECONDS);
            }
            // The start comes from the Range header's digits: "bytes=1000-" gives 1000, and no
            // header means 0.
            int start = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (!path.matches("/(file|slow|block)/.*") || start >= CONTENT.length) {
                // A start at or past the end, as when a file is already complete, gets 416; an
                // unknown path gets 404.
                exchange.sendResponseHeaders(start > 0 ? 416 : 404, -1);
                return;
            }
            // Resumed requests get 206 and only the remaining length.
            exchange.sendResponseHeaders(start > 0 ? 206 : 200, CONTENT.length - start);
            // For /slow the first write stops at 100,000 bytes; otherwise half equals start and
            // the first write is empty.
            int half = path.startsWith("/slow") ? CONTENT.length / 2 : start;
            out.write(CONTENT, start, half - start);
            out.flush();
            if (path.startsWith("/slow")) {
                gate.tryAcquire(10, TimeUnit.SECONDS);
            }
            out.write(CONTENT, half, CONTENT.length - half);
        } catch (Exception ignored) {
            // the client went away
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private DownloadRequest request(String url, DownloadPriority priority, Recorder recorder) {
        return manager.createRequest(new DownloadResource<>(url, null)).setUrl(url)
                .setPath(folder.getRoot().getPath()).setPriority(priority)
                .setDownloadListener(recorder).setProgressListener(recorder).build();
    }

    private List<String> hitsOf(String prefix, int count) throws InterruptedException {
        // Polls for up to about five seconds and returns whatever matched, so callers assert on
        // the size or the content.
        for (int i = 0; i < 200 && hits.stream().filter(h -> h.startsWith(prefix)).count() < count; i++) {
            Thread.sleep(25);
        }
        // Copied under the list's lock, as iterating a synchronizedList requires.
        synchronized (hits) {
            return hits.stream().filter(h -> h.startsWith(prefix)).collect(Collectors.toList());
        }
    }

    private void awaitStatus(String name, DownloadStatus status) throws InterruptedException {
        // Polls for up to about two seconds, then asserts the final status.
        for (int i = 0; i < 200 && manager.getStatus(name) != status; i++) {
            Thread.sleep(10);
        }
        assertEquals(status, manager.getStatus(name));
    }

    @Test
    public void downloadsToTheNamedPathReportingProgressAndCompletion() throws Exception {
        Recorder recorder = new Recorder(1);
        // computeName returns the name the namer gave and queues the download.
        String name = request(url("/slow/a.bin"), DownloadPriority.MEDIUM, recorder).computeName();
        assertEquals("a.bin", name);
        assertTrue(recorder.progressed.await(10, TimeUnit.SECONDS));
        // Mid-transfer, with half the bytes flushed, the manager still reports QUEUED.
        assertEquals(DownloadStatus.QUEUED, manager.getStatus(name));
        gate.release();
        assertTrue(recorder.completed.await(10, TimeUnit.SECONDS));
        assertEquals(new File(folder.getRoot(), "a.bin").getAbsolutePath(), manager.getPath(name));
        assertArrayEquals(CONTENT, Files.readAllBytes(new File(manager.getPath(name)).toPath()));
        assertEquals(CONTENT.length, recorder.progress.totalBytes);
        // Once the download is done its name is forgotten, so its status reads UNKNOWN.
        awaitStatus(name, DownloadStatus.UNKNOWN);
    }

    @Test
    public void resumesWithARangeFromTheBytesOnDisk() throws Exception {
        // 1000 bytes already on disk make the request ask for bytes=1000-, and the server sends
        // only the remaining 199,000.
        Files.write(new File(folder.getRoot(), "b.bin").toPath(), Arrays.copyOf(CONTENT, 1000));
        Recorder recorder = new Recorder(1);
        String name = request(url("/file/b.bin"), DownloadPriority.MEDIUM, recorder).computeName();
        assertTrue(recorder.completed.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("/file/b.bin bytes=1000-"), hits);
        assertArrayEquals(CONTENT, Files.readAllBytes(new File(manager.getPath(name)).toPath()));
    }

    @Test
    public void cancelStopsTheRunningDownloadAndFreesItsName() throws Exception {
        Recorder recorder = new Recorder(1);
        String name = request(url("/slow/c.bin"), DownloadPriority.MEDIUM, recorder).computeName();
        assertTrue(recorder.progressed.await(10, TimeUnit.SECONDS));
        // Cancels while the server holds the second half; releasing the gate afterwards frees the
        // server thread.
        manager.cancel(name);
        gate.release();
        assertTrue(recorder.finished.await(10, TimeUnit.SECONDS));
        // The file keeps only the bytes received before the cancel, and onComplete never fires.
        assertTrue(new File(manager.getPath(name)).length() < CONTENT.length);
        assertEquals(1, recorder.completed.getCount());
        awaitStatus(name, DownloadStatus.UNKNOWN);
    }

    @Test
    public void aSecondRequestForTheSameNameWaitsForTheFirst() throws Exception {
        Recorder recorder = new Recorder(2);
        String name = request(url("/block/d.bin"), DownloadPriority.MEDIUM, recorder).computeName();
        hitsOf("/block/d.bin", 1);
        // Same url, and so the same name, while the first request is still blocked at the server.
        DownloadRequest second = request(url("/block/d.bin"), DownloadPriority.MEDIUM, recorder);
        second.computeName();
        assertEquals(DownloadStatus.DELAY, second.getStatus());
        assertEquals(0, second.getDownloadedBytes());
        // The deferred request has downloaded nothing and holds no future.
        assertNull(second.future);
        // Two permits, one for each request's wait at /block. The second starts only after the
        // first ends, finds the whole file on disk and gets 416 for bytes=200000-, which still
        // counts as completion.
        gate.release(2);
        assertTrue(recorder.completed.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("/block/d.bin null", "/block/d.bin bytes=" + CONTENT.length + "-"), hits);
        assertArrayEquals(CONTENT, Files.readAllBytes(new File(manager.getPath(name)).toPath()));
    }

    @Test
    public void waitingRequestsStartByPriorityThenArrival() throws Exception {
        // The pool's core size is how many downloads can run at once; that many /block requests
        // occupy every thread.
        int threads = DownloadCore.getInstance().getExecutorSupplier().getPriorityExecutor().getCorePoolSize();
        Recorder recorder = new Recorder(threads + 4);
        for (int i = 0; i < threads; i++) {
            request(url("/block/p" + i), DownloadPriority.MEDIUM, recorder).computeName();
        }
        assertEquals(threads, hitsOf("/block/", threads).size());
        // Queued while all threads are busy, in the order low, medium, high, medium.
        request(url("/file/low"), DownloadPriority.LOW, recorder).computeName();
        request(url("/file/medium1"), DownloadPriority.MEDIUM, recorder).computeName();
        request(url("/file/high"), DownloadPriority.HIGH, recorder).computeName();
        request(url("/file/medium2"), DownloadPriority.MEDIUM, recorder).computeName();
        // One permit frees one thread, which then runs the four fast /file requests one by one.
        // The hits therefore show the start order: HIGH first, MEDIUM in arrival order, LOW last.
        gate.release();
        assertEquals(Arrays.asList("/file/high null", "/file/medium1 null", "/file/medium2 null",
                "/file/low null"), hitsOf("/file/", 4));
        // Frees the remaining blocked threads; the extra permit is never taken.
        gate.release(threads);
        assertTrue(recorder.completed.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aRequestCancelledWhileWaitingForAThreadEndsAndFreesItsName() throws Exception {
        int threads = DownloadCore.getInstance().getExecutorSupplier().getPriorityExecutor().getCorePoolSize();
        for (int i = 0; i < threads; i++) {
            request(url("/block/w" + i), DownloadPriority.MEDIUM, new Recorder(1)).computeName();
        }
        assertEquals(threads, hitsOf("/block/", threads).size());
        Recorder cancelled = new Recorder(1);
        String name = request(url("/file/g.bin"), DownloadPriority.MEDIUM, cancelled).computeName();
        // Cancelled before any thread took it, so the server never sees it.
        manager.cancel(name);
        Recorder again = new Recorder(1);
        // A new request under the same name, made after the cancel.
        request(url("/file/g.bin"), DownloadPriority.MEDIUM, again).computeName();
        assertTrue(cancelled.finished.await(10, TimeUnit.SECONDS));
        gate.release(threads);
        assertTrue(again.completed.await(10, TimeUnit.SECONDS));
        // Only the second request ever reached the server, with no Range header since nothing was
        // on disk.
        assertEquals(Arrays.asList("/file/g.bin null"), hitsOf("/file/", 1));
        assertArrayEquals(CONTENT, Files.readAllBytes(new File(manager.getPath(name)).toPath()));
    }

    @Test
    public void aBrokenUrlEndsInOnError() throws Exception {
        Recorder recorder = new Recorder(1);
        // A 404 and an unsupported scheme each end in onError, which counts failed down from two;
        // completed stays at one.
        request(url("/missing/e.bin"), DownloadPriority.MEDIUM, recorder).computeName();
        request("no-such-scheme://f.bin", DownloadPriority.MEDIUM, recorder).computeName();
        assertTrue(recorder.failed.await(10, TimeUnit.SECONDS));
        assertEquals(1, recorder.completed.getCount());
    }

    /**
     * One listener for both download and progress callbacks; completed counts the expected
     * downloads, and failed expects two errors.
     */
    private static class Recorder implements DownloadListener<Object>, ProgressListener<Object> {
        final CountDownLatch completed;
        final CountDownLatch failed = new CountDownLatch(2);
        final CountDownLatch finished = new CountDownLatch(1);
        final CountDownLatch progressed = new CountDownLatch(1);
        /**
         * volatile because it is written on a download thread and read on the test thread.
         */
        volatile DownloadProgress progress;

        Recorder(int downloads) {
            completed = new CountDownLatch(downloads);
        }

        @Override
        public void onComplete(DownloadResource<Object> callback) {
            completed.countDown();
        }

        @Override
        public void onError(DownloadResource<Object> callback, DownloadError error) {
            assertNotNull(error.getError());
            failed.countDown();
        }

        @Override
        public void onFinish(DownloadResource<Object> callback) {
            finished.countDown();
        }

        @Override
        public void onCancel(DownloadResource<Object> callback) { }

        @Override
        public void onProgress(DownloadResource<Object> callback, DownloadProgress progress) {
            this.progress = progress;
            progressed.countDown();
        }
    }
}
