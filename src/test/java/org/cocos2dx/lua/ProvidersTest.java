/*
 * Drives Lua's share and achievement events through each provider's screen and checks what Lua
 * hears back. A share opens a provider activity, which starts an intent of its own. The tests
 * answer that intent with receiveResult on the top activity, settle, and read the next
 * onSDKCallback event after a mark on Lua's inbox. Provider dialogs are seen through their log
 * tags, or for VK by counting started intents with one action. The share type picks the provider,
 * as the tests use it: 1 Facebook, 2 Twitter, 3 VK.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.draritro.overseasdk.activity.GoogleGameSignInActivity;
import com.draritro.overseasdk.entry.CommonSdkShareInfo;
import com.draritro.overseasdk.facebook.FacebookShareActivity;
import com.draritro.overseasdk.vk.VKShareActivity;
import com.vk.sdk.VKAccessToken;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import standin.Program;
import standin.ProgramRunner;

/** Lua's shares (Facebook, VK, Twitter; by URL and by image) and Google achievements, on the providers' stand-ins. */
@RunWith(ProgramRunner.class)
public class ProvidersTest {

    /**
     * The format takes the provider type. BY_IMAGE also takes the image path after it.
     */
    private static final String BY_URL = "invoke {\"event\":\"fantiShareByUrl\",\"params\":{\"type\":%d,\"title\":\"Join me\",\"url\":\"https://game.invalid/invite\"}}";
    private static final String BY_IMAGE = "invoke {\"event\":\"fantiShareByImage\",\"params\":{\"type\":%d,\"title\":\"Look\",\"url\":\"https://game.invalid/shot\","
            + "\"desc\":\"My base\",\"imagePath\":\"%s\"}}";

    /**
     * Registers onSDKCallback after login, so share answers have a callback to reach.
     */
    private static AppActivity login() throws Exception {
        AppActivity game = Program.launch();
        Program.lua("sendShowLoginMsg");
        Program.lua("callbackLua onSDKCallback");
        return game;
    }

