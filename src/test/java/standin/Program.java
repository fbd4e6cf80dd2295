package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Bundle;
import android.os.Looper;

import org.cocos2dx.lib.LuaHost;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.WelcomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the program as a device would under Robolectric: the stand-in server on the port the
 * runner chose, the launcher and its permission prompt answered as the user would, the screens
 * that the code starts opened in turn (results handed back to the screen that asked), and the
 * main looper let run until quiet.
 */
public final class Program {

    private static GameServer server;
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    private static final Map<Activity, Activity> callers = new HashMap<>();
    /** Every Intent the code started, in order (screens of this app are opened as well). */
    public static final List<Intent> started = new ArrayList<>();
    public static Activity top;

    public static synchronized GameServer server() throws Exception {
        if (server == null) {
            int port = URI.create(System.getProperty("overseasdk.server")).getPort();
            server = GameServer.start(options("port=" + port));
        }
        return server;
    }

    private static String[] options(String port) {
        List<String> all = new ArrayList<>();
        all.add(port);
        for (String o : System.getProperty("server.options", "").split(",")) {
            if (!o.trim().isEmpty()) {
                all.add(o.trim());
            }
        }
        return all.toArray(new String[0]);
    }

    /** Starts from the launcher; the user grants the storage permissions it asks for. */
    public static AppActivity launch() throws Exception {
        server();
        installSigned();
        controllers.clear();
        callers.clear();
        started.clear();
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN), null);
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        if (asked != null) {
            answerPermissions(welcome, asked, true);
        }
        settle();
        return (AppActivity) top;
    }

    /** A self-signed certificate (DER, hex) standing for the release key. */
    private static final String CERTIFICATE = "308201853082012ba00302010202147bd8296a094ae37b0d82a5958097beba3e23e824300a06082a8648ce3d04030230"
            + "173115301306035504030c0c556e697465642046726f6e743020170d3236313231383031323331345a180f3230353130"
            + "3830393031323331345a30173115301306035504030c0c556e697465642046726f6e743059301306072a8648ce3d0201"
            + "06082a8648ce3d03010703420004424fe65830a3e94fafdf444a83698a58c16071d312c976609fad3b93377519bbfc55"
            + "f05c1af9f934a611cc5ad4b24bae67b185128b57179211ad635594ed3639a3533051301d0603551d0e0416041427057b"
            + "3a32df681cc6c4d622f844d6b77324fce5301f0603551d2304183016801427057b3a32df681cc6c4d622f844d6b77324"
            + "fce5300f0603551d130101ff040530030101ff300a06082a8648ce3d04030203480030450220676d7b99ea5ff625a3cf"
            + "49bd10e9f006aadd1f9cccb92fe56a50ea6fe488cd9702210099d80fc96805a366894e5c817d98a5ac6f51f88637bff5"
            + "216c74156370f2ce26";

    /** An installed app is signed: its package info carries a certificate, as on a device. */
    private static void installSigned() {
        Application app = RuntimeEnvironment.getApplication();
        SigningInfo signing = ReflectionHelpers.callConstructor(SigningInfo.class);
        ShadowSigningInfo shadow = Shadow.extract(signing);
        shadow.setSignatures(new Signature[] {new Signature(CERTIFICATE)});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = signing;
    }

    /** Answers the permission prompt the activity raised, as the user would. */
    public static void answerPermissions(Activity activity, ShadowActivity.PermissionsRequest asked, boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(asked.requestedPermissions);
        }
        // As the system's dispatch does: the request is over, so the activity may ask again.
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Class<T> type, Intent intent, Activity caller) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T activity = controller.get();
        controllers.put(activity, controller);
        if (caller != null) {
            callers.put(activity, caller);
        }
        top = activity;
        return activity;
    }

    /** Runs one Lua call (see LuaHost.call) on the GL thread and lets the program settle. */
    public static String lua(String line) throws Exception {
        String answer = LuaHost.call(line);
        settle();
        return answer;
    }

    /** The payload of the newest callback Lua received under that name since the given count. */
    public static String luaReceived(String name, int since) {
        List<String> all = LuaHost.received();
        for (int i = all.size() - 1; i >= since; i--) {
            if (all.get(i).startsWith(name + " ")) {
                return all.get(i).substring(name.length() + 1);
            }
        }
        return null;
    }

    /**
     * Lets the main looper run until nothing has come for a while (bounded), opening the screens
     * the code started and handing finished screens' results back.
     */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            busy |= startRequested();
            busy |= closeFinished();
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(30);
        }
    }

    private static boolean startRequested() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return false;
        }
        started.add(next);
        ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
        if (info != null && info.activityInfo != null
                && app.getPackageName().equals(info.activityInfo.packageName)) {
            try {
                open(Class.forName(info.activityInfo.name).asSubclass(Activity.class), next, top);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    private static boolean closeFinished() {
        for (Map.Entry<Activity, ActivityController<?>> e : new ArrayList<>(controllers.entrySet())) {
            Activity activity = e.getKey();
            if (!activity.isFinishing()) {
                continue;
            }
            controllers.remove(activity);
            e.getValue().pause().stop().destroy();
            Activity caller = callers.remove(activity);
            if (caller != null && !caller.isFinishing()) {
                ShadowActivity shadow = shadowOf(activity);
                try {
                    shadowOf(caller).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started without a request code: nothing to hand back
                }
            }
            for (Map.Entry<Activity, Activity> started : callers.entrySet()) {
                if (started.getValue() == activity) {
                    started.setValue(caller); // the screens it started come back to the one below it
                }
            }
            boolean uncovered = top == activity; // a screen below the top one finishing leaves top alone
            top = uncovered ? caller : top;
            if (uncovered && top != null && controllers.get(top) != null) {
                controllers.get(top).resume();
            }
            return true;
        }
        return false;
    }

    /** Presses the system back key on the screen on top. */
    public static void back() throws InterruptedException {
        top.onBackPressed();
        settle();
    }

    public static Bundle extras(Intent intent) {
        return intent.getExtras() == null ? new Bundle() : intent.getExtras();
    }
}
