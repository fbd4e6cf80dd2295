package org.cocos2dx.lua;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.draritro.overseasdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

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
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.kkk_exit_cancel).performClick();
        Program.settle();
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        Program.lua("sendBackKeyClickedMsg");
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.kkk_exit_ok).performClick();
        // No settle from here: it would destroy the finished game, whose onDestroy ends the process.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertTrue(game.isFinishing());
    }
}
