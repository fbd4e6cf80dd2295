package com.draritro.overseasdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.draritro.overseasdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import standin.Program;
import standin.ProgramRunner;

/** fantiSetPingDomain: the diagnosis screen pings the game's domain and ends with a report to copy. */
@RunWith(ProgramRunner.class)
public class DiagnoseNetworkActivityTest {

    @Test
    public void diagnosesTheGamesDomainAndCopiesTheReport() throws Exception {
        Program.launch();
        Program.lua("invoke {\"event\":\"fantiSetPingDomain\",\"params\":{\"list\":\"localhost\"}}");
        DiagnoseNetworkActivity screen = (DiagnoseNetworkActivity) Program.top;
        View copy = screen.findViewById(R.id.btn_copy);
        long end = System.currentTimeMillis() + 120000;
        while (copy.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the progress animation's time
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, copy.getVisibility());

        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String report = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(report, report.contains("localhost"));
    }
}
