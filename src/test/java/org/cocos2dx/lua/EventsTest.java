/*
 * Drives each kind of event Lua can invoke through a logged-in game that has reported a role, and
 * checks two outputs: the one record the game server's event list gains, and the newest log line
 * under the matching analytics library's tag. The send helper fixes the call order (launch, login,
 * role report, then the invoke) and counts the server's events first, so each test reads exactly
 * the record its invoke added. The last test calls the SDK manager directly with an empty event
 * info and reports no role.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draritro.overseasdk.CommonOverSdkManger;
import com.draritro.overseasdk.constant.StandardEventInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import standin.Program;
import standin.ProgramRunner;

/** Lua's custom, standard, Adjust and revenue events: the Facebook/Adjust stand-ins and ad_buried on the server. */
@RunWith(ProgramRunner.class)
public class EventsTest {

    /** Logs in, reports the role, sends one invoke event; returns what the server's ad_buried got. */
    private static JSONObject send(String event) throws Exception {
        Program.launch();
        Program.lua("sendShowLoginMsg");
        // ROLE with level 4 and report kind 2 sets roleId 77, which is the role_id checked on the
        // sent event below.
        Program.lua(String.format(RoleReportTest.ROLE, 4, 2));
        // Counted after login and the role report, so records those steps add are not taken for
        // the invoke's. The count is also the index of the new record.
        int events = Program.server().events.size();
        Program.lua("invoke " + event);
        List<JSONObject> all = Program.server().events;
        // Exactly one new record is allowed, so a missing send or a doubled send fails here.
        assertEquals(events + 1, all.size());
        JSONObject sent = all.get(events);
        assertEquals("77", sent.getString("role_id"));
        return sent;
    }

    /**
     * Reads the newest log entry for a tag. With no entries, get(-1) throws, so the step being
     * checked must have logged something under that tag.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void customEventGoesToFacebookAndTheServer() throws Exception {
        JSONObject sent = send("{\"event\":\"fantiEvent\",\"params\":{\"name\":\"boss_killed\",\"value\":\"1\"}}");
        assertEquals("boss_killed", sent.getString("event_name"));
        // The message argument repeats the log line, so a failure shows what was actually logged.
        assertTrue(lastLog("AppEventsLogger"), lastLog("AppEventsLogger").startsWith("logEvent boss_killed "));
    }

    @Test
    public void standardPurchaseEventGoesToFacebookAndTheServer() throws Exception {
        // Type 8 is recorded by the server as Purchase. The params give amount 4.99 and no
        // currency, yet the checks below expect USD.
        JSONObject sent = send("{\"event\":\"fantiStandardEvent\",\"params\":{\"type\":8,\"amount\":4.99}}");
        assertEquals("Purchase", sent.getString("event_name"));
        // event_value arrives as a JSON string inside the record, so it is parsed a second time.
        JSONObject value = new JSONObject(sent.getString("event_value"));
        // The delta is zero, so 4.99 must come back through the JSON string as exactly the same
        // double.
        assertEquals(4.99, value.getDouble("price"), 0);
        assertEquals("USD", value.getString("currency"));
        assertTrue(lastLog("AppEventsLogger"), lastLog("AppEventsLogger").startsWith("logPurchase 4.99 USD"));
    }

    @Test
    public void adjustEventGoesToAdjustAndTheServer() throws Exception {
        JSONObject sent = send("{\"event\":\"fantiAdjustEvent\",\"params\":{\"name\":\"tutorial_done\"}}");
        assertEquals("tutorial_done", sent.getString("event_name"));
        // The Adjust log must start with trackEvent and also name the event.
        assertTrue(lastLog("Adjust"), lastLog("Adjust").startsWith("trackEvent") && lastLog("Adjust").contains("tutorial_done"));
    }

    @Test
    public void adjustRevenueEventGoesToAdjustAndTheServer() throws Exception {
        JSONObject sent = send("{\"event\":\"fantiAdjustRevenueEvent\",\"params\":{\"name\":\"first_pay\",\"amount\":0.99}}");
        assertEquals("first_pay", sent.getString("event_name"));
        JSONObject value = new JSONObject(sent.getString("event_value"));
        assertEquals(0.99, value.getDouble("price"), 0);
        assertEquals("USD", value.getString("currency"));
        // The Adjust line must hold the event name and the revenue written as amount then
        // currency, here "revenue=0.99 USD".
        assertTrue(lastLog("Adjust"), lastLog("Adjust").contains("first_pay") && lastLog("Adjust").contains("revenue=0.99 USD"));
    }

    @Test
    public void purchaseEventWithoutCurrencyStillReachesTheServer() throws Exception {
        AppActivity game = Program.launch();
        Program.lua("sendShowLoginMsg");
        int events = Program.server().events.size();
        // The StandardEventInfo is empty, with no amount or currency, and type 8 must still reach
        // the server as Purchase.
        CommonOverSdkManger.getInstance().logStandardEvent(game, 8, new StandardEventInfo());
        // settle runs the queued work, so the event is on the server before its list is read.
        Program.settle();
        // Indexing by the earlier count reads the first record added after login.
        assertEquals("Purchase", Program.server().events.get(events).getString("event_name"));
    }
}
