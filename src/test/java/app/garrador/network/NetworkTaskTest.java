/*
 * Checks NetworkTask against a local HTTP server. A failed first reply is retried and the retry's
 * parsed result is returned. An exception thrown by the parser comes out of execute as a
 * TaskException that carries a message.
 */
package app.garrador.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.live.detect.exception.TaskException;
import app.live.detect.model.GarraDorResult;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/** The request task the live-detect upload sends through: retries, and failures execute must report. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTaskTest {

    /**
     * Builds a task that posts a one-character text body to url. Each task gets its own
     * single-thread executor and client, so the two tasks in the test share only the server.
     */
    private NetworkTask<GarraDorResult> task(String url, app.garrador.network.convert.ResponseParser<GarraDorResult> parser) {
        RequestParams params = new RequestParams(url, new HashMap<>(), new HashMap<>());
        params.setBody(RequestBody.create(MediaType.parse("text/plain"), "x"));
        ExecutorService executor = Executors.newSingleThreadExecutor();
        return new NetworkTask<>(executor, new OkHttpClient(), params, parser);
    }

    @Test
    public void aRetryThatSucceedsIsTheResultAndAFaultInTheTaskIsReported() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // Port 0 lets the system pick a free port. The handler answers 500 only to the first
        // request and 200 with no body to every later one, so the second task's first request
        // already succeeds.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(calls.incrementAndGet() == 1 ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            GarraDorResult parsed = new GarraDorResult(0, "", 0, "", 0, "", 0, "");
            assertEquals(parsed, task(url, response -> parsed).execute(null));
            // Two requests were made: the 500 and the single retry that got 200.
            assertEquals(2, calls.get());

            try {
                // This parser throws, and execute must turn that into a TaskException instead of
                // returning normally.
                task(url, response -> { throw new IllegalStateException("bad reply"); }).execute(null);
                fail("a fault inside the task is returned as a null result");
            } catch (TaskException e) {
                assertNotNull(e.getMessage());
            }
        } finally {
            server.stop(0);
        }
    }
}
