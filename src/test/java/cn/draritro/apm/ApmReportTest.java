/*
 * Drives the launched program and the test server through the APM reporting paths, then checks
 * what lands in the NetWorkNat Wakanda table or in the server's uploads and hits. Most tests log
 * in through loggedIn and take the device offline, so that new records stay in the table where
 * Collector.stored can read them. They then go back online and advance the clock two minutes, so
 * that the send loop's next round uploads the records, and wait for them with Collector.await.
 * Other tests reach private timers, threads and fields by reflection and call timer callbacks
 * directly instead of waiting for them.
 */
package cn.draritro.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.draritro.Collector;
import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.ReportData;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.hourglass.Hourglass;
import cn.draritro.apm.jarvis.hourglass.IHourglassCallback;
import cn.draritro.apm.networknat.HourglassCallback;
import cn.draritro.apm.networknat.NetWorkNatPluginSDK;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.vision.AvengerConfig;
import cn.draritro.data.DataInsideEntity;
import cn.draritro.data.DataOutsideEntity;
import cn.draritro.data.DataOutsideEvent;
import cn.draritro.data.DataSdkPluginSdk;
import cn.draritro.data.InsideFactory;
import cn.draritro.data.OutsideFactory;
import cn.draritro.wakanda.Wakanda;
import cn.draritro.wakanda.db.operators.BaseOperator;

import com.draritro.overseasdk.netlog.APILogEntity;
import com.draritro.overseasdk.netlog.ApiLogUtil;
import com.draritro.overseasdk.netlog.PingService;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.GameServer;
import standin.Program;
import standin.ProgramApplication;
import standin.ProgramRunner;

/** APM in the background: the SDK's logs reach the stand-in collector (issues 5 and 8). */
@RunWith(ProgramRunner.class)
public class ApmReportTest {

    /**
     * The record names that the three Lua timing events below are expected to be stored and
     * uploaded under, in the same order as the events.
     */
    private static final String[] TIMING = {"intl_sdk_game_init_start", "intl_sdk_game_init_finish", "intl_sdk_game_login_ok"};

    /** Launch and login; init switches NetWorkNat on, so the login request is logged. */
    private static void loggedIn() throws Exception {
        Program.launch();
        Program.lua("sendShowLoginMsg");
        // Waiting for the logged login request means NetWorkNat is on and one upload has
        // succeeded, which later tests rely on, for example the heartbeat's counters.
        Collector.await("intl_sdk_api_user_login", 1);
    }

    /** The exit dialog's OK. */
    private static void exitGame() {
        // Both teardown calls of the exit dialog's OK; the plugin instance is checked for null
        // because the test does not guarantee that it was ever created.
        Avenger.getInstance().onDestory();
        if (DataSdkPluginSdk.getInstance() != null) {
            DataSdkPluginSdk.getInstance().onDestroy();
        }
    }

    @Test
    public void apiCallLogsReachTheCollector() throws Exception {
        loggedIn();
        Program.lua("sendPutPlayerDataMsg {\"roleId\":\"7\",\"roleName\":\"Ann\",\"roleLevel\":\"3\",\"serverId\":\"1\",\"serverName\":\"S1\",\"userMoney\":\"0\"} 2");
        // The role data message is expected to produce a logged request under
        // intl_sdk_api_role_login.
        Collector.await("intl_sdk_api_role_login", 1);
    }

    /** Two API calls logged at once each carry their own request's host, and its address. */
    @Test
    public void apiCallLogsCarryTheirOwnHostAndAddress() throws Exception {
        loggedIn();
        // The table is built while still online, so it has read the collector's answers before the
        // device goes offline.
        Collector.table();
        // Offline, logged calls stay as rows in the table instead of being uploaded, so stored can
        // read each row's fields.
        Collector.offline(true);
        Thread[] calls = new Thread[2];
        for (int i = 0; i < calls.length; i++) {
            APILogEntity entity = new APILogEntity().setPn("api_" + i)
                    .setRequestUrl(i == 0 ? "http://127.0.0.1:8080/?ct=common&ac=list" : "http://localhost:8080/?ct=user&ac=login");
            // Both calls run on their own threads at the same time; each thread captures its own
            // entity, so a host or address from the other request would show up in the asserts.
            calls[i] = new Thread(() -> ApiLogUtil.logApiResp(RuntimeEnvironment.getApplication(), entity));
            calls[i].start();
        }
        for (Thread call : calls) {
            // Joining both threads makes sure both rows are written before they are read.
            call.join();
        }
        assertEquals("127.0.0.1", Collector.stored("api_0").getString("req_domain"));
        // A host given as an IP literal is expected to yield itself as both the domain and the
        // IPv4 address.
        assertEquals("127.0.0.1", Collector.stored("api_0").getString("req_ip4"));
        assertEquals("localhost", Collector.stored("api_1").getString("req_domain"));

        Collector.offline(false);
        // Two minutes covers the rest that a send round takes after it found the device offline.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        Collector.await("api_1", 1);
    }

