/*
 * Exercises the three okhttp callbacks that turn an http answer into an HttpListener result. A
 * loopback HttpServer sends each request body back with the status named in the request's X-Status
 * header, so every case picks its status and body freely, and the custom DNS makes the host
 * offline unresolvable. answer enqueues one request and idles the main looper until the listener
 * reports. It returns the JSON text or "code message", so each case reduces to one string compare.
 */
package com.taldatec.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallBackTest {
    private static HttpServer server;
    /** Finds no host named "offline", as a phone without a network finds none: neither a timeout nor a refusal. */
    private static final OkHttpClient client = new OkHttpClient.Builder().dns(host -> {
        if (host.equals("offline")) {
            throw new UnknownHostException(host);
        }
        return Dns.SYSTEM.lookup(host);
    }).build();

    /** Answers with the status in X-Status and the body it was sent. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port; the URL helper reads the real one back
        // from getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // A length of -1 tells HttpServer there is no response body; any other body is sent
            // back with its exact length.
            exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestHeaders().getFirst("X-Status")),
                    body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** What the listener got: the JSON it was handed, or "code message". */
    private static String answer(Function<HttpListener, Callback> callback, String url, int status, String body)
            throws Exception {
        // Carries the result from the listener's thread to the polling loop.
        AtomicReference<String> result = new AtomicReference<>();
        HttpListener listener = new HttpListener() {
            @Override
            public void onSuccess(JSONObject json) {
                result.set(json.toString());
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                result.set(errorCode + " " + errorMsg);
            }
        };
        Request request = new Request.Builder().url(url).header("X-Status", String.valueOf(status))
                .post(RequestBody.create(MediaType.get("text/plain"), body)).build();
        client.newCall(request).enqueue(callback.apply(listener));
        // Waits at most 250 rounds of 20 ms, about 5 s; a null return means the listener never
        // reported.
        for (int i = 0; i < 250 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    private static String answer(Function<HttpListener, Callback> callback, int status, String body) throws Exception {
        return answer(callback, "http://127.0.0.1:" + server.getAddress().getPort() + "/", status, body);
    }

    @Test
    public void callBackImplPassesJsonAndMapsEveryOtherAnswer() throws Exception {
        // For CallBackImpl, a JSON object body passes through unchanged and a blank body gives
        // -1003. The bodies 1 and "1\n" both become {"result":1}, -2.5 gives -999, and malformed
        // JSON gives -1004. A 500 with status and error reports them as the code and message; with
        // no error field it falls back to -1004.
        Function<HttpListener, Callback> impl = listener -> new CallBackImpl(null, listener);
        assertEquals("{\"a\":1}", answer(impl, 200, "{\"a\":1}"));
        assertEquals("-1003 " + Config.ERROR_NULL_MSG, answer(impl, 200, " "));
        assertEquals("{\"result\":1}", answer(impl, 200, "1"));
        assertEquals("{\"result\":1}", answer(impl, 200, "1\n"));
        assertEquals("-999 支付认证失败", answer(impl, 200, "-2.5"));
        assertEquals("-1004 " + Config.ERROR_PARSER_MSG, answer(impl, 200, "{bad"));
        assertEquals("7 boom", answer(impl, 500, "{\"status\":7,\"error\":\"boom\"}"));
        assertEquals("-1004 " + Config.ERROR_PARSER_MSG, answer(impl, 500, "{\"status\":7}"));
        // The port is bound and then closed, so connecting to it is refused. Both that case and
        // the unresolvable host expect -1004 with the parser message.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("-1004 " + Config.ERROR_PARSER_MSG, answer(impl, "http://127.0.0.1:" + closedPort + "/", 200, "1"));
        assertEquals("-1004 " + Config.ERROR_PARSER_MSG, answer(impl, "http://offline/", 200, "1"));
    }

    @Test
    public void ver1PassesTheValuePayload() throws Exception {
        // CallBackImplVer1 expects JSON inside a value element. Plain JSON without it or a bad
        // payload gives -1004, an empty body gives -1003, and a 404 gives -1004 even when the
        // payload is valid.
        Function<HttpListener, Callback> ver1 = listener -> new CallBackImplVer1(null, listener);
        assertEquals("{\"a\":1}", answer(ver1, 200, "<r><value>{\"a\":1}</value></r>"));
        assertEquals("-1004 " + Config.ERROR_PARSER_MSG, answer(ver1, 200, "{\"a\":1}"));
        assertEquals("-1004 " + Config.ERROR_PARSER_MSG, answer(ver1, 200, "<value>{bad</value>"));
        assertEquals("-1003 " + Config.ERROR_NULL_MSG, answer(ver1, 200, ""));
        assertEquals("-1004 " + Config.ERROR_PARSER_MSG, answer(ver1, 404, "<value>{}</value>"));
        assertEquals("-1004 " + Config.ERROR_PARSER_MSG, answer(ver1, "http://offline/", 200, ""));
    }

    @Test
    public void ver2PassesTheFirstKeyAndItsValue() throws Exception {
        // CallBackImplVer2 turns the body's first key into result and that key's value, as text,
        // into data. An empty object passes through as {}, a non-JSON body gives -1003, a 500
        // gives -1 with its own message, and an unresolvable host gives -1004.
        Function<HttpListener, Callback> ver2 = listener -> new CallBackImplVer2(null, listener);
        JSONObject first = new JSONObject(answer(ver2, 200, "{\"ok\":{\"n\":1}}"));
        assertEquals("ok", first.getString("result"));
        assertEquals("{\"n\":1}", first.getString("data"));
        assertEquals("{}", answer(ver2, 200, "{}"));
        assertEquals("-1003 " + Config.ERROR_NULL_MSG, answer(ver2, 200, "not json"));
        assertEquals("-1 请求失败", answer(ver2, 500, "{}"));
        assertEquals("-1004 " + Config.ERROR_PARSER_MSG, answer(ver2, "http://offline/", 200, ""));
    }
}
