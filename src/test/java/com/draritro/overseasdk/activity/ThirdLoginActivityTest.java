package com.draritro.overseasdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Program;
import standin.ProgramRunner;

/** The login list the server asks for (code 2019): a provider's sign-in, the change request, the broadcast. */
@RunWith(ProgramRunner.class)
public class ThirdLoginActivityTest {

    @Test
    public void loginAnsweredWith2019GoesThroughTheListToTheSignedInAccount() throws Exception {
        Program.launch();
        Program.server().loginCode = 2019;
        Program.lua("callbackLua loginCallback");
        int since = LuaHost.received().size();
        Program.lua("sendShowLoginMsg");
        assertTrue(Program.top instanceof ThirdLoginActivity);
        assertNull(Program.luaReceived("loginCallback", since));

        AccountSettingActivityTest.choose(1); // loginConfig.xml: facebook, google, line, vk
        assertTrue(Program.top instanceof GoogleSignInActivity);
        AccountSettingActivityTest.signIn(new Intent().putExtra("id", "g-2019").putExtra("displayName", "Verified"));

        JSONObject login = new JSONObject(Program.luaReceived("loginCallback", since));
        JSONObject user = Program.server().users.get(login.getString("user_id"));
        assertEquals("g-2019", user.getString("bind_uid"));
        assertEquals("Google", user.getString("bind_type"));
    }
}
