package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.draritro.overseasdk.activity.GoogleGameSignInActivity;
import com.draritro.overseasdk.facebook.FacebookShareActivity;
import com.draritro.overseasdk.vk.VKShareActivity;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.Program;
import standin.ProgramRunner;

/** Lua's shares (Facebook, VK, Twitter; by URL and by image) and Google achievements, on the providers' stand-ins. */
@RunWith(ProgramRunner.class)
public class ProvidersTest {

    private static final String BY_URL = "invoke {\"event\":\"fantiShareByUrl\",\"params\":{\"type\":%d,\"title\":\"Join me\",\"url\":\"https://game.invalid/invite\"}}";
    private static final String BY_IMAGE = "invoke {\"event\":\"fantiShareByImage\",\"params\":{\"type\":%d,\"title\":\"Look\",\"url\":\"https://game.invalid/shot\","
            + "\"desc\":\"My base\",\"imagePath\":\"%s\"}}";

    private static AppActivity login() throws Exception {
        AppActivity game = Program.launch();
        Program.lua("sendShowLoginMsg");
        Program.lua("callbackLua onSDKCallback");
        return game;
    }

    /** A screenshot the game saved. */
    private static String image(Activity game) throws Exception {
        File file = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[256]);
        }
        return file.getPath();
    }

    private static Intent lastStarted() {
        return Program.started.get(Program.started.size() - 1);
    }

    /** The provider's share screen answers, as stubs/README.md says; returns what Lua then heard. */
    private static String shareAnswered(Class<? extends Activity> screen, Intent result) throws Exception {
        assertTrue(String.valueOf(Program.top), screen.isInstance(Program.top));
        int since = LuaHost.received().size();
        shadowOf(Program.top).receiveResult(lastStarted(), Activity.RESULT_OK, result);
        Program.settle();
        return new JSONObject(Program.luaReceived("onSDKCallback", since)).getString("event");
    }

    @Test
    public void facebookShareByUrlAndByImageReachLua() throws Exception {
        AppActivity game = login();
        Program.lua(String.format(BY_URL, 1));
        assertEquals("fantiOnShareFinish", shareAnswered(FacebookShareActivity.class, new Intent().putExtra("postId", "p1")));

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
        shadowOf(Program.top).receiveResult(lastStarted(), Activity.RESULT_OK,
                new Intent().putExtra("user_id", "5001").putExtra("first_name", "Ivan").putExtra("last_name", "P"));
        Program.settle();
        assertTrue(last("VKShareDialogBuilder").startsWith("text "));
        assertEquals("fantiOnShareFinish", shareAnswered(VKShareActivity.class, new Intent().putExtra("post_id", 42)));

        Program.lua(String.format(BY_IMAGE, 3, image(game)));
        assertTrue(last("VKShareDialogBuilder").startsWith("images "));
        assertEquals("fantiOnShareFinish", shareAnswered(VKShareActivity.class, new Intent().putExtra("post_id", 43)));
    }

    @Test
    public void twitterShareByUrlAndByImageComposeTheTweet() throws Exception {
        AppActivity game = login();
        Program.lua(String.format(BY_URL, 2));
        assertEquals("show text=Join me url=https://game.invalid/invite image=null", last("TweetComposer"));

        String image = image(game);
        Program.lua(String.format(BY_IMAGE, 2, image));
        assertEquals("show text=Look url=null image=" + image.replace(".png", "_pure.png"), last("TweetComposer"));
    }

    @Test
    public void googleAchievementsUnlockAndIncrementAfterConnecting() throws Exception {
        login();
        Program.lua("invoke {\"event\":\"fantiGoogleAchievement\",\"params\":{\"type\":3}}");
        assertTrue(Program.top instanceof GoogleGameSignInActivity);
        shadowOf(Program.top).receiveResult(lastStarted(), Activity.RESULT_OK,
                new Intent().putExtra("id", "g-1").putExtra("displayName", "Player"));
        Program.settle();
        assertTrue(Program.top instanceof AppActivity);

        Program.lua("invoke {\"event\":\"fantiGoogleAchievement\",\"params\":{\"type\":1,\"achievement\":\"first_win\"}}");
        assertEquals("g-1 unlock first_win", last("AchievementsClient"));
        Program.lua("invoke {\"event\":\"fantiGoogleAchievement\",\"params\":{\"type\":2,\"achievement\":\"wins\",\"step\":3}}");
        assertEquals("g-1 increment wins by 3 to 3", last("AchievementsClient"));
    }

    private static String last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
    }
}
