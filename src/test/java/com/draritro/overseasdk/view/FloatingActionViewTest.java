/*
 * Follows the floating help button on the game screen through a login, a second login and a pause.
 * After the first login the floating layout is visible and its red dot gone; setting
 * have_faq_reply to 2 on the server's user and logging in again makes the dot visible. Tapping the
 * button opens a web page, and pausing the game takes the layout out of the view tree, so
 * findViewById returns null.
 */
package com.draritro.overseasdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.activity.WebViewPageActivity;

import org.cocos2dx.lib.LuaHost;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Program;
import standin.ProgramRunner;

/** The floating help button over the game: shown after login (buoy_switch 1), red dot from have_faq_reply, hidden on pause. */
@RunWith(ProgramRunner.class)
public class FloatingActionViewTest {

    @Test
    public void showsAfterLoginWithTheRepliesDotAndHidesOnPause() throws Exception {
        AppActivity game = Program.launch();
        Program.lua("callbackLua loginCallback");
        int since = LuaHost.received().size();
        Program.lua("sendShowLoginMsg");
        // The user id comes from the login result, so the server record changed below is this
        // login's user.
        String userId = new JSONObject(Program.luaReceived("loginCallback", since)).getString("user_id");
        assertEquals(View.VISIBLE, game.findViewById(R.id.layout_floating).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.iv_red_dot).getVisibility());

        // The change is made only on the server's record, so just the second login's answer can
        // bring the dot up.
        Program.server().users.get(userId).put("have_faq_reply", 2);
        Program.lua("sendShowReLoginMsg");
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_red_dot).getVisibility());

        game.findViewById(R.id.layout_floating).performClick();
        Program.settle();
        assertTrue(Program.top instanceof WebViewPageActivity);

        // The game screen is paused directly, without starting any other screen over it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        Program.settle();
        assertNull(game.findViewById(R.id.layout_floating));
    }
}
