package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Program;
import standin.ProgramRunner;

@RunWith(ProgramRunner.class)
public class LauncherTest {

    @Test
    public void grantOpensTheGameAndADenialAsksAgain() throws Exception {
        // Program.launch answers the launcher's storage prompt with a grant.
        AppActivity first = Program.launch();
        assertTrue(first != null && !first.isFinishing());

        // The user takes the permissions back and starts the game again.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(storage());
        WelcomeActivity welcome = Program.open(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN), null);
        PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(1202, asked.requestCode);

        // A plain denial: the system may ask again, so the launcher asks the system again.
        for (String permission : asked.requestedPermissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        Program.answerPermissions(welcome, asked, false);
        Program.settle();
        PermissionsRequest again = shadowOf(welcome).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertEquals(welcome, Program.top);

        // "Don't ask again": the launcher explains and sends the user to the app's settings.
        for (String permission : again.requestedPermissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        Program.answerPermissions(welcome, again, false);
        Program.settle();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Program.settle();
        Intent settings = Program.started.get(Program.started.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(welcome, Program.top);

        // Granted there: back from the settings screen the launcher checks again and opens the game.
        shadowOf(app).grantPermissions(again.requestedPermissions);
        shadowOf(welcome).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Program.settle();
        assertTrue(welcome.isFinishing());
        assertTrue(Program.top instanceof AppActivity);
        assertNotSame(first, Program.top);
    }

    private static String[] storage() {
        return new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    }
}
