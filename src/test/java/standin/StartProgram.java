/*
 * Runs a scripted session rather than checking results. It starts the server, launches the game,
 * and then for each line of the file named by lua.script makes that Lua call. After each call it
 * moves the main looper two seconds ahead, settles, and prints the answer. report prints the
 * callbacks and dialogs that appeared since the counts passed in, the newest toast if the toast
 * count rose, and the screen on top. run refreshes those counts after each report, so each step
 * prints only what is new.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.cocos2dx.lib.LuaHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/**
 * The start (README): the stand-in server, the app from its launcher, then the Lua calls of the
 * file named by -Dlua.script, one per line, each followed by two seconds of the device's clock;
 * prints what Lua receives, the dialogs and toasts shown, and the screen on top. Not a test:
 * surefire runs it only when asked by name.
 */
@RunWith(ProgramRunner.class)
public class StartProgram {

    @Test
    public void run() throws Exception {
        GameServer server = Program.server();
        System.out.println("[server] " + server.getUrl());
        Program.launch();
        // These count the callbacks, dialogs and toasts already printed. report returns the new
        // callback count, and run reads the dialog and toast counts again itself.
        int lua = 0, dialogs = 0, toasts = 0;
        lua = report(lua, dialogs, toasts);
        dialogs = ShadowDialog.getShownDialogs().size();
        toasts = ShadowToast.shownToastCount();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("lua.script")), StandardCharsets.UTF_8)) {
            // Blank lines and lines starting with "--", Lua's comment mark, are skipped and make
            // no call.
            if (line.trim().isEmpty() || line.trim().startsWith("--")) {
                continue;
            }
            System.out.println("[lua] " + line);
            String answer = Program.lua(line);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the device's clock moves on: delayed steps run
            Program.settle();
            // An answer equal to the string "null" is not printed. Any other answer is.
            if (!"null".equals(answer)) {
                System.out.println("  [returned] " + answer);
            }
            lua = report(lua, dialogs, toasts);
            dialogs = ShadowDialog.getShownDialogs().size();
            toasts = ShadowToast.shownToastCount();
        }
    }

    private static int report(int lua, int dialogs, int toasts) {
        List<String> received = LuaHost.received();
        for (String callback : received.subList(lua, received.size())) {
            System.out.println("  [callback] " + callback);
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Math.min keeps the start index inside the list, so subList does not throw when fewer
        // dialogs are listed than were counted.
        for (Dialog dialog : shown.subList(Math.min(dialogs, shown.size()), shown.size())) {
            System.out.println("  [dialog] " + text(dialog));
        }
        // Only the newest toast's text is printed, even if several toasts appeared during the
        // step.
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("  [top] " + (Program.top == null ? "-" : Program.top.getClass().getName()));
        return received.size();
    }

    private static String text(Dialog dialog) {
        // The result starts with the dialog's class name, followed by " | " and each visible,
        // non-empty text found depth-first in child order.
        StringBuilder out = new StringBuilder(dialog.getClass().getSimpleName());
        if (dialog.getWindow() != null) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(android.view.View view, StringBuilder out) {
        // Buttons and EditTexts extend TextView, so their text is collected as well.
        if (view instanceof TextView && view.getVisibility() == android.view.View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
