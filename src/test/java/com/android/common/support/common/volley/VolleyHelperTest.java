/*
 * Runs VolleyHelper against a local com.sun HttpServer on a free loopback port. The server logs
 * each request in seen as its method, path, token header and decoded body, and the end of the path
 * picks the reply: "ok" gets a JSON envelope with a balance, "fail" gets status 500, and anything
 * else gets a non-JSON body with status 200. BalanceParser turns the envelope into a Balance, and
 * Recorder stores each callback by request id and notes any that runs off the main thread. Answers
 * are delivered through the main looper, so await keeps idling that looper until the expected
 * count arrives.
 */
package com.android.common.support.common.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolleyHelperTest {
    private HttpServer server;
    private String base;
    /**
     * Written by the server's handler thread and read by the test thread, so additions to it are
     * synchronized on the list.
     */
    private final List<String> seen = new ArrayList<>();

    static class Balance extends ApiResponse {
        final int balance;

        Balance(String code, String msg, JSONObject data) {
            super(code, msg, data);
            // optInt yields 0 when data has no balance field.
            balance = data.optInt("balance");
        }
    }

    static class BalanceParser extends JsonResponseParser {
        @Override
        public ApiResponse createResponse(String code, String msg, JSONObject data) {
            // The parser hands over the envelope's code, msg and data already split; returning the
            // subclass lets the test read balance.
            return new Balance(code, msg, data);
        }
    }

    static class Recorder implements ResultCallback {
        final Map<Integer, Object> results = new HashMap<>();
        /**
         * Set once any callback runs on a thread other than the main one, and never cleared.
         */
        boolean offMainThread;

        @Override
        public void onRequestResult(int requestId, ApiResponse response, String... params) {
            record(requestId, response);
        }

        @Override
        public void onRequestError(int requestId, RequestError error, String... params) {
            record(requestId, error);
        }

        private void record(int requestId, Object outcome) {
            // |= keeps the flag true once any callback has arrived off the main thread.
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
            results.put(requestId, outcome);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            synchronized (seen) {
                seen.add(exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().getFirst("token")
                        + " " + URLDecoder.decode(body, "UTF-8"));
            }
            // Only paths ending in ok get a JSON answer; "<html>" cannot be parsed as the
            // envelope.
            String answer = path.endsWith("ok") ? "{\"code\":\"00\",\"msg\":\"ok\",\"data\":{\"balance\":1500}}" : "<html>";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // Only paths ending in fail get 500, so "bad" reaches the client as a 200 and fails at
            // parsing rather than at HTTP.
            exchange.sendResponseHeaders(path.endsWith("fail") ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // The /pos/ prefix is what the request log assertions expect.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/pos/";
        // Initialized with the application before any request is sent.
        VolleyHelper.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once without waiting for exchanges in progress.
        server.stop(0);
    }

    private void send(Object tag, int id, String path, Recorder recorder) {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", "t-1");
        Map<String, String> params = new HashMap<>();
        // The PACKET form field carries JSON; the server URL-decodes the body, so the log shows it
        // unescaped.
        params.put("PACKET", "{\"amount\":\"15.00\"}");
        VolleyHelper.sendRequest(tag, id, base + path, headers, params, new BalanceParser(), recorder);
    }

    private void await(Recorder recorder, int count) throws InterruptedException {
        // Polls for up to ten seconds and idles the main looper each round so posted callbacks
        // run; afterwards offMainThread must still be false.
        long end = System.currentTimeMillis() + 10000;
        while (recorder.results.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, recorder.results.size());
        assertTrue(!recorder.offMainThread);
    }

    @Test
    public void formPostAnswerReachesListenerOnMainThread() throws Exception {
        Recorder recorder = new Recorder();
        send(this, 257, "ok", recorder);
        await(recorder, 1);
        Balance balance = (Balance) recorder.results.get(257);
        assertEquals("00", balance.getCode());
        assertEquals(1500, balance.balance);
        // The log line shows a POST carrying the token header and the params as a form body.
        assertTrue(seen.get(0).startsWith("POST /pos/ok t-1 PACKET={\"amount\":\"15.00\"}"));
    }

    @Test
    public void badBodyAndHttpFailureReachErrorPath() throws Exception {
        Recorder recorder = new Recorder();
        send(this, 2, "bad", recorder);
        send(this, 3, "fail", recorder);
        await(recorder, 2);
        // A 200 reply that cannot be parsed arrives as an ApiException; the 500 reply arrives as a
        // VolleyError holding the network response but no error info.
        assertTrue(recorder.results.get(2) instanceof ApiException);
        VolleyError failed = (VolleyError) recorder.results.get(3);
        assertNull(failed.getErrorInfo());
        assertEquals(500, failed.getNetworkResponse().statusCode);
    }

    @Test
    public void cancelAllDropsOnlyThatTagsAnswers() throws Exception {
        Recorder recorder = new Recorder();
        Object screen = new Object();
        // Drains earlier main-looper work, so a busy looper afterwards can only mean that the
        // answer to request 1 has been posted.
        shadowOf(Looper.getMainLooper()).idle();
        send(screen, 1, "ok", recorder);
        // the answer is posted to the main thread; the screen's requests are cancelled before it runs
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The delivery for request 1 is queued but has not run.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        // Cancelling the screen tag before the queued delivery runs drops it, while request 2
        // under another tag still arrives, so exactly one result is expected.
        VolleyHelper.cancelAll(screen);
        send(this, 2, "ok", recorder);
        await(recorder, 1);
        assertNull(recorder.results.get(1));
        assertTrue(recorder.results.get(2) instanceof Balance);
    }
}
