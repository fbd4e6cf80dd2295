package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Program;
import standin.ProgramRunner;

/** The transport's failure branch: the server stops answering between a login and a re-login. */
@RunWith(ProgramRunner.class)
public class ServerDownTest {

    @Test
    public void unreachableServerShowsTheFailDialogAndSendsStatusMinus4() throws Exception {
        Program.launch();
        Program.lua("callbackLua loginCallback");
        int since = LuaHost.received().size();
        Program.lua("sendShowLoginMsg");
        assertTrue(new JSONObject(Program.luaReceived("loginCallback", since)).has("user_id"));

        // stopped after a login: the interface config is held, so the init POST itself fails (without the
        // config the config fetch fails first and the request fails with it)
        Program.server().stop();
        since = LuaHost.received().size();
        Program.lua("sendShowReLoginMsg");

        assertEquals("-4", new JSONObject(Program.luaReceived("loginCallback", since)).getString("statusCode"));
        String message = LoginFailureTest.failDialogMessage();
        assertTrue(message, message.contains("Connect"));
    }
}
