/*
 * Drives the exit dialog that Lua's back-key message raises, using Program's launch, lua and
 * settle helpers. The first test presses cancel on one dialog and then OK on a second one,
 * checking after each press whether the game activity is finishing. The second test gives the
 * dialog one down/up back-key pair and counts one "exitViewOnFinish" log line under tag "mTAG".
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.draritro.overseasdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.Program;
import standin.ProgramRunner;

/** The back key's exit dialog: cancel keeps the game, OK ends it. */
@RunWith(ProgramRunner.class)
public class ScreensExitTest {

    @Test
    public void exitDialogCancelKeepsTheGameAndOkFinishesIt() throws Exception {
        AppActivity game = Program.launch();
        Program.lua("sendShowLoginMsg"); // hands the SDK the callback the exit dialog answers to
        Program.lua("sendBackKeyClickedMsg");
        // The latest dialog is the one raised by the back-key message just sent.
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.kkk_exit_cancel).performClick();
        // Lets the click's posted work run before the dialog and the activity are checked.
        Program.settle();
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        // Cancel dismissed the first dialog, so a second back-key message raises a new one, which
        // the next line fetches.
        Program.lua("sendBackKeyClickedMsg");
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.kkk_exit_ok).performClick();
        // No settle from here: it would destroy the finished game, whose onDestroy ends the process.
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs only the main-looper tasks already due, which is enough for the dismissal and
        // the finish call.
        assertFalse(exit.isShowing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void oneBackPressOnTheExitDialogAnswersOnce() throws Exception {
        Program.launch();
        Program.lua("sendShowLoginMsg");
        Program.lua("sendBackKeyClickedMsg");
        Dialog exit = ShadowDialog.getLatestDialog();
        // A real key press sends both the down and the up event. The expected count of 1 shows
        // that the pair yields one answer, not one per event.
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Program.settle();
        assertEquals(1, ShadowLog.getLogsForTag("mTAG").stream().filter(l -> l.msg.equals("exitViewOnFinish")).count());
    }
}
