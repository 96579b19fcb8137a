/*
 * Runs NetWork against a JDK HttpServer on a free loopback port that records each request into
 * seen and always answers with the same small JSON body. The tests check the form encoding and the
 * method, that a reply reaches the listener on the main looper, the error info when a connection
 * is refused, that cancelling by activity drops a fragment's reply, and that NetConfig's server
 * property sends a request to the local server while keeping its path and query. The property is
 * cleared before each test and restored afterwards, because system properties are shared by the
 * whole process.
 */
package com.talratra.sdk.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {

    private HttpServer server;
    private String base;
    /** The setting as other tests left it (the stand-in server's address), put back afterwards. */
    private String setting;
    /**
     * Written on the server's handler thread and read on the test thread.
     */
    private volatile String seen;

    @Before
    public void startServer() throws Exception {
        setting = System.getProperty(NetConfig.SERVER_PROPERTY);
        System.clearProperty(NetConfig.SERVER_PROPERTY);
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) body.write(b);
                seen = ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                        + ex.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8");
                byte[] reply = "{\"status\":\"1\"}".getBytes("UTF-8");
                // The declared length matches the reply bytes exactly.
                ex.sendResponseHeaders(200, reply.length);
                ex.getResponseBody().write(reply);
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        if (setting == null) System.clearProperty(NetConfig.SERVER_PROPERTY);
        else System.setProperty(NetConfig.SERVER_PROPERTY, setting);
    }

    static class Listener implements NetWorkListener {
        ResponseInfo response;
        boolean onMain;

        @Override
        public void onResponse(ResponseInfo response) {
            this.response = response;
            // True only if the callback ran on the main looper's thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    public static class ListeningFragment extends Fragment implements NetWorkListener {
        ResponseInfo response;

        @Override
        public void onResponse(ResponseInfo response) {
            this.response = response;
        }
    }

    /**
     * Up to 1000 rounds, about ten seconds; idle runs first in each round, so a reply that is
     * already posted is delivered without a sleep.
     */
    private static ResponseInfo await(Listener listener) throws InterruptedException {
        for (int i = 0; i < 1000 && listener.response == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no reply", listener.response);
        return listener.response;
    }

    @Test
    public void formPostReachesListenerOnMainThread() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("do", "member_api");
        params.put("q", "a b&c");
        String url = base + "/app/index.php?i=2";
        Listener listener = new Listener();
        NetWork.request(listener, url, params, null);

        ResponseInfo info = await(listener);
        assertTrue(info.isOk);
        assertTrue(listener.onMain);
        assertEquals("{\"status\":\"1\"}", info.content);
        // assertSame checks that the URL and map given to request come back as the very same
        // objects.
        assertSame(url, info.url);
        assertSame(params, info.params);
        // The LinkedHashMap keeps the order do then q; the space becomes + and & becomes %26, and
        // the URL's own query string stays on the path.
        assertEquals("POST /app/index.php?i=2 application/x-www-form-urlencoded; charset=UTF-8 do=member_api&q=a+b%26c", seen);
    }

    @Test
    public void refusedConnectionGivesErrorInfo() throws Exception {
        // The socket is bound to get a free port and closed at once, so nothing listens there and
        // the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        String url = "http://127.0.0.1:" + socket.getLocalPort() + "/x";
        socket.close();
        Listener listener = new Listener();
        NetWork.request(listener, url, new LinkedHashMap<String, String>(), "tag");

        ResponseInfo info = await(listener);
        assertFalse(info.isOk);
        assertEquals(url, info.url);
        assertFalse(info.error.errorInfo.isEmpty());
    }

    @Test
    public void cancelByActivityDropsFragmentCallback() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ListeningFragment fragment = new ListeningFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        shadowOf(getMainLooper()).idle();

        NetWork.request(fragment, base + "/a", new LinkedHashMap<String, String>(), null);
        // Cancelled right after the request; the loop waits until something is posted to the main
        // looper, and running it must not reach the fragment.
        NetWork.cancelRequest(activity);
        for (int i = 0; i < 1000 && shadowOf(getMainLooper()).isIdle(); i++) Thread.sleep(10);
        assertFalse("reply never posted", shadowOf(getMainLooper()).isIdle());
        shadowOf(getMainLooper()).idle();
        assertNull(fragment.response);
    }

    @Test
    public void settingRedirectsNamedHostKeepingPathAndQuery() throws Exception {
        String url = "http://api.shop.example/app/index.php?x=1";
        // With the property unset, resolveUrl returns the URL unchanged.
        assertEquals(url, NetConfig.resolveUrl(url));

        System.setProperty(NetConfig.SERVER_PROPERTY, base);
        Listener listener = new Listener();
        NetWork.request(listener, url, new LinkedHashMap<String, String>(), null);

        ResponseInfo info = await(listener);
        assertTrue(info.isOk);
        // info.url is still the original URL, even though the request went to the local server.
        assertEquals(url, info.url);
        assertTrue(seen, seen.startsWith("POST /app/index.php?x=1 "));
    }
}