    /** Offline, the events wait in the Wakanda table; back online, the send loop's next round uploads them. */
    @Test
    public void timingEventsAreStoredThenUploadedEncrypted() throws Exception {
        loggedIn();
        Collector.table();
        Collector.offline(true);
        for (String event : new String[] {"fantiGameResInitStart", "fantiGameResInitFinish", "fantiGameLoginSuccess"}) {
            // These three events are expected to be stored under TIMING[0], TIMING[1] and
            // TIMING[2] respectively.
            Program.lua("invoke {\"event\":\"" + event + "\",\"params\":{}}");
        }
        for (String pn : TIMING) {
            assertNotNull(pn, Collector.stored(pn));
        }
        // The finish record carries the time since the start record, which cannot be negative.
        assertTrue(Collector.stored(TIMING[1]).getLong("game_init_spent") >= 0);

        Collector.offline(false);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        for (String pn : TIMING) {
            Collector.await(pn, 1);
        }
        GameServer.Upload upload = Program.server().uploads.stream().filter(u -> u.mpn.contains(TIMING[0])).findFirst().get();
        // AES output comes in whole 16-byte blocks, so a size of 37 bytes would fail this check
        // while 48 would pass.
        assertTrue(upload.size > 0 && upload.size % 16 == 0); // AES blocks
        String hit = Program.server().hits.stream().filter(h -> h.contains("mpn=" + TIMING[0])).findFirst().get();
        // The hit must be a POST to /a.gif whose query ends with the encryption and gzip flags,
        // with a non-empty encmask value.
        assertTrue(hit, hit.startsWith("POST /a.gif?") && hit.matches(".*&enc=r&encmask=[^&]+&cmpr=gzip"));
        // An uploaded row is removed from the table.
        assertEquals(null, Collector.stored(TIMING[0]));
    }

    @Test
    public void heartbeatReportsTheUploadCounters() throws Exception {
        loggedIn();
        Collector.table();
        Collector.offline(true);
        // The shared upload counters; the login upload has already raised records and
        // request_success to at least 1.
        ReportData counters = Wakanda.getInstance().obtainReportData();
        NetWorkNatPluginSDK plugin = (NetWorkNatPluginSDK) Avenger.getInstance().obtainPlugin(AvengerConfig.AvengerSubPlugin.NetWorkNat);
        // Calls the hourly timer's callback directly; offline, the resulting heartbeat stays in
        // the table.
        new HourglassCallback(plugin).pointOfTime(); // the hourly timer's tick
        JSONObject beat = Collector.stored("intl_sdk_heartbeat");
        assertTrue(counters.records >= 1 && counters.request_success >= 1);
        assertEquals(counters.records, beat.getInt("records"));
        assertEquals(counters.totalbytes, beat.getLong("totalbytes"));
        assertEquals(counters.request_success, beat.getInt("request_succ"));
        // The collector runs on the loopback, so that is the reported address.
        assertEquals("127.0.0.1", beat.getString("report_ip"));

        Collector.offline(false);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        Collector.await("intl_sdk_heartbeat", 1);
    }

    @Test
    public void averageDelayOfAPeriodWithoutSuccessIsZero() {
        ReportData counters = new ReportData();
        counters.incrementReqTime(100);
        // With no successful request counted, the average must be 0 even though a request time of
        // 100 was added.
        assertEquals(0, counters.obtainAvgReqTime());
    }

    @Test
    public void errorStatusIsAFailedRequest() throws Exception {
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        Hawkeye.getInstance().post(Program.server().getUrl() + "/none", new byte[] {1}, new INetCallBack() {
            public void onException(int code, String msg, String url, String pn, byte[] data, long time) {
                // Negated so that an exception's code cannot be mistaken for a code passed to
                // onFailure or onSuccess.
                codes.add(-code);
            }

            public void onFailure(int code, String msg) {
                codes.add(code);
            }

            public void onSuccess(int code, String result) {
                codes.add(code);
            }
        });
        // The post to a missing path must end in onFailure with code 201, within 30 seconds.
        assertEquals(Integer.valueOf(201), codes.poll(30, TimeUnit.SECONDS)); // the 404's failure
    }

