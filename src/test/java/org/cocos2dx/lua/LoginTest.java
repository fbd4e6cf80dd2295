package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Program;
import standin.ProgramRunner;

@RunWith(ProgramRunner.class)
public class LoginTest {

    @Test
    public void logsInFromLuaAndLogsInAgainAsTheSameUser() throws Exception {
        Program.launch();
        Program.lua("callbackLua loginCallback");
        int since = LuaHost.received().size();
        Program.lua("sendShowLoginMsg");
        JSONObject login = new JSONObject(Program.luaReceived("loginCallback", since));
        String userId = login.getString("user_id");
        assertTrue(Program.server().users.containsKey(userId));

        since = LuaHost.received().size();
        Program.lua("sendShowReLoginMsg");
        assertEquals(userId, new JSONObject(Program.luaReceived("loginCallback", since)).getString("user_id"));
    }
}
