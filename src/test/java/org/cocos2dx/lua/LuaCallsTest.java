/*
 * Exercises Lua calls that need no outside provider, each from a fresh launch. The usual pattern
 * registers a Lua callback by name, records the size of Lua's inbox, makes the call, then reads
 * the first answer after that mark. Some answers come back directly as Program.lua's return value,
 * and others only through the registered callback. Permission prompts are answered through
 * Program.answerPermissions. Exit paths use a bare main-looper idle instead of settle.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Program;
import standin.ProgramRunner;

/** Lua's calls that need no outside provider: init, the queries, language, permission, exit, lifecycle. */
@RunWith(ProgramRunner.class)
public class LuaCallsTest {

    @Test
    public void initReportsSuccess() throws Exception {
        Program.launch();
        Program.lua("callbackLua initCallback");
        int since = LuaHost.received().size();
        Program.lua("sendInitSDKMsg");
        assertEquals("success", Program.luaReceived("initCallback", since));
    }

    @Test
    public void idAndConfigQueriesAnswerFromTheManifestAndTheGame() throws Exception {
        AppActivity game = Program.launch();
        // The expected IDs are read from the manifest meta-data, so the test follows whatever
        // values the build sets.
        Bundle meta = game.getPackageManager().getApplicationInfo(game.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // String.valueOf before parsing accepts a meta-data entry stored either as a number or as
        // a string.
        int platform = Integer.parseInt(String.valueOf(meta.get("3KWAN_PlatformId")));
        int dispatch = Integer.parseInt(String.valueOf(meta.get("3KWAN_ChannelId")));

        assertEquals(String.valueOf(platform), Program.lua("getKKKChanleId"));
        assertEquals(String.valueOf(dispatch), Program.lua("getKKKDispatchId"));
        // The channel ID combines both values. For platform 3 and dispatch 25 it is (3 + 1) *
        // 10000 + 25 = 40025.
        assertEquals(String.valueOf((platform + 1) * 10000 + dispatch), Program.lua("getChannelID"));
        assertEquals("wdsm", new JSONObject(Program.lua("getGameInfo")).getString("gameName"));
        assertEquals("30", Program.lua("getUserAge"));
        assertTrue(new JSONObject(Program.lua("getApiFlag")).getBoolean("recordPermission"));
    }

    @Test
    public void setLangSwitchesTheLanguageAndTellsLua() throws Exception {
        AppActivity game = Program.launch();
        // The login comes first, so setLang is sent to a logged-in game.
        Program.lua("sendShowLoginMsg");
        Program.lua("callbackLua onSDKCallback");
        int since = LuaHost.received().size();
        Program.lua("invoke {\"event\":\"setLang\",\"params\":{\"lang\":\"ru_RU\"}}");

        assertEquals("fantiLangChange", new JSONObject(Program.luaReceived("onSDKCallback", since)).getString("event"));
        // Locale ru_RU must show up as language ru in the application's resources configuration.
        assertEquals("ru", game.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void recordAudioPermissionGrantedAnswersOne() throws Exception {
        assertEquals("1", recordAudioAnswer(true));
    }

    @Test
    public void recordAudioPermissionDeniedAnswersZero() throws Exception {
        assertEquals("0", recordAudioAnswer(false));
    }

    /**
     * Registers the callback, triggers checkRecordAudio, answers the prompt it raised with grant
     * or denial, and returns the params of the recordAudioPermission event.
     */
    private static String recordAudioAnswer(boolean grant) throws Exception {
        AppActivity game = Program.launch();
        Program.lua("callbackLua onSDKCallback");
        int since = LuaHost.received().size();
        Program.lua("invoke {\"event\":\"checkRecordAudio\",\"params\":{}}");
        // Answers the permission request the game raised last, so checkRecordAudio must have
        // raised one.
        Program.answerPermissions(game, shadowOf(game).getLastRequestedPermission(), grant);
        Program.settle();
        JSONObject answer = new JSONObject(Program.luaReceived("onSDKCallback", since));
        assertEquals("recordAudioPermission", answer.getString("event"));
        // params holds a bare answer string, not a JSON object.
        return answer.getString("params");
    }

    @Test
    public void exitAlertShowsTheGamesTextCancelStaysOkExits() throws Exception {
        AppActivity game = Program.launch();
        Program.lua("sendShowExitAlert {\"title\":\"Leave?\",\"content\":\"The battle goes on without you.\"}");
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Leave?", shadowOf(alert).getTitle().toString());
        assertEquals("The battle goes on without you.", shadowOf(alert).getMessage().toString());

        // The neutral button closes the alert and leaves the game running.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // idle runs the click's queued main-thread work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertFalse(game.isFinishing());

        // A second alert is raised because the first was dismissed. Its positive button is the
        // exit path.
        Program.lua("sendShowExitAlert {\"title\":\"Leave?\",\"content\":\"Really.\"}");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // not settle(): closing the game ends the process (System.exit)
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitGameFinishesTheGame() throws Exception {
        AppActivity game = Program.launch();
        LuaHost.call("sendExitGame");
        shadowOf(Looper.getMainLooper()).idle(); // not settle(): closing the game ends the process (System.exit)
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseAndResumeReachLua() throws Exception {
        AppActivity game = Program.launch();
        Program.lua("callbackLua pauseCallback");
        Program.lua("callbackLua resumeCallback");
        int since = LuaHost.received().size();
        // After only a pause, pauseCallback must have answered and resumeCallback must have
        // nothing after the mark, so luaReceived returns null.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        Program.settle();
        // The pause answer is an empty string: the callback fires with no payload.
        assertEquals("", Program.luaReceived("pauseCallback", since));
        assertEquals(null, Program.luaReceived("resumeCallback", since));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        Program.settle();
        // The mark is reused, so resume has now answered with an empty payload as well.
        assertEquals("", Program.luaReceived("resumeCallback", since));
    }
}
