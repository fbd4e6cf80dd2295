/*
 * Exercises VolleyRequest.postString and its helpers against local HttpServer instances. One test
 * captures the form body of a real post, and decoding its p and ts fields with
 * InitData.getDecodeString must give the original JSON back. Another points the interface-config
 * URL at a server that answers code 2, then stops it, and expects onFail both times after one
 * fetch. Others put a maintenance notice in the cached interface info and check which screen owns
 * the dialog, look up one path's interface name, and feed undecryptable cached logins to ApiUtil.
 */
package com.draritro.overseasdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;

import com.draritro.overseasdk.inside.entry.InitData;
import com.draritro.overseasdk.utils.ApiUtil;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Program;
import standin.ProgramRunner;

/** The transport's cipher: what VolleyRequest sends is what InitData decodes, and bad cipher text is nothing. */
@RunWith(ProgramRunner.class)
public class VolleyRequestTest {

    @Test
    public void theFormPostStringSendsDecodesToTheJsonGiven() throws Exception {
        Program.server(); // the interface config the first request fetches
        // With capacity four, add throws once four bodies sit unread.
        final BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system choose a free port, read back when the url is built.
        HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                bodies.add(read(ex.getRequestBody()));
                // A minimal success reply with code 0, which the last assertion reads through
                // onSuccess.
                byte[] reply = "{\"code\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, reply.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply);
                }
            }
        });
        capture.start();
        try {
            // A name with non-ASCII letters and a decimal amount check that Unicode and numbers
            // survive the cipher and the form encoding.
            JSONObject given = new JSONObject().put("user_id", "10001").put("role_name", "Ælfrid 勇者")
                    .put("amount", 6.99);
            final JSONObject[] answer = new JSONObject[1];
            String url = "http://127.0.0.1:" + capture.getAddress().getPort() + "/";
            VolleyRequest.postString(RuntimeEnvironment.getApplication(), url, "?ct=echo&ac=form", given,
                    new JSONResponseHandler() {
                        @Override
                        public void onFail(Exception e) {
                            // Any failure is turned into an assertion error instead of passing
                            // silently.
                            throw new AssertionError(e);
                        }

                        @Override
                        public void onSuccess(JSONObject response) {
                            answer[0] = response;
                        }
                    });
            Program.settle();
            // Waits up to 20 seconds for the post; null means nothing reached the capturing
            // server.
            String body = bodies.poll(20, TimeUnit.SECONDS);
            assertNotNull("nothing reached the capturing server", body);
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                // The limit of 2 splits on the first = only, so a value containing = stays whole;
                // both halves are then URL-decoded as UTF-8.
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            // The form's p goes in as d and its ts as ts; the decoded string must equal
            // given.toString() character for character, key order included.
            String decoded = InitData.getDecodeString(new JSONObject().put("d", form.get("p")).put("ts", form.get("ts")));
            assertEquals(given.toString(), decoded);

            // This second settle delivers the captured server's reply to onSuccess.
            Program.settle();
            assertEquals(0, answer[0].getInt("code"));
        } finally {
            capture.stop(0);
        }
    }

    /** A request waiting on the interface config fails when the config answers with none, or not at all. */
    @Test
    public void aRequestWhoseInterfaceConfigFailsGetsOnFail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicInteger fetches = new AtomicInteger();
        HttpServer config = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each config request bumps the counter, which the final check reads.
        config.createContext("/", ex -> {
            fetches.incrementAndGet();
            byte[] reply = "{\"code\":2,\"msg\":\"no config\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        });
        config.start();
        // The original URL is kept so the finally block can restore it; the field is static and
        // later tests read it.
        String given = ServerConfig.GET_INTERFACE_BASE_URL;
        ServerConfig.GET_INTERFACE_BASE_URL = "http://127.0.0.1:" + config.getAddress().getPort() + "/front.json";
        try {
            for (int round = 0; round < 2; round++) { // answered with code 2, then not at all
                final Exception[] failed = new Exception[1];
                // An empty cached config leaves the request waiting on a fresh config fetch.
                KKKSharePreferenceUtil.save(app, "KEY_INTERFACE_INFO", "");
                VolleyRequest.postString(app, "/?ct=user&ac=login", new JSONObject(), new JSONResponseHandler() {
                    @Override
                    public void onFail(Exception e) {
                        failed[0] = e;
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        throw new AssertionError(response);
                    }
                });
                Program.settle();
                assertNotNull("round " + round, failed[0]);
                if (round == 0) {
                    // Stopping the server after round 0 means round 1 gets no answer at all.
                    config.stop(0);
                }
            }
            // One fetch: round 0 reached the server and round 1 found it stopped.
            assertEquals(1, fetches.get());
        } finally {
            ServerConfig.GET_INTERFACE_BASE_URL = given;
        }
    }

    @Test
    public void theMaintenanceNoticeShowsOnTheScreenThatAsks() {
        // With this cached value, postString shows a dialog on the calling screen; the handler is
        // null because only the dialog is checked.
        KKKSharePreferenceUtil.save(RuntimeEnvironment.getApplication(), "KEY_INTERFACE_INFO", "MessageCode1Down for maintenance");
        for (int i = 0; i < 2; i++) { // the second screen asks after the first is gone
            ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
            VolleyRequest.postString(screen.get(), "/?ct=user&ac=login", new JSONObject(), null);
            Dialog shown = ShadowDialog.getLatestDialog();
            // The dialog's context wraps the screen, so one unwrap must give this round's
            // activity; in round two a dialog still tied to the destroyed first screen would fail
            // here.
            assertSame(screen.get(), ((ContextWrapper) shown.getContext()).getBaseContext());
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theRoleFirstPathHasItsInterfaceName() {
        // The query path /?ct=role&ac=first must map to the name role_first.
        assertEquals("role_first", ApiConfig.getInterfaceMap("/?ct=role&ac=first"));
    }

    @Test
    public void aCachedLoginThatDoesNotDecryptIsNoUser() {
        Application app = RuntimeEnvironment.getApplication();
        KKKSharePreferenceUtil.save(app, "login_uid", "10001");
        assertNull(ApiUtil.getInstance().getLoginUserInfo(app)); // nothing cached: a null cipher text
        // Each malformed cached value has to give null, not an exception.
        for (String bad : new String[] {"%%not base64%%", "bm90IHRoaXMgY2lwaGVyIGF0IGFsbA=="}) {
            KKKSharePreferenceUtil.save(app, "login_user", bad);
            assertNull(bad, ApiUtil.getInstance().getLoginUserInfo(app));
        }
    }

    /**
     * Reads until read returns -1 and decodes the bytes only at the end, so a UTF-8 character
     * split across two reads stays whole.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
