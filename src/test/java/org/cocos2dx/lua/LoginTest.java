/*
 * Checks Lua login from two sides. A relogin answers with the same user_id that the first login
 * created on the server. The login cache stays out of external storage and still yields the user
 * after the login_uid preference is cleared.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.draritro.overseasdk.utils.ApiUtil;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import standin.Program;
import standin.ProgramRunner;

@RunWith(ProgramRunner.class)
public class LoginTest {

    @Test
    public void logsInFromLuaAndLogsInAgainAsTheSameUser() throws Exception {
        Program.launch();
        Program.lua("callbackLua loginCallback");
        // since marks where this login's answer starts in Lua's inbox.
        int since = LuaHost.received().size();
        Program.lua("sendShowLoginMsg");
        JSONObject login = new JSONObject(Program.luaReceived("loginCallback", since));
        String userId = login.getString("user_id");
        assertTrue(Program.server().users.containsKey(userId));

        // The mark is set again, so the relogin's answer is not mistaken for the first login's.
        since = LuaHost.received().size();
        Program.lua("sendShowReLoginMsg");
        assertEquals(userId, new JSONObject(Program.luaReceived("loginCallback", since)).getString("user_id"));
    }

    @Test
    public void theLoginCacheFileStaysInsideTheAppAndStillAnswersWithoutThePreference() throws Exception {
        AppActivity game = Program.launch();
        Program.lua("callbackLua loginCallback");
        Program.lua("sendShowLoginMsg");
        String userId = new JSONObject(Program.luaReceived("loginCallback", 0)).getString("user_id");
        // No 3kwan folder may appear in external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "3kwan").exists());

        // With the preference cleared, getLoginUserInfo must find the user from the cache file
        // alone.
        KKKSharePreferenceUtil.save(game, "login_uid", null);
        assertEquals(userId, ApiUtil.getInstance().getLoginUserInfo(game).getUser_id());
    }
}
