/*
 * Runs RequestManager against a local HttpServer. The tests check that a text request delivers its
 * body on the main thread and that a gzip body arrives decoded. They also check that a 404 and a
 * refused connection reach onFailure with the matching error message, and that the file downloader
 * writes the body to disk. setUp calls RequestManager.init before any request. Each request is
 * added, and then await() alternately runs main-looper tasks and sleeps, because the network work
 * runs on other threads and its answer is posted to the main looper.
 */
package app.net.request;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import app.net.request.network.NetworkResponse;
import app.net.request.text.TextResponseHandler;
import app.net.request.util.ErrorMessages;

import com.mbridge.msdk.foundation.same.net.a.a_2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestManagerTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Every path answers "answer " plus its path, so each test can tell which request it
            // got; /missing sends that same body with status 404.
            byte[] body = ("answer " + path).getBytes(UTF_8);
            int status = path.equals("/missing") ? 404 : 200;
            // For /gzip the body is compressed and flagged with Content-Encoding, so getting the
            // plain text back proves that the client decodes it.
            if (path.equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // The length sent is the byte count actually written, which for /gzip is the
            // compressed size.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        RequestManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Minimal request that decodes the raw response bytes as UTF-8 text.
     */
    static class Text extends Request<String> {
        Text(String url, RequestListener<String> listener) {
            super(0, url, listener);
        }

        @Override
        public Response<String> parseNetworkResponse(NetworkResponse response) {
            return Response.success(new String(response.data, UTF_8), response);
        }
    }

    private static TextResponseHandler handler(AtomicReference<String> result) {
        return new TextResponseHandler() {
            // The success callback also asserts that it runs on the main thread. Failures are
            // stored with a prefix so a test can tell the two paths apart.
            public void onSuccess(String response) { assertTrue(Looper.getMainLooper().isCurrentThread()); result.set(response); }
            public void onFailure(String errorMessage) { result.set("failure: " + errorMessage); }
        };
    }

    private static String get(String url) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        RequestManager.addRequest(new Text(url, handler(result)));
        return await(result);
    }

    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Up to 500 rounds of about 10 ms each gives a request roughly five seconds; on timeout
        // the result stays null and the caller's assertion fails.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void textRequestGetsTheBodyOnTheMainThread() throws Exception {
        assertEquals("answer /hello", get(base + "/hello"));
    }

    @Test
    public void gzipBodyArrivesUnzipped() throws Exception {
        assertEquals("answer /gzip", get(base + "/gzip"));
    }

    @Test
    public void errorStatusAndRefusedConnectionReachOnFailure() throws Exception {
        assertEquals("failure: " + ErrorMessages.getMessage(a_2.STATUS), get(base + "/missing"));
        int closedPort;
        // Opening and closing a socket on port 0 yields a port with nothing listening, so the
        // later request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("failure: " + ErrorMessages.getMessage(a_2.NETWORK), get("http://127.0.0.1:" + closedPort + "/"));
    }

    @Test
    public void fileRequestSavesAFile() throws Exception {
        // The "sub" folder does not exist yet, so the saved file also shows that missing parent
        // folders are created.
        File file = new File(Files.createTempDirectory("download").toFile(), "sub/saved.txt");
        AtomicReference<File> saved = new AtomicReference<>();
        RequestManager.getFileDownloader().add(file.getPath(), base + "/file", new TypedRequest<File>() {
            public void deliverResponse(Response<File> response) { saved.set(response.data); }
            // Any error fails the test at once.
            public void deliverError(a_2 error) { throw new AssertionError(error); }
        });
        assertEquals(file, await(saved));
        assertEquals("answer /file", new String(Files.readAllBytes(file.toPath()), UTF_8));
    }
}
