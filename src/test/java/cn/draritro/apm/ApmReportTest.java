package cn.draritro.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.draritro.Collector;
import cn.draritro.apm.hawkeye.ReportData;
import cn.draritro.apm.jarvis.hourglass.Hourglass;
import cn.draritro.apm.jarvis.hourglass.IHourglassCallback;
import cn.draritro.apm.networknat.HourglassCallback;
import cn.draritro.apm.networknat.NetWorkNatPluginSDK;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.vision.AvengerConfig;
import cn.draritro.data.OutsideFactory;
import cn.draritro.wakanda.Wakanda;

import com.draritro.overseasdk.netlog.PingService;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.GameServer;
import standin.Program;
import standin.ProgramApplication;
import standin.ProgramRunner;

/** APM in the background: the SDK's logs reach the stand-in collector (issues 5 and 8). */
@RunWith(ProgramRunner.class)
public class ApmReportTest {

    private static final String[] TIMING = {"intl_sdk_game_init_start", "intl_sdk_game_init_finish", "intl_sdk_game_login_ok"};

    /** Launch and login; init switches NetWorkNat on, so the login request is logged. */
    private static void loggedIn() throws Exception {
        Program.launch();
        Program.lua("sendShowLoginMsg");
        Collector.await("intl_sdk_api_user_login", 1);
    }

    @Test
    public void apiCallLogsReachTheCollector() throws Exception {
        loggedIn();
        Program.lua("sendPutPlayerDataMsg {\"roleId\":\"7\",\"roleName\":\"Ann\",\"roleLevel\":\"3\",\"serverId\":\"1\",\"serverName\":\"S1\",\"userMoney\":\"0\"} 2");
        Collector.await("intl_sdk_api_role_login", 1);
    }

    /** Offline, the events wait in the Wakanda table; back online, the send loop's next round uploads them. */
    @Test
    public void timingEventsAreStoredThenUploadedEncrypted() throws Exception {
        loggedIn();
        Collector.table();
        Collector.offline(true);
        for (String event : new String[] {"fantiGameResInitStart", "fantiGameResInitFinish", "fantiGameLoginSuccess"}) {
            Program.lua("invoke {\"event\":\"" + event + "\",\"params\":{}}");
        }
        for (String pn : TIMING) {
            assertNotNull(pn, Collector.stored(pn));
        }
        assertTrue(Collector.stored(TIMING[1]).getLong("game_init_spent") >= 0);

        Collector.offline(false);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        for (String pn : TIMING) {
            Collector.await(pn, 1);
        }
        GameServer.Upload upload = Program.server().uploads.stream().filter(u -> u.mpn.contains(TIMING[0])).findFirst().get();
        assertTrue(upload.size > 0 && upload.size % 16 == 0); // AES blocks
        String hit = Program.server().hits.stream().filter(h -> h.contains("mpn=" + TIMING[0])).findFirst().get();
        assertTrue(hit, hit.startsWith("POST /a.gif?") && hit.matches(".*&enc=r&encmask=[^&]+&cmpr=gzip"));
        assertEquals(null, Collector.stored(TIMING[0]));
    }

    @Test
    public void heartbeatReportsTheUploadCounters() throws Exception {
        loggedIn();
        Collector.table();
        Collector.offline(true);
        ReportData counters = Wakanda.getInstance().obtainReportData();
        NetWorkNatPluginSDK plugin = (NetWorkNatPluginSDK) Avenger.getInstance().obtainPlugin(AvengerConfig.AvengerSubPlugin.NetWorkNat);
        new HourglassCallback(plugin).pointOfTime(); // the hourly timer's tick
        JSONObject beat = Collector.stored("intl_sdk_heartbeat");
        assertTrue(counters.records >= 1 && counters.request_success >= 1);
        assertEquals(counters.records, beat.getInt("records"));
        assertEquals(counters.totalbytes, beat.getLong("totalbytes"));
        assertEquals(counters.request_success, beat.getInt("request_succ"));
        assertEquals("127.0.0.1", beat.getString("report_ip"));

        Collector.offline(false);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        Collector.await("intl_sdk_heartbeat", 1);
    }

    /** A launch after an init that switched NetWorkNat on (the switch is read at the application's start). */
    public static class SwitchedOnBefore extends ProgramApplication {
        @Override
        public void onCreate() {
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
            Collector.await("intl_sdk_net_ping", 4); // google, facebook, the SDK and pay hosts
            ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
            Collector.await("intl_sdk_net_ping", 8);
        } finally {
            PingService.getInstance().destroy();
        }
    }

    @Test
    public void diagnosisStartsTheOutsideKeepalive() throws Exception {
        loggedIn();
        Program.lua("invoke {\"event\":\"fantiSetPingDomain\",\"params\":{\"list\":\"nowhere.invalid\"}}");
        Collector.await("intl_sdk_net_analysis", 1); // an unreachable domain makes the report
        Hourglass minute = ReflectionHelpers.getStaticField(OutsideFactory.class, "hourGlassMinuteAlive");
        IHourglassCallback tick = ReflectionHelpers.getField(minute, "callback");
        tick.pointOfTime(); // the one-minute timer's tick
        Collector.await("intl_sdk_keepalive", 1);
    }
}
