/*
 * Drives ApiClient against an in-process HTTP server on a loopback port chosen by the OS. The
 * server's handler logs every request in requests and answers it with the next scripted status and
 * body from replies. Each test first queues one reply for every request it expects the client to
 * send. It then issues client.request calls with TestMethod instances. Finally await pumps the
 * main looper until the matching Recorder fills, and the assertions check both the callbacks and
 * the logged request text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLPeerUnverifiedException;

import okio.Buffer;

/**
 * ApiClient against a local HTTP server that answers each request with the next scripted reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Answer to the getSkinHeader call, which is the first ReturnValues entry of each connect
     * reply; the first test reads its '$' symbol back through getData().
     */
    private static final String HEADER = "{HasErrors:false, LocaleInfo:{ThousandsSeparator:',', DecimalSeparator:'.', CurrencySymbol:'$'}}";

    private HttpServer server;
    /**
     * Filled on the server's handler thread and read on the test thread; each entry is the request
     * URI, a space, then the full body.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final ConcurrentLinkedQueue<String[]> replies = new ConcurrentLinkedQueue<>();
    private ApiClient client;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestURI() + " " + body);
            // Takes the oldest scripted reply, so the reply() calls must follow the order in which
            // the client's requests reach the server.
            String[] reply = replies.poll();
            byte[] bytes = reply[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Installed before the ApiClient is built; the SSL test later reads this same URL back
        // from it.
        ServiceLocator.appState = new TestAppState("http://127.0.0.1:" + server.getAddress().getPort());
        client = new ApiClient();
        client.setSkinId(7);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void reply(int status, String body) {
        replies.add(new String[]{String.valueOf(status), body});
    }

    /**
     * Runs up to 500 rounds of draining the main looper and sleeping 10 ms, about five seconds,
     * because the client's callbacks run on the main looper while the server answers on its own
     * thread; the final assertion fails the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Puts success messages as strings and errors as ErrorInfo into one list, so a test can check
     * what arrived and that only one callback fired.
     */
    private static class Recorder implements ResponseCallback<FavoriteResponse> {
        final List<Object> results = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(FavoriteResponse result) {
            results.add(result.getMessage());
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            results.add(errorInfo);
        }
    }

    private static RtgMethod<FavoriteResponse> method(String name, Recorder recorder) {
        return new TestMethod(name, recorder);
    }

    /**
     * A lobby-hub method whose single argument is its own name, so each request body carries the
     * method name for the assertions to match.
     */
    private static class TestMethod extends RtgMethod<FavoriteResponse> {
        TestMethod(String name, Recorder recorder) {
            super(FavoriteResponse.class, RequestHub.LOBBY, name, Collections.<Object>singletonList(name), recorder);
        }
    }

    @Test
    public void connectsWithTheSkinHeaderThenCallsOnTheConnectionAndQueuesWhileConnecting() throws Exception {
        // The first request opens a connect that bundles getSkinHeader(7) with it, and that reply
        // lists the header, then 'one'. The second request, sent while connecting, goes afterwards
        // to the call endpoint with connection c1 and gets 'two' from an array reply.
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        reply(200, "{ConnectionId:'c1', ReturnValues:[" + HEADER + ", {HasErrors:false, Message:'one'}]}");
        reply(200, "[{HasErrors:false, Message:'two'}]");

        client.request(method("first", first));
        client.request(method("second", second));
        await(() -> !second.results.isEmpty());

        assertEquals(Collections.singletonList("one"), first.results);
        assertEquals(Collections.singletonList("two"), second.results);
        assertTrue(requests.get(0), requests.get(0).startsWith("/signalrest/connect "));
        assertTrue(requests.get(0), requests.get(0).contains("\"method\":\"getSkinHeader\",\"arguments\":[7]"));
        assertTrue(requests.get(0), requests.get(0).contains("\"method\":\"first\""));
        assertTrue(requests.get(1), requests.get(1).startsWith("/signalrest/call?connectionId=c1 "));
        assertTrue(requests.get(1), requests.get(1).contains("\"method\":\"second\""));
        assertEquals("$", client.getData().getLocaleInfo().getCurrencySymbol());
    }

    @Test
    public void retriesAFailedCallAndReportsAnErrorEntryOnce() throws Exception {
        Recorder recorder = new Recorder();
        // A 500 and then a successful connect means the client sends the request twice; the Error
        // entry in the second reply must reach the recorder as one ErrorInfo with no error code.
        reply(500, "busy");
        reply(200, "{ConnectionId:'c1', ReturnValues:[" + HEADER + ", {Error:'No such game'}]}");

        client.request(method("open", recorder));
        await(() -> !recorder.results.isEmpty());
        // One more drain after the first result, so a late second callback would show in the size
        // check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, requests.size());
        assertEquals(1, recorder.results.size());
        ErrorInfo error = (ErrorInfo) recorder.results.get(0);
        assertNull(error.getErrorCode());
        assertEquals("No such game", error.getResponse().getMessage());
    }

    @Test
    public void forgetsTheConnectionOnNotFound() throws Exception {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        Recorder third = new Recorder();
        // Queue: connect with c1, two 404 answers, then connect with c2. The fourth logged request
        // being a connect shows that requests 1 and 2 both got 404 before NOT_FOUND was reported
        // and the connection dropped, so the third method reconnects.
        reply(200, "{ConnectionId:'c1', ReturnValues:[" + HEADER + ", {HasErrors:false, Message:'one'}]}");
        reply(404, "gone");
        reply(404, "gone");
        reply(200, "{ConnectionId:'c2', ReturnValues:[" + HEADER + ", {HasErrors:false, Message:'three'}]}");

        client.request(method("first", first));
        await(() -> !first.results.isEmpty());
        client.request(method("second", second));
        await(() -> !second.results.isEmpty());
        assertEquals(ErrorCode.NOT_FOUND, ((ErrorInfo) second.results.get(0)).getErrorCode());
        assertTrue(!client.isLoaded());

        client.request(method("third", third));
        await(() -> !third.results.isEmpty());
        assertEquals(Collections.singletonList("three"), third.results);
        assertTrue(requests.get(3), requests.get(3).startsWith("/signalrest/connect "));
    }

    @Test
    public void anSslFailureOnConnectStillSendsTheQueuedRequestWithTheSkinHeader() throws Exception {
        ApiModule module = new ApiModule();
        String url = ServiceLocator.appState.getServerUrl();
        // Replaces the client's service with one whose interceptor throws
        // SSLPeerUnverifiedException for any body naming "first"; that request never reaches the
        // server, so only one reply is queued.
        client.apiService = module.createApiService(module.createRetrofit(url, client.gson, module.createHttpClient(url, chain -> {
            Buffer body = new Buffer();
            chain.request().body().writeTo(body);
            if (body.readUtf8().contains("\"first\"")) {
                throw new SSLPeerUnverifiedException("peer not verified");
            }
            return chain.proceed(chain.request());
        }, null)));
        Recorder second = new Recorder();
        reply(200, "{ConnectionId:'c1', ReturnValues:[" + HEADER + ", {HasErrors:false, Message:'two'}]}");

        client.request(method("first", new Recorder()));
        client.request(method("second", second));
        await(() -> !second.results.isEmpty());

        assertEquals(Collections.singletonList("two"), second.results);
        // The only request the server saw belongs to the second method, and it still includes the
        // getSkinHeader call.
        assertTrue(requests.get(0), requests.get(0).contains("\"method\":\"getSkinHeader\""));
    }

    @Test
    public void aSkinChosenAfterTheSessionLoadedFetchesItsHeader() throws Exception {
        Recorder first = new Recorder();
        reply(200, "{ConnectionId:'c1', ReturnValues:[" + HEADER + ", {HasErrors:false, Message:'one'}]}");
        reply(200, "[{HasErrors:false, LocaleInfo:{ThousandsSeparator:'.', DecimalSeparator:',', CurrencySymbol:'EUR'}}]");

        client.request(method("first", first));
        await(() -> !first.results.isEmpty());
        // Changing the skin after loading makes the client send getSkinHeader(9) by itself; await
        // polls until the EUR header has been applied.
        client.setSkinId(9);
        await(() -> "EUR".equals(client.getData().getLocaleInfo().getCurrencySymbol()));
        assertTrue(requests.get(1), requests.get(1).contains("\"method\":\"getSkinHeader\",\"arguments\":[9]"));
    }

    private static class TestAppState implements AppState {
        private final String url;

        TestAppState(String url) {
            this.url = url;
        }

        @Override
        public String getServerUrl() {
            return url;
        }

        @Override
        public String getBaseUrl() {
            return url;
        }

        @Override
        public boolean isBootRequired() {
            return false;
        }

        @Override
        public String getConfigUri() {
            return null;
        }

        @Override
        public boolean isLocalConfig() {
            return false;
        }

        @Override
        public boolean hasProvider() {
            return true;
        }

        @Override
        public boolean isJackpotAnimationDisabled() {
            return false;
        }
    }
}
