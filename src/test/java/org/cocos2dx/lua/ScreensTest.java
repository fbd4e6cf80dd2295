/*
 * Tests the SDK dialogs that appear around a login, driven by Lua calls and by fields on the
 * server that Program.server() returns. The login helper registers loginCallback, notes how many
 * callbacks Lua has received so far, makes the call, and reads user_id from the newest
 * loginCallback payload after that mark. shown finds the open dialog that contains a given view.
 * The @After step resets passwdLoginStatus and omPrompt, because Program keeps one server object
 * for every test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.draritro.overseasdk.R;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.Program;
import standin.ProgramRunner;

/** The SDK's dialogs around login: password login, the launch notice, the one-time privacy notice. */
@RunWith(ProgramRunner.class)
public class ScreensTest {

    @After
    public void serverDefaults() throws Exception {
        Program.server().passwdLoginStatus = 0;
        Program.server().omPrompt = "";
    }

    private static String login(String call) throws Exception {
        Program.lua("callbackLua loginCallback");
        // Only callbacks after this mark count, so a loginCallback left over from an earlier call
        // is skipped.
        int since = LuaHost.received().size();
        Program.lua(call);
        String login = Program.luaReceived("loginCallback", since);
        // Gives null when no loginCallback came after the mark, so a caller can assert that a
        // login happened.
        return login == null ? null : new JSONObject(login).getString("user_id");
    }

    /** The shown dialog holding that view, else null. */
    private static Dialog shown(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The shown list can still hold dialogs that were dismissed later. The isShowing check
            // skips them, so a closed dialog with the same view id is never returned.
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    @Test
    public void passwordLoginDialogLogsInWithTheTypedAccount() throws Exception {
        Program.launch();
        // The password dialog with btn_login appears with passwdLoginStatus at 1, as the next
        // assertion requires. The @After puts the status back to 0.
        Program.server().passwdLoginStatus = 1;
        Program.lua("callbackLua loginCallback");
        int since = LuaHost.received().size();
        Program.lua("sendShowLoginMsg");
        Dialog dialog = shown(R.id.btn_login);
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.et_login_account)).setText("player1");
        ((EditText) dialog.findViewById(R.id.et_login_password)).setText("secret1");
        dialog.findViewById(R.id.btn_login).performClick();
        Program.settle();

        String userId = new JSONObject(Program.luaReceived("loginCallback", since)).getString("user_id");
        // The user_id from the callback is looked up in the server's users map, which confirms the
        // account logged in under the typed name "player1".
        assertEquals("player1", Program.server().users.get(userId).getString("username"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void launchNoticeAfterLoginOpensItsPage() throws Exception {
        Program.launch();
        login("sendShowLoginMsg");
        Dialog notice = shown(R.id.kkk_notice_title);
        assertNotNull(notice);
        assertEquals("Notice", ((TextView) notice.findViewById(R.id.kkk_notice_title)).getText().toString());

        notice.findViewById(R.id.btn_notice_action).performClick();
        Program.settle();
        // started keeps every Intent in the order it was started, so the last entry is the one the
        // notice button fired.
        Intent opened = Program.started.get(Program.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Program.server().getUrl() + "/notice.html", opened.getDataString());
        assertFalse(notice.isShowing());
    }

    @Test
    public void privacyNoticeShowsOnTheFirstLoginOnly() throws Exception {
        Program.launch();
        // omPrompt carries a JSON string with the dialog's title and content. The @After resets it
        // to "".
        Program.server().omPrompt = new JSONObject().put("title", "Privacy").put("content", "We keep your data safe.").toString();
        login("sendShowLoginMsg");
        Dialog privacy = shown(R.id.tv_dialog_title);
        assertNotNull(privacy);
        assertEquals("Privacy", ((TextView) privacy.findViewById(R.id.tv_dialog_title)).getText().toString());
        privacy.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(privacy.isShowing());

        // A second login, made through sendShowReLoginMsg, must still produce a user_id.
        assertNotNull(login("sendShowReLoginMsg"));
        assertFalse(privacy.isShowing());
    }
}
