/*
 * Logs in from Lua, then sends role reports through sendPutPlayerDataMsg and reads the game
 * server's list of role reports. The trailing number in ROLE picks the report kind: 1 add, 2
 * login, 3 upgrade. The server's buoySwitch, set before the reports, decides whether the flow
 * button stays on. The second test reports a login and then a load success, which the server
 * records as a report with ac first.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.draritro.overseasdk.CommonOverSdkManger;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import standin.Program;
import standin.GameServer;
import standin.ProgramRunner;

/** Lua's role reports (add, login, upgrade), the buoy answer after them, and the resource-load report. */
@RunWith(ProgramRunner.class)
public class RoleReportTest {

    /**
     * Two placeholders: the role level inside the JSON, then the report kind after it. roleId 77
     * and serverId 12 stay fixed.
     */
    static final String ROLE = "sendPutPlayerDataMsg {\"roleId\":\"77\",\"roleName\":\"Hero\",\"roleLevel\":\"%d\","
            + "\"serverId\":\"12\",\"serverName\":\"S12\",\"userMoney\":\"5\"} %d";

    static String login() throws Exception {
        Program.launch();
        Program.lua("callbackLua loginCallback");
        int since = LuaHost.received().size();
        Program.lua("sendShowLoginMsg");
        return new JSONObject(Program.luaReceived("loginCallback", since)).getString("user_id");
    }

    @Test
    public void roleReportsReachTheServerAndTheBuoyAnswerHidesTheButton() throws Exception {
        String userId = login();
        GameServer server = Program.server();
        // Counting first makes the subList below hold only these three reports.
        int reports = server.roleReports.size();
        // buoySwitch is set to 0 before the reports, so the answer to them turns the flow button
        // off.
        server.buoySwitch = 0;
        Program.lua(String.format(ROLE, 1, 1));
        Program.lua(String.format(ROLE, 1, 2));
        Program.lua(String.format(ROLE, 2, 3));

        List<JSONObject> sent = server.roleReports.subList(reports, server.roleReports.size());
        String[] kinds = {"add", "login", "upgrade"};
        for (int i = 0; i < kinds.length; i++) {
            JSONObject report = sent.get(i);
            assertEquals(kinds[i], report.getString("ac"));
            assertEquals(userId, report.getString("user_id"));
            assertEquals("77", report.getString("role_id"));
            assertEquals("12", report.getString("server_id"));
            // Only the third report, the upgrade, carries level 2. The first two carry level 1.
            assertEquals(i == 2 ? 2 : 1, report.getInt("role_level"));
        }
        assertEquals(3, sent.size());
        // A false flow button status shows that the buoy answer hid the button.
        assertFalse(CommonOverSdkManger.getInstance().getFlowButtonStatus(Program.top));
        // The role reports also feed the getRoleId and getServerId queries.
        assertEquals("77", Program.lua("getRoleId"));
        assertEquals("12", Program.lua("getServerId"));
    }

    @Test
    public void resourceLoadReportsTheRoleAsFirst() throws Exception {
        String userId = login();
        Program.lua(String.format(ROLE, 1, 2));
        Program.lua("invoke {\"event\":\"fantiLoadSucceed\",\"params\":{}}");

        List<JSONObject> reports = Program.server().roleReports;
        // The newest report is the one the load event added.
        JSONObject first = reports.get(reports.size() - 1);
        assertEquals("first", first.getString("ac"));
        assertEquals(userId, first.getString("user_id"));
        assertEquals("77", first.getString("role_id"));
        assertEquals("Hero", first.getString("role_name"));
    }
}
