/*
 * Covers the provider list the login flow shows when the test server answers a login with code
 * 2019, and the sign-in screens reached from it. The first test checks that the Lua loginCallback
 * stays silent while the list is up, picks Google by position, and reads the server account bound
 * to the resulting user. The second builds each Google sign-in screen directly and puts it through
 * a stop and restart to show the sign-in intent is started once. The third takes the Facebook path
 * twice with the network cut off during the profile request.
 */
package com.draritro.overseasdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.draritro.overseasdk.facebook.FacebookSignInActivity;

import cn.draritro.Collector;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Program;
import standin.ProgramRunner;

/** The login list the server asks for (code 2019): a provider's sign-in, the change request, the broadcast. */
@RunWith(ProgramRunner.class)
public class ThirdLoginActivityTest {

    @Test
    public void loginAnsweredWith2019GoesThroughTheListToTheSignedInAccount() throws Exception {
        Program.launch();
        // This is set before sendShowLoginMsg, which sends the login request it has to answer.
        Program.server().loginCode = 2019;
        Program.lua("callbackLua loginCallback");
        // Counting the Lua messages first lets luaReceived look only at those that arrive after
        // this point.
        int since = LuaHost.received().size();
        Program.lua("sendShowLoginMsg");
        assertTrue(Program.top instanceof ThirdLoginActivity);
        // A null here means the list holds back the login result until a provider finishes.
        assertNull(Program.luaReceived("loginCallback", since));

        AccountSettingActivityTest.choose(1); // loginConfig.xml: facebook, google, line, vk
        assertTrue(Program.top instanceof GoogleSignInActivity);
        AccountSettingActivityTest.signIn(new Intent().putExtra("id", "g-2019").putExtra("displayName", "Verified"));

        JSONObject login = new JSONObject(Program.luaReceived("loginCallback", since));
        JSONObject user = Program.server().users.get(login.getString("user_id"));
        // The id given in the sign-in result becomes the server's bind_uid for the account that
        // loginCallback names.
        assertEquals("g-2019", user.getString("bind_uid"));
        assertEquals("Google", user.getString("bind_type"));
    }

    @Test
    public void googleSignInScreensOpenThePickerOnceThoughTheyStartAgainWhenItReturns() throws Exception {
        Program.launch();
        Program.lua("sendShowLoginMsg"); // the init answer carries the Google key
        for (Class<? extends Activity> screen : new Class[] {GoogleSignInActivity.class, GoogleGameSignInActivity.class}) {
            // setup takes the screen through create, start and resume; idling then runs what those
            // posted.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop(); // the picker covers the screen
            controller.restart().resume(); // and returns to it
            shadowOf(Looper.getMainLooper()).idle();
            int pickers = 0;
            // getNextStartedActivity removes each intent it returns, so this drains them all and
            // leaves nothing to count toward the next screen class.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                pickers += "com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(next.getAction()) ? 1 : 0;
            }
            assertEquals(screen.getSimpleName(), 1, pickers);
            // Destroying the screen keeps the first class's instance from receiving the second
            // class's callbacks.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void facebookSignInWhoseProfileRequestFailsEndsCancelled() throws Exception {
        Program.launch();
        Program.server().loginCode = 2019;
        Program.lua("sendShowLoginMsg");
        for (int login = 0; login < 2; login++) { // a first login, then one again with the token it left
            AccountSettingActivityTest.choose(0); // loginConfig.xml: facebook, google, line, vk
            Activity signIn = Program.top;
            assertTrue(signIn instanceof FacebookSignInActivity);
            Collector.offline(true); // the profile request finds no network
            try {
                AccountSettingActivityTest.signIn(new Intent().putExtra("id", "fb-7").putExtra("name", "Fay"));
            } finally {
                Collector.offline(false);
            }
            assertTrue(signIn.isFinishing());
            // A cancelled result with the list back on top is what lets the second round pick
            // Facebook again.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(signIn).getResultCode());
            assertTrue(Program.top instanceof ThirdLoginActivity);
        }
    }
}