    /** The game's exit stops the send loops' threads; a store under way at the exit wakes nothing. */
    @Test
    public void exitEndsTheSendLoops() throws Exception {
        loggedIn();
        // Private fields reached by name, so renaming factories, mDBTable, mRepeatDBTable,
        // mOperator or mHandlerThread breaks the test; one operator drives the main table and one
        // drives the repeat table.
        Object tables = ((Map<?, ?>) ReflectionHelpers.getField(Wakanda.getInstance(), "factories")).get("NetWorkNatPluginSDK");
        BaseOperator sender = ReflectionHelpers.getField(ReflectionHelpers.getField(tables, "mDBTable"), "mOperator");
        BaseOperator resender = ReflectionHelpers.getField(ReflectionHelpers.getField(tables, "mRepeatDBTable"), "mOperator");
        Thread[] threads = {ReflectionHelpers.getField(sender, "mHandlerThread"), ReflectionHelpers.getField(resender, "mHandlerThread")};
        // At most 20 settles, until the sender reports that it sleeps with nothing left to send.
        for (int i = 0; i < 20 && !(Boolean) ReflectionHelpers.getField(sender, "isSleepStatus"); i++) {
            Program.settle(); // until all is sent and the loop sleeps
        }
        exitGame();
        for (Thread thread : threads) {
            // The 5-second bound keeps a loop that never stops from hanging the test; the assert
            // then names the thread.
            thread.join(5000);
            assertFalse(thread.getName(), thread.isAlive());
        }
        // Wakes the operator after its thread has ended; the test only requires that this call
        // returns without throwing.
        sender.notifyBowl();
    }

    /** A launch after an init that switched NetWorkNat on (the switch is read at the application's start). */
    public static class SwitchedOnBefore extends ProgramApplication {
        @Override
        public void onCreate() {
            // Saved before super.onCreate because the switch is read at the application's start.
            KKKSharePreferenceUtil.save(this, "enable_networkNat", true);
            super.onCreate();
        }
    }

    @Test
    @Config(application = SwitchedOnBefore.class)
    public void pingServiceLogsEveryFiveMinutes() throws Exception {
        try {
            loggedIn(); // showLogin's initCommonSdk starts PingService
            Collector.await("intl_sdk_game_launch", 1);
            // The first round records four pings.
            Collector.await("intl_sdk_net_ping", 4); // google, facebook, the SDK and pay hosts
            ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
            // Five minutes later a second round brings the total to eight.
            Collector.await("intl_sdk_net_ping", 8);
        } finally {
            // Stops the service even if an await failed, so that its timer does not carry into
            // other tests.
            PingService.getInstance().destroy();
        }
    }

    @Test
    public void diagnosisStartsTheOutsideKeepalive() throws Exception {
        loggedIn();
        // A .invalid name never resolves, so the diagnosis reports it as unreachable.
        Program.lua("invoke {\"event\":\"fantiSetPingDomain\",\"params\":{\"list\":\"nowhere.invalid\"}}");
        Collector.await("intl_sdk_net_analysis", 1); // an unreachable domain makes the report
        Hourglass minute = ReflectionHelpers.getStaticField(OutsideFactory.class, "hourGlassMinuteAlive");
        IHourglassCallback tick = ReflectionHelpers.getField(minute, "callback");
        // Calls the private one-minute timer's callback directly instead of waiting a minute.
        tick.pointOfTime(); // the one-minute timer's tick
        Collector.await("intl_sdk_keepalive", 1);
    }

    /** The exit dialog's OK, then a diagnosis in the same process: it is posted and the keepalive ticks again. */
    @Test
    public void outsideKeepaliveStartsAgainAfterTheGameExit() throws Exception {
        Program.launch();
        Context app = RuntimeEnvironment.getApplication();
        DataSdkPluginSdk.getInstance().postOutsideData(app, new DataOutsideEntity(app), DataOutsideEvent.INTL_SDK_NET_ANALYSIS);
        exitGame();
        // The second post comes after the teardown; a non-null timer afterwards means the
        // keepalive was started again.
        DataSdkPluginSdk.getInstance().postOutsideData(app, new DataOutsideEntity(app), DataOutsideEvent.INTL_SDK_NET_ANALYSIS);
        Hourglass minute = ReflectionHelpers.getStaticField(OutsideFactory.class, "hourGlassMinuteAlive");
        assertNotNull(ReflectionHelpers.getField(minute, "timer"));
    }

    @Test
    public void lowerCaseEventPostsOnATurkishDevice() throws Exception {
        Program.launch();
        Context app = RuntimeEnvironment.getApplication();
        DataInsideEntity entity = new DataInsideEntity(app);
        entity.pn = "sdk_statics";
        Locale locale = Locale.getDefault();
        // The tr-TR default locale changes how Java's default-locale case mapping treats the
        // letter i; the record must still reach the collector.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            InsideFactory.postInsideData(app, entity);
        } finally {
            // The default locale is restored even if the post throws, since it is shared by the
            // whole JVM.
            Locale.setDefault(locale);
        }
        Collector.await("sdk_statics", 1);
    }
}
