package cn.draritro.wakanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.draritro.Collector;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.wakanda.guard.Guard;
import cn.draritro.wakanda.guard.imps.IOptionsCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.Program;
import standin.ProgramRunner;

/** The collector's /ep.gif (hosts) and /ops.gif (report switch) answers, read when the table is built. */
@RunWith(ProgramRunner.class)
public class CollectorAnswersTest {

    private static final String LOGIN_OK = "invoke {\"event\":\"fantiGameLoginSuccess\",\"params\":{}}";
    private final Map<String, String> config = Avenger.getInstance().getAvengerConfig().getLocalMap();
    private final Map<String, String> shipped = new HashMap<>();

    @After
    public void exitGame() throws Exception {
        Program.server().enableReport = true;
        config.putAll(shipped);
        Avenger.getInstance().onDestory(); // as the game's exit does; the next start builds the tables anew
    }

    @Test
    public void reportSwitchOffStopsStoringAndSending() throws Exception {
        Program.server().enableReport = false;
        Program.launch();
        Program.lua("sendShowLoginMsg");
        for (int i = 0; i < 20 && Program.server().hits.stream().noneMatch(h -> h.startsWith("GET /ops.gif")); i++) {
            Program.settle();
        }
        Program.settle(); // the answer is read
        int before = Program.server().uploads.size();
        Program.lua(LOGIN_OK);
        Program.settle();
        assertEquals(-1, Collector.table().query()); // switched off
        assertEquals(0, Collector.received("intl_sdk_game_login_ok"));
        assertEquals(before, Program.server().uploads.size());
    }

    @Test
    public void discoveredHostTakesOverFromADeadOne() throws Exception {
        shipped.putAll(config);
        try (ServerSocket socket = new ServerSocket(0)) {
            config.put("Network_sdk_http_path", "http://127.0.0.1:" + socket.getLocalPort());
        }
        config.put("debug", "true"); // discovered hosts over http, as the stand-in answers
        Program.launch();
        Program.lua("sendShowLoginMsg");
        for (int i = 0; i < 30 && Program.server().uploads.isEmpty(); i++) {
            Program.lua(LOGIN_OK); // each failed post moves the table to a random host of its pool
        }
        assertTrue(Program.server().hits.contains("GET /ep.gif"));
        assertFalse(Program.server().uploads.isEmpty());
        String post = Program.server().hits.stream().filter(h -> h.startsWith("POST /a.gif")).findFirst().get();
        assertTrue(post, post.startsWith("POST /a.gif/a.gif?")); // the discovered host already ends in /a.gif
    }

    @Test
    public void unreadableOptionsAnswerIsAFailure() throws Exception {
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        new Guard().obtainAPMOptions(Program.server().getUrl() + "/notice.html", new IOptionsCallback() {
            public void success(boolean canable) {
                answers.add("success");
            }

            public void failure() {
                answers.add("failure");
            }
        });
        assertEquals("failure", answers.poll(30, TimeUnit.SECONDS)); // an HTML page, not JSON
    }
}
