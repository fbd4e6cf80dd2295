/*
 * Checks the push token upload and the topic subscriptions around logins, and what a pushed
 * message does. The topics helper copies FirebaseMessaging's topic set while holding that set's
 * lock, so each assertion compares a snapshot. The first test logs in, logs in again after a
 * language change, then switches to a new game in a third language, expecting the language topic
 * to follow each time and exactly one more token upload at the switch. The second starts
 * FirebasePushService with message extras and checks the notification, its channel and target, and
 * the red dot.
 */
package com.google.firebase.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.overseasdk.CommonOverSdkManger;
import com.draritro.overseasdk.R;
import com.draritro.overseasdk.service.FirebasePushService;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.WelcomeActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.Program;
import standin.ProgramRunner;

/** The push token and its topics after login and after an account switch; a pushed message. */
@RunWith(ProgramRunner.class)
public class PushTest {

    private static HashSet<String> topics() {
        // The copy is taken while holding the set's monitor, so it cannot race any code that locks
        // the same set.
        synchronized (FirebaseMessaging.getInstance().topics) {
            return new HashSet<>(FirebaseMessaging.getInstance().topics);
        }
    }

    @Test
    public void theTokenGoesUpAfterEachLoginAndTheTopicsFollowTheServersAnswer() throws Exception {
        AppActivity app = Program.launch();
        Program.lua("sendShowLoginMsg");
        List<JSONObject> uploads = Program.server().pushTokens;
        // The newest upload must carry the token FirebaseMessaging hands out now.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
                uploads.get(uploads.size() - 1).getString("push_token"));
        // After the first login the topics are all plus lang_zh_tw.
        assertEquals(new HashSet<>(Arrays.asList("all", "lang_zh_tw")), topics());

        // login again (KkkSdkIpl) in another language: its topic replaces the old one
        CommonOverSdkManger.getInstance().changeLanguage(app, "en");
        Program.lua("sendShowReLoginMsg");
        assertEquals(new HashSet<>(Arrays.asList("all", "lang_en")), topics());

        // switch to a new game (ThirdLoginActivity) in a third language, past both warnings
        CommonOverSdkManger.getInstance().changeLanguage(app, "ru");
        // Counted before the switch, so only uploads it causes add to the total.
        int before = uploads.size();
        CommonOverSdkManger.getInstance().changeAccount(app);
        Program.settle();
        // Cancel on each of the two warning dialogs moves on to the account list.
        clickDialog(R.id.btn_dialog_cancel);
        clickDialog(R.id.btn_dialog_cancel);
        RecyclerView rows = Program.top.findViewById(R.id.rv_account);
        String newGame = app.getString(R.string.kkk_common_start_new_game);
        // Only rows laid out on screen are children of the RecyclerView, so the new-game row must
        // be among the visible ones to be found and clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (newGame.equals(((TextView) row.findViewById(R.id.tv_account_name)).getText().toString())) {
                row.findViewById(R.id.layout_main).performClick();
            }
        }
        Program.settle();
        // Exactly one token upload comes from the switch to the new game.
        assertEquals(before + 1, uploads.size());
        assertEquals(new HashSet<>(Arrays.asList("all", "lang_ru")), topics());
    }

    private static void clickDialog(int button) throws InterruptedException {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Program.settle();
    }

    @Test
    public void aPushShowsItsNotificationOnlyWhenAskedAndRaisesTheRedDot() throws Exception {
        AppActivity app = Program.launch();
        Program.lua("sendShowLoginMsg");
        View redDot = app.findViewById(R.id.iv_red_dot);
        assertEquals(View.GONE, redDot.getVisibility());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // With show_notice set to 0, no notification is posted and the red dot stays gone.
        push(new Intent().putExtra("show_notice", "0").putExtra("gcm.notification.title", "Hidden"));
        assertEquals(0, shadowOf(manager).size());
        assertEquals(View.GONE, redDot.getVisibility());

        push(new Intent().putExtra("show_notice", "1").putExtra("show_red_point", "1")
                .putExtra("gcm.notification.title", "Event").putExtra("gcm.notification.body", "Starts now"));
        // The message is expected to be posted under notification id 1.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Event", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts now", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(CommonOverSdkManger.getInstance().getKKKChannelId(app), shown.getChannelId());
        // The saved content intent names WelcomeActivity, so tapping the notification opens that
        // screen.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(View.VISIBLE, redDot.getVisibility());
    }

    private static void push(Intent message) throws InterruptedException {
        // The message extras go in as the start intent; startCommand passes flags 0 and start id
        // 1, and settle lets the handling finish.
        Robolectric.buildService(FirebasePushService.class, message).create().startCommand(0, 1);
        Program.settle();
    }
}
