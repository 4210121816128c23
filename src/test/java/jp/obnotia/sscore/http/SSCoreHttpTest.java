/*
 * Runs the HTTP client against a local server started fresh for each test and stopped after it.
 * The server has three paths: /echo returns the request's method, X-Token header and body as JSON;
 * /status answers with the status code given as its query; /slow waits a second before answering.
 * The last two count their hits, so retries can be measured. send uses a new client per request,
 * waits for its one Result and checks that the worker thread ends, and builder sets the retry
 * count each test chooses.
 */
package jp.obnotia.sscore.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SSCoreHttpTest {
    private HttpServer server;
    private String base;
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a slow handler sleep without holding up other exchanges.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/echo", exchange -> {
            // The three values are placed between quotes as they are, giving a JSON object the
            // tests read back with readJson.
            byte[] body = String.format("{\"method\":\"%s\",\"token\":\"%s\",\"body\":\"%s\"}",
                    exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst("X-Token"),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Served", "yes");
            reply(exchange, HttpURLConnection.HTTP_OK, body);
        });
        server.createContext("/status", exchange -> {
            hits.incrementAndGet();
            // The whole query is the status, so /status?404 answers 404 with no body.
            reply(exchange, Integer.parseInt(exchange.getRequestURI().getQuery()), null);
        });
        server.createContext("/slow", exchange -> {
            hits.incrementAndGet();
            try {
                // One second is well past the 100 ms read timeout the retry test sets, so each
                // attempt times out.
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            reply(exchange, HttpURLConnection.HTTP_OK, null);
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws java.io.IOException {
        // A length of -1 tells HttpServer there is no body; otherwise the exact byte count is
        // announced.
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        // close ends the exchange in both cases, including when no body stream was opened.
        exchange.close();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Sends on a new client and checks that the request's own thread ends once it is answered. */
    private static Result send(SSCoreHttpRequest request) throws Exception {
        // A one-slot queue hands the single result from the worker thread to the test thread.
        BlockingQueue<Result> results = new ArrayBlockingQueue<>(1);
        Thread[] worker = new Thread[1];
        SSCoreHttp.newClient().request(request, result -> {
            // The callback runs on the request's worker thread, which is kept so the test can wait
            // for it to end.
            worker[0] = Thread.currentThread();
            results.add(result);
        });
        // Waits at most 20 seconds; a null here means the listener was never called.
        Result result = results.poll(20, TimeUnit.SECONDS);
        assertTrue(result != null);
        // Joining with a 5 second limit and then checking isAlive shows the thread ends after the
        // callback instead of lingering.
        worker[0].join(5000);
        assertFalse(worker[0].isAlive());
        return result;
    }

    private SSCoreHttpRequest.Builder builder(String path, int retryCount) {
        SSCoreHttpRequest.Builder builder = new SSCoreHttpRequest.Builder(base + path);
        builder.retryCount = retryCount;
        return builder;
    }

    @Test
    public void getDeliversTheResponse() throws Exception {
        SSCoreHttpResponse response = (SSCoreHttpResponse) send(builder("/echo", 0).build()).value.unwrap();
        assertEquals(HttpURLConnection.HTTP_OK, response.statusCode);
        Object served = null;
        // Header keys may differ in case from what the server sent, so the key is matched ignoring
        // case; the value is the list of that header's values.
        for (Object key : response.headers.keySet()) {
            served = "x-served".equalsIgnoreCase((String) key) ? response.headers.get(key) : served;
        }
        assertEquals(Collections.singletonList("yes"), served);
        JSONObject json = (JSONObject) response.readJson().unwrap();
        assertEquals("GET", json.getString("method"));
    }

    @Test
    public void postSendsHeadersAndParameters() throws Exception {
        Map<String, String> headers = Collections.singletonMap("X-Token", "t1");
        // A LinkedHashMap keeps a before b, so the encoded body comes out in a fixed order.
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("a", "1");
        parameters.put("b", "x y&z");
        SSCoreHttpRequest.Builder b = builder("/echo", 0);
        // POST is built with the constructor, reusing the builder's URL and timeouts.
        SSCoreHttpRequest request = new SSCoreHttpRequest(b.build().url, SSCoreHttpRequest.Method.POST,
                Optional.of(headers), Optional.of(parameters), b.connectTimeout, b.readTimeout, false, 0);

        JSONObject json = (JSONObject) ((SSCoreHttpResponse) send(request).value.unwrap()).readJson().unwrap();
        assertEquals("POST", json.getString("method"));
        assertEquals("t1", json.getString("token"));
        // Parameters are form-encoded: the space becomes + and the & becomes %26, so x y&z arrives
        // as x+y%26z.
        assertEquals("a=1&b=x+y%26z", json.getString("body"));
    }

    @Test
    public void onlyStatusesFrom200To399Succeed() throws Exception {
        // 204 lies in the success range even without a body.
        assertTrue(send(builder("/status?204", 2).build()).isSuccess());
        hits.set(0);
        Result result = send(builder("/status?404", 2).build());
        SSCoreHttpException error = (SSCoreHttpException) result.error.unwrap();
        assertEquals(SSCoreHttpException.Code.ERROR_STATUS_CODE, error.code);
        assertTrue(error.getMessage().contains("404"));
        // 404 is reported as ERROR_STATUS_CODE with the code in the message, and despite a retry
        // count of 2 the server is hit once, so a bad status is not retried.
        assertEquals(1, hits.get());
    }

    @Test
    public void readFailuresAreRetriedRetryCountTimes() throws Exception {
        SSCoreHttpRequest.Builder builder = builder("/slow", 2);
        // Each attempt times out after 100 ms against the one-second sleep.
        builder.withReadTimeout(SSCoreHttpRequest.Timeout.inMilliseconds(100));
        Result result = send(builder.build());

        assertFalse(result.isSuccess());
        SSCoreHttpException error = (SSCoreHttpException) result.error.unwrap();
        assertEquals(SSCoreHttpException.Code.REQUEST_FAILED, error.code);
        assertTrue(error.getCause() instanceof SocketTimeoutException);
        // The first attempt plus two retries makes three hits, and a SocketTimeoutException is the
        // error's cause.
        assertEquals(3, hits.get());

    }

    @Test
    public void aClosedPortOrANonHttpUrlFailsToOpen() throws Exception {
        // With the server stopped, nothing listens on the port, so opening the connection fails.
        server.stop(0);
        Result result = send(builder("/echo", 2).build());
        assertEquals(SSCoreHttpException.Code.OPEN_CONNECTION_FAILED, ((SSCoreHttpException) result.error.unwrap()).code);
        // A file URL gives no HTTP connection at all, and the listener still hears of it.
        result = send(new SSCoreHttpRequest.Builder("file:///echo").build());
        assertEquals(SSCoreHttpException.Code.OPEN_CONNECTION_FAILED, ((SSCoreHttpException) result.error.unwrap()).code);
    }
}
