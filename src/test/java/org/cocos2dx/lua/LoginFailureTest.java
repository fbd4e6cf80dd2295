/*
 * Makes the game server refuse init with code 3 after launch, logs in from Lua, and checks three
 * results: the status sent to Lua, the text in the failure dialog, and the server's user list.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.draritro.overseasdk.R;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.Program;
import standin.ProgramRunner;

/** The server refuses init: the game hears statusCode -4 and the user sees the server's reason. */
@RunWith(ProgramRunner.class)
public class LoginFailureTest {

    @Test
    public void initRefusalSendsStatusMinus4AndShowsTheReason() throws Exception {
        Program.launch();
        // Set after launch and before the login call, so only this login meets the refusal.
        Program.server().initCode = 3;
        Program.lua("callbackLua loginCallback");
        // Lua's received messages are counted first, so luaReceived looks only at later ones.
        int since = LuaHost.received().size();
        Program.lua("sendShowLoginMsg");

        assertEquals("-4", new JSONObject(Program.luaReceived("loginCallback", since)).getString("statusCode"));
        assertEquals(Program.server().initMsg, failDialogMessage());
        // A refused init must leave the server with no registered user.
        assertTrue(Program.server().users.isEmpty());
    }

    /**
     * Takes the newest dialog, asserts it is showing and returns the text of its message view.
     */
    static String failDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
    }
}
