/*
 * Exercises CommonOverSdkManger calls that a Java caller makes after a login driven through Lua:
 * account queries, the product list, account change, the floating button, the test listener and
 * the game-service calls. Each test launches and logs in again through loggedIn, then compares the
 * SDK's answers with what the test server recorded or with started intents and log lines.
 * Program.settle runs the queued work after each asynchronous call, so that its callbacks or
 * started screens can be checked.
 */
package com.draritro.overseasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.ProductDetails;
import com.draritro.overseasdk.activity.ThirdLoginFilterActivity;
import com.draritro.overseasdk.api.OnResultListener;
import com.draritro.overseasdk.api.PurchaseListCallBack;
import com.draritro.overseasdk.inside.entry.InitData;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.Program;
import standin.ProgramRunner;

/** CommonOverSdkManger's calls that the game's Lua bridge does not make, from a Java caller after login. */
@RunWith(ProgramRunner.class)
public class JavaCallerTest {

    /**
     * The shared singleton, so settings made in one test can stay in place for later tests.
     */
    private final CommonOverSdkManger sdk = CommonOverSdkManger.getInstance();

    private static AppActivity loggedIn() throws Exception {
        AppActivity app = Program.launch();
        Program.lua("sendShowLoginMsg");
        return app;
    }

    @Test
    public void queriesAnswerForTheLoggedInUserAndChangeAccountOpensTheSwitch() throws Exception {
        AppActivity app = loggedIn();
        List<JSONObject> uploads = Program.server().pushTokens; // the SDK's own params, sent after login
        // The last upload holds the SDK's parameters as they were after this login.
        JSONObject sent = uploads.get(uploads.size() - 1);
        assertTrue(Program.server().users.containsKey(sdk.getCurrentUserId(app)));
        assertEquals(sent.getString("user_id"), sdk.getCurrentUserId(app));
        assertEquals(sent.getString("sdk_version"), sdk.getCurrentVersionName());
        assertEquals(sent.getString("game_id"), sdk.getKKKGameId(app));

        final List<String> products = new ArrayList<>();
        sdk.getPurchaseList(app, new PurchaseListCallBack() {
            @Override
            public void onFinish(List<ProductDetails> purchases) {
                for (ProductDetails details : purchases) {
                    products.add(details.getProductId());
                }
            }

            @Override
            public void onError(String msg) {
                products.add("error " + msg);
            }
        });
        // The product list answers asynchronously; settling lets the callback fill products.
        Program.settle();
        // List equality checks order too: the products must match InitData's ids in the same
        // order, and an error would add an entry starting with error.
        assertEquals(InitData.getInstance().getProductIds(), products);

        sdk.changeAccount(app);
        Program.settle();
        // The last intent started is expected to be the account-switch screen with the change
        // action.
        Intent opened = Program.started.get(Program.started.size() - 1);
        assertEquals(ThirdLoginFilterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("action_login_change", opened.getAction());
    }

    @Test
    public void theFlowButtonStatusHidesOrShowsTheButtonAndOutlastsALogin() throws Exception {
        AppActivity app = loggedIn();
        assertNotNull(app.findViewById(R.id.layout_floating));
        sdk.setFlowButtonStatus(app, false);
        // Hiding removes the view from the layout, not just its visibility, so the lookup returns
        // null.
        assertNull(app.findViewById(R.id.layout_floating));
        assertFalse(sdk.getFlowButtonStatus(app));
        Program.lua("sendShowReLoginMsg"); // the server still says show
        // The relogin response would show the button, but the caller's choice is kept.
        assertNull(app.findViewById(R.id.layout_floating));
        sdk.setFlowButtonStatus(app, true);
        assertNotNull(app.findViewById(R.id.layout_floating));
        assertTrue(sdk.getFlowButtonStatus(app));
    }

    @Test
    public void theTestListenerSeesEachRequestOnlyInDebug() throws Exception {
        AppActivity app = loggedIn();
        final List<String> seen = new ArrayList<>();
        OnResultListener listener = new OnResultListener() {
            @Override
            public void showResult(String url, JSONObject params, String result) {
                seen.add(url + " " + params.optString("user_id") + " " + result);
            }
        };
        sdk.setTestListener(listener);
        Program.lua("sendShowReLoginMsg");
        // Without debug, the listener sees no request.
        assertTrue(seen.isEmpty());

        sdk.setDebug(true);
        // Set again after debug is on; the test does not rely on the earlier registration.
        sdk.setTestListener(listener);
        Program.lua("sendShowReLoginMsg");
        String userId = sdk.getCurrentUserId(app);
        String login = seen.get(seen.size() - 1);
        // Each entry is the url, the user_id parameter and the JSON result, joined by spaces.
        assertTrue(login, login.startsWith(Program.server().getUrl() + "/?ct=user&ac=login " + userId + " {"));
        // The result is parsed from the first brace on and must name the same user.
        assertEquals(userId, new JSONObject(login.substring(login.indexOf('{'))).getString("user_id"));
    }

    @Test
    public void playGamesCallsReachTheSignedInAccountAndTheAchievementsOpenAfterSignIn() throws Exception {
        AppActivity app = loggedIn();
        sdk.submitGoogleScore(app, "board", 42);
        // Before sign-in, a score is not submitted, so nothing is logged under this tag.
        assertTrue(ShadowLog.getLogsForTag("LeaderboardsClient").isEmpty());

        sdk.showGoogleAchievements(app); // not signed in: signs in first
        Program.settle();
        Activity signInScreen = Program.top;
        Intent signIn = Program.started.get(Program.started.size() - 1);
        shadowOf(signInScreen).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("id", "player-7").putExtra("displayName", "Player"));
        Program.settle();
        ShadowActivity.IntentForResult shown = shadowOf(app).getNextStartedActivityForResult();
        // Skips other screens started for a result until the achievements view.
        while (shown != null && !"com.google.android.gms.games.VIEW_ACHIEVEMENTS".equals(shown.intent.getAction())) {
            shown = shadowOf(app).getNextStartedActivityForResult();
        }
        // The achievements screen must be started with request code 1205.
        assertEquals(1205, shown.requestCode);

        sdk.submitGoogleScore(app, "board", 42);
        sdk.incrementGoogleEvent(app, "event", 2);
        sdk.incrementGoogleEvent(app, "event", 3);
        assertEquals("player-7 submitScore board 42", ShadowLog.getLogsForTag("LeaderboardsClient").get(0).msg);
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("EventsClient");
        // Increments of 2 and then 3 bring the event to 5, which the last log line reports.
        assertEquals("player-7 increment event by 3 to 5", events.get(events.size() - 1).msg);
    }
}
