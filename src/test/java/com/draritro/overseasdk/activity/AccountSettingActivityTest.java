/*
 * Opens the account centre from Lua and drives its buttons as a user does, checking the test
 * server's user records, the dialogs and what Lua's onSDKCallback received. The helpers form the
 * path: login registers the Lua callbacks and returns the user id, tap waits out the double-tap
 * guard, choose taps a provider's row in the login list, signIn answers the outside sign-in screen
 * with the provider's data, and toldLua scans Lua's received messages. Binding the server-side
 * user and sending a relogin makes the centre show the bound state before it opens.
 */
package com.draritro.overseasdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.overseasdk.R;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Program;
import standin.ProgramRunner;

/** The account centre as Lua opens it (fantiShowSetting): unbind, bind, switch account, switch server. */
@RunWith(ProgramRunner.class)
public class AccountSettingActivityTest {

    private static final String SHOW_SETTING = "invoke {\"event\":\"fantiShowSetting\",\"params\":{}}";

    static String login() throws Exception {
        Program.launch();
        // Lua's callbacks are registered before the login, so the login's answer reaches
        // loginCallback.
        Program.lua("callbackLua loginCallback");
        Program.lua("callbackLua onSDKCallback");
        // Only messages after this count are searched, so an older login answer cannot be read.
        int since = LuaHost.received().size();
        Program.lua("sendShowLoginMsg");
        return new JSONObject(Program.luaReceived("loginCallback", since)).getString("user_id");
    }

    /** Taps a view as a user does: after the screens' double-tap guard (2 s) has passed. */
    static void tap(View view) throws Exception {
        // Just over the 2-second guard, so every click counts even when taps follow each other
        // closely.
        Thread.sleep(2100);
        view.performClick();
        Program.settle();
    }

    /** Taps the provider's row in the login list on top. */
    static void choose(int row) throws Exception {
        RecyclerView list = Program.top.findViewById(R.id.rv_account);
        list.measure(0, 0);
        // A RecyclerView creates view holders only after measure and layout; without these calls
        // the holder lookup returns null.
        list.layout(0, 0, 1000, 2000);
        tap(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layout_main));
    }

    /** Answers the outside sign-in screen the screen on top started, as the provider would. */
    static void signIn(Intent answer) throws Exception {
        // The sign-in screen is the last intent started, and its result goes to the screen on top.
        Intent asked = Program.started.get(Program.started.size() - 1);
        shadowOf(Program.top).receiveResult(asked, Activity.RESULT_OK, answer);
        Program.settle();
    }

    /** Whether Lua's onSDKCallback received that event since the given count. */
    static boolean toldLua(String event, int since) throws Exception {
        List<String> all = LuaHost.received();
        for (String r : all.subList(since, all.size())) {
            // 14 is the length of the onSDKCallback prefix plus its space, so the substring is the
            // event's JSON.
            if (r.startsWith("onSDKCallback ") && new JSONObject(r.substring(14)).getString("event").equals(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unbindsTheBoundAccountAfterTheWarning() throws Exception {
        String userId = login();
        Program.server().users.get(userId).put("bind_type", "Google").put("bind_uid", "g-7").put("bind_user", "Tester");
        // The relogin makes the client pick up the bind just written on the server.
        Program.lua("sendShowReLoginMsg");
        Program.lua(SHOW_SETTING);
        AccountSettingActivity screen = (AccountSettingActivity) Program.top;
        View unbind = screen.findViewById(R.id.btn_unbind);
        assertEquals(View.VISIBLE, unbind.getVisibility());

        tap(unbind);
        // Confirms the warning dialog; the unbind request is sent only after this.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Program.settle();

        // The server's bind_uid is cleared.
        assertEquals("", Program.server().users.get(userId).getString("bind_uid"));
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        assertEquals(screen.getString(R.string.kkk_common_account_setting_unbind_success), tip.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // INVISIBLE rather than GONE, so the layout keeps its space.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_unbind).getVisibility());
    }

    @Test
    public void bindsWithGoogleAndTellsLua() throws Exception {
        String userId = login();
        Program.lua(SHOW_SETTING);
        Activity centre = Program.top;
        int since = LuaHost.received().size();
        tap(centre.findViewById(R.id.btn_bind_account));
        assertTrue(Program.top instanceof ThirdLoginActivity);
        // Row 0 is the first entry of the server's bind list.
        choose(0); // the server's bind_cfg: Google first
        assertTrue(Program.top instanceof GoogleSignInActivity);
        signIn(new Intent().putExtra("id", "g-42").putExtra("displayName", "Tester"));

        JSONObject user = Program.server().users.get(userId);
        assertEquals("Google", user.getString("bind_type"));
        assertEquals("g-42", user.getString("bind_uid"));
        assertTrue(toldLua("fantiOnBind", since));
        // After a bind the account centre closes.
        assertTrue(centre.isFinishing());
    }

    @Test
    public void switchesAccountWithLineAndServerAndTellsLua() throws Exception {
        String userId = login();
        // The account is bound first; the switch goes to another provider below.
        Program.server().users.get(userId).put("bind_type", "Google").put("bind_uid", "g-8").put("bind_user", "Tester");
        Program.lua("sendShowReLoginMsg");
        Program.lua(SHOW_SETTING);
        Activity centre = Program.top;
        int since = LuaHost.received().size();
        tap(centre.findViewById(R.id.btn_switch_account));
        assertTrue(Program.top instanceof ThirdLoginActivity);
        // Row 2 is the third provider in the list.
        choose(2); // Google, Facebook, Line, VK
        assertTrue(Program.top instanceof LineSignInActivity);
        signIn(new Intent().putExtra("userId", "line-5").putExtra("displayName", "Liner"));

        JSONObject switched = null;
        for (JSONObject u : Program.server().users.values()) {
            if ("line-5".equals(u.optString("bind_uid"))) switched = u;
        }
        assertNotNull(switched);
        assertTrue(toldLua("fantiOnSwitch", since));
        assertTrue(centre.isFinishing());

        Program.lua(SHOW_SETTING);
        centre = Program.top;
        // Reopened, the centre shows the user id of the account switched to.
        assertEquals(switched.getString("user_id"), ((TextView) centre.findViewById(R.id.tv_uid)).getText().toString());
        since = LuaHost.received().size();
        tap(centre.findViewById(R.id.btn_switch_server));
        // Switching server only tells Lua and closes the centre.
        assertTrue(toldLua("fantiOnSwitchServer", since));
        assertTrue(centre.isFinishing());
    }
}
