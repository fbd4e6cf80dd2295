/*
 * Calls SystemUtils statics by their Lua names and compares the string answers ("true", "false",
 * numbers or JSON text) with Robolectric shadows of the system services. Connectivity is tested by
 * setting the shadow's active network and then sending CONNECTIVITY_ACTION. The Lua function
 * registered through addNetFunction must then receive the new state. The other tests set shadow
 * values (vibrator, storage state, telephony, Build fields, launcher entries) and read back what
 * SystemUtils reports, or read the newest Intent in Program.started.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import standin.Program;
import standin.ProgramRunner;

/** SystemUtils' statics as the game's Lua calls them, on Robolectric's system shadows. */
@RunWith(ProgramRunner.class)
public class SystemUtilsTest {

    @Test
    public void aConnectivityChangeReachesTheLuaNetFunction() throws Exception {
        Activity game = Program.launch();
        // Registers the Lua function netChanged to receive each connectivity change.
        Program.lua("SystemUtils.addNetFunction netChanged");
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The active network is set before the broadcast so that the state is in place when the
        // broadcast is handled.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        int since = LuaHost.received().size();
        // The broadcast is handled on the main looper, so settle must run before the callback can
        // be read.
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Program.settle();
        assertEquals("wifi", Program.luaReceived("netChanged", since));
        assertEquals("wifi", Program.lua("SystemUtils.getNetState"));
        assertEquals("true", Program.lua("SystemUtils.isNetConnected"));

        // With no active network, the state reads "none" and isNetConnected answers "false".
        shadowOf(cm).setActiveNetworkInfo(null);
        since = LuaHost.received().size();
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Program.settle();
        assertEquals("none", Program.luaReceived("netChanged", since));
        assertEquals("none", Program.lua("SystemUtils.getNetState"));
        assertEquals("false", Program.lua("SystemUtils.isNetConnected"));
    }

    @Test
    public void vibratorBrightnessAndClipboardTakeWhatLuaSets() throws Exception {
        Activity game = Program.launch();
        // The argument is in seconds: 2 gives a vibration of 2000 ms.
        Program.lua("SystemUtils.vibrateOnTime 2");
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(2000, shadowOf(vibrator).getMilliseconds());

        // Brightness mode 1 and brightness 100 read back unchanged through the matching getters.
        Program.lua("SystemUtils.setScreenBrightnessMode 1");
        assertEquals("1", Program.lua("SystemUtils.getScreenBrightnessMode"));
        Program.lua("SystemUtils.setScreenBrightness 100");
        assertEquals("100", Program.lua("SystemUtils.getScreenBrightness"));

        // The clipboard holds the text without the leading and trailing spaces given in the call
        // line.
        Program.lua("SystemUtils.copyToClipboard  invite code 7F3K ");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 7F3K", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deviceQueriesAnswerFromTheSystem() throws Exception {
        Activity game = Program.launch();
        // With storage mounted, both the "sdcard" field of getSDCardPath and
        // getExternalStorageDirectory give the shadow's external directory. Once storage is
        // removed, the "sdcard" field is "".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(sdcard, new JSONObject(Program.lua("SystemUtils.getSDCardPath")).getString("sdcard"));
        assertEquals(sdcard, Program.lua("SystemUtils.getExternalStorageDirectory"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", new JSONObject(Program.lua("SystemUtils.getSDCardPath")).getString("sdcard"));

        File dir = new File(game.getFilesDir(), "patch/res");
        // createDirectory answers "true" both when it makes the directory and when the directory
        // already exists. It answers "false" when the path is a regular file.
        assertEquals("true", Program.lua("SystemUtils.createDirectory " + dir));
        assertTrue(dir.isDirectory());
        assertEquals("true", Program.lua("SystemUtils.createDirectory " + dir));
        File file = new File(dir, "a.bin");
        assertTrue(file.createNewFile());
        assertEquals("false", Program.lua("SystemUtils.createDirectory " + file));

        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperatorName("Carrier One");
        // The device id comes back as set. Once the read-phone-state permission is denied, the
        // answer becomes fifteen zeros.
        shadowOf(tm).setDeviceId("356938035643809");
        assertEquals("Carrier One", Program.lua("SystemUtils.getSimOperatorName"));
        assertEquals("356938035643809", Program.lua("SystemUtils.getDeviceId"));
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertEquals("000000000000000", Program.lua("SystemUtils.getDeviceId"));

        // Model and release version are set on ShadowBuild, and getDeviceModel and getOSVersion
        // report those values.
        ShadowBuild.setModel("Tablet X2");
        ShadowBuild.setVersionRelease("14");
        assertEquals("Tablet X2", Program.lua("SystemUtils.getDeviceModel"));
        assertEquals("14", Program.lua("SystemUtils.getOSVersion"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.example.chat";
        other.activityInfo.name = "com.example.chat.Main";
        // Adds another app's launcher entry. The package list must contain both that package and
        // the game's own package.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(launcher, other);
        JSONArray list = new JSONObject(Program.lua("SystemUtils.getPkgList")).getJSONArray("list");
        assertTrue(list.toString(), list.toString().contains("\"com.example.chat\""));
        assertTrue(list.toString(), list.toString().contains("\"" + game.getPackageName() + "\""));
    }

    @Test
    public void openUrlAndInstallApkHandTheSystemAViewIntent() throws Exception {
        Activity game = Program.launch();
        // openUrl must start ACTION_VIEW with the URL, query included, as its data.
        Program.lua("SystemUtils.openUrl https://example.com/news?id=3");
        Intent page = Program.started.get(Program.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://example.com/news?id=3"), page.getData());

        File apk = new File(game.getFilesDir(), "update.apk");
        assertTrue(apk.createNewFile());
        // installApk must start ACTION_VIEW with the package-archive MIME type, the file's path as
        // data, and FLAG_ACTIVITY_NEW_TASK set.
        Program.lua("SystemUtils.installApk " + apk);
        Intent install = Program.started.get(Program.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