    /** A screenshot the game saved. */
    private static String image(Activity game) throws Exception {
        // Writes a file of 256 zero bytes in the app's files directory. Its path is what the image
        // share events carry.
        File file = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[256]);
        }
        return file.getPath();
    }

    /**
     * The intent most recently started by any activity, which receiveResult answers.
     */
    private static Intent lastStarted() {
        return Program.started.get(Program.started.size() - 1);
    }

    /** The provider's share screen answers, as stubs/README.md says; returns what Lua then heard. */
    private static String shareAnswered(Class<? extends Activity> screen, Intent result) throws Exception {
        // The message names the actual top activity when it is not the expected share screen.
        assertTrue(String.valueOf(Program.top), screen.isInstance(Program.top));
        int since = LuaHost.received().size();
        // Answers the last started intent with RESULT_OK and the given extras, as the provider's
        // screen returning would.
        shadowOf(Program.top).receiveResult(lastStarted(), Activity.RESULT_OK, result);
        Program.settle();
        return new JSONObject(Program.luaReceived("onSDKCallback", since)).getString("event");
    }

    @Test
    public void facebookShareByUrlAndByImageReachLua() throws Exception {
        AppActivity game = login();
        Program.lua(String.format(BY_URL, 1));
        assertEquals("fantiOnShareFinish", shareAnswered(FacebookShareActivity.class, new Intent().putExtra("postId", "p1")));

        // With a package named com.facebook.katana registered as installed, the image share is
        // expected to log SharePhotoContent.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(game.getPackageManager()).installPackage(facebook);
        Program.lua(String.format(BY_IMAGE, 1, image(game)));
        assertTrue(last("ShareDialog").contains("SharePhotoContent"));
        assertEquals("fantiOnShareFinish", shareAnswered(FacebookShareActivity.class, new Intent().putExtra("postId", "p2")));
    }

    @Test
    public void vkShareLogsInThenSharesByUrlAndByImage() throws Exception {
        AppActivity game = login();
        Program.lua(String.format(BY_URL, 3));
        // The first VK share answers a login first. The user id and names make the login complete,
        // after which the share dialog opens.
        shadowOf(Program.top).receiveResult(lastStarted(), Activity.RESULT_OK,
                new Intent().putExtra("user_id", "5001").putExtra("first_name", "Ivan").putExtra("last_name", "P"));
        Program.settle();
        // The "text " prefix shows that the URL share built a text post.
        assertTrue(last("VKShareDialogBuilder").startsWith("text "));
        assertEquals("fantiOnShareFinish", shareAnswered(VKShareActivity.class, new Intent().putExtra("post_id", 42)));

        Program.lua(String.format(BY_IMAGE, 3, image(game)));
        // No login answer is given this time, yet the dialog opens, so the earlier VK login
        // carries over.
        assertTrue(last("VKShareDialogBuilder").startsWith("images "));
        assertEquals("fantiOnShareFinish", shareAnswered(VKShareActivity.class, new Intent().putExtra("post_id", 43)));
    }

    /** The storage prompt a share screen raised is answered with a grant, as the user would. */
    private static void grantStorageAsked() throws Exception {
        // Grants whatever the top activity asked for last.
        Program.answerPermissions(Program.top, shadowOf(Program.top).getLastRequestedPermission(), true);
        Program.settle();
    }

    @Test
    public void facebookShareWaitsForTheStorageAnswerAndCarriesEveryPhoto() throws Exception {
        AppActivity game = login();
        // With read access denied, the share screen must ask first, and no ShareDialog log may
        // appear before the answer.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int shown = ShadowLog.getLogsForTag("ShareDialog").size();
        Program.lua(String.format(BY_URL, 1));
        assertEquals(shown, ShadowLog.getLogsForTag("ShareDialog").size());
        grantStorageAsked();
        // Exactly one dialog appears after the grant.
        assertEquals(shown + 1, ShadowLog.getLogsForTag("ShareDialog").size());
        assertEquals("fantiOnShareFinish", shareAnswered(FacebookShareActivity.class, new Intent().putExtra("postId", "p3")));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(game.getPackageManager()).installPackage(facebook);
        CommonSdkShareInfo photos = new CommonSdkShareInfo(); // a bitmap the game drew and a saved screenshot
        photos.setShareType(2);
        // One 8x8 bitmap plus one saved file makes two photos in all.
        photos.setImageBitmaps(Collections.singletonList(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        photos.setImageFileUris(Collections.singletonList(image(game)));
        // Opened directly with the share info as the data extra, skipping Lua, so both kinds of
        // image can be passed.
        Program.open(FacebookShareActivity.class, new Intent(game, FacebookShareActivity.class).putExtra("data", photos), game);
        Program.settle();
        // Splitting on "SharePhoto{" gives one more piece than there are photos. Three pieces
        // minus one is 2, so both images were carried.
        assertEquals(2, last("ShareDialog").split("SharePhoto\\{").length - 1);
        assertEquals("fantiOnShareFinish", shareAnswered(FacebookShareActivity.class, new Intent().putExtra("postId", "p4")));
    }

    @Test
    public void vkShareEndsOnceOnACancelledLoginAStorageAnswerOrAVideo() throws Exception {
        // Clearing VK's static current token makes the share start from login. The finally block
        // clears it again, so later tests do not inherit this test's login.
        ReflectionHelpers.setStaticField(VKAccessToken.class, "current", null); // logged out of VK
        try {
            AppActivity game = login();
            Program.lua(String.format(BY_URL, 3));
            int since = LuaHost.received().size();
            // A cancelled VK login must end the share with one fantiOnShareFinish and put the game
            // back on top.
            shadowOf(Program.top).receiveResult(lastStarted(), Activity.RESULT_CANCELED, new Intent()); // the login cancelled
            Program.settle();
            assertEquals("fantiOnShareFinish", new JSONObject(Program.luaReceived("onSDKCallback", since)).getString("event"));
            assertTrue(Program.top instanceof AppActivity);

            Program.lua(String.format(BY_URL, 3));
            // Only user_id is given this time, and the login still counts.
            shadowOf(Program.top).receiveResult(lastStarted(), Activity.RESULT_OK, new Intent().putExtra("user_id", "5002"));
            Program.settle();
            assertEquals("fantiOnShareFinish", shareAnswered(VKShareActivity.class, new Intent().putExtra("post_id", 44)));

            shadowOf(game.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            int dialogs = vkDialogs();
            Program.lua(String.format(BY_IMAGE, 3, image(game)));
            // No VK dialog may be started while the storage question is open.
            assertEquals(dialogs, vkDialogs());
            grantStorageAsked();
            // The grant starts exactly one dialog.
            assertEquals(dialogs + 1, vkDialogs());
            assertEquals("fantiOnShareFinish", shareAnswered(VKShareActivity.class, new Intent().putExtra("post_id", 45)));

            CommonSdkShareInfo video = new CommonSdkShareInfo(); // VK takes no video
            video.setShareType(3);
            since = LuaHost.received().size();
            Program.open(VKShareActivity.class, new Intent(game, VKShareActivity.class).putExtra("data", video), game);
            Program.settle();
            // The type 3 share opens no dialog, returns to the game and still sends one finish
            // event.
            assertEquals(dialogs + 1, vkDialogs());
            assertTrue(Program.top instanceof AppActivity);
            assertEquals("fantiOnShareFinish", new JSONObject(Program.luaReceived("onSDKCallback", since)).getString("event"));
        } finally {
            ReflectionHelpers.setStaticField(VKAccessToken.class, "current", null);
        }
    }

    /** How many VK share dialogs the code has opened. */
    private static int vkDialogs() {
        // Counts the started intents with the VK share action over the whole test so far. Callers
        // compare the count before and after a step.
        int n = 0;
        for (Intent started : Program.started) {
            n += "com.vk.sdk.stand_in.SHARE".equals(started.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void twitterShareByUrlAndByImageComposeTheTweet() throws Exception {
        AppActivity game = login();
        Program.lua(String.format(BY_URL, 2));
        // A URL share composes the title and the URL with no image.
        assertEquals("show text=Join me url=https://game.invalid/invite image=null", last("TweetComposer"));

        String image = image(game);
        Program.lua(String.format(BY_IMAGE, 2, image));
        // An image share drops the URL and inserts _pure before .png in the image path, so
        // shot.png becomes shot_pure.png.
        assertEquals("show text=Look url=null image=" + image.replace(".png", "_pure.png"), last("TweetComposer"));
    }

    @Test
    public void googleAchievementsUnlockAndIncrementAfterConnecting() throws Exception {
        login();
        // Type 3 starts the sign-in screen, which is answered below with an id and a display name.
        Program.lua("invoke {\"event\":\"fantiGoogleAchievement\",\"params\":{\"type\":3}}");
        assertTrue(Program.top instanceof GoogleGameSignInActivity);
        shadowOf(Program.top).receiveResult(lastStarted(), Activity.RESULT_OK,
                new Intent().putExtra("id", "g-1").putExtra("displayName", "Player"));
        Program.settle();
        assertTrue(Program.top instanceof AppActivity);

        Program.lua("invoke {\"event\":\"fantiGoogleAchievement\",\"params\":{\"type\":1,\"achievement\":\"first_win\"}}");
        // The log line starts with the signed-in id g-1, so the achievement calls use the
        // connected account.
        assertEquals("g-1 unlock first_win", last("AchievementsClient"));
        Program.lua("invoke {\"event\":\"fantiGoogleAchievement\",\"params\":{\"type\":2,\"achievement\":\"wins\",\"step\":3}}");
        // Incrementing wins by 3 from zero reaches 3.
        assertEquals("g-1 increment wins by 3 to 3", last("AchievementsClient"));
    }

    /**
     * Returns an empty string when the tag has no entries, so startsWith and contains checks fail
     * as assertions instead of throwing.
     */
    private static String last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }
}
