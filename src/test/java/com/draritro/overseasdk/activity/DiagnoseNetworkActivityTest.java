/*
 * Drives the network diagnosis screen through the Lua bridge event fantiSetPingDomain and checks
 * what the copy button puts on the clipboard. The first two tests share one loop: launch, send the
 * event, then advance the main looper one second at a time until the copy button shows or two
 * minutes pass. The second also fixes the active network's link address and counts
 * intl_sdk_net_analysis uploads beforehand, so it can wait for exactly one more. The third draws
 * the progress ring onto a recording canvas at two sizes and checks where the arc is centred.
 */
package com.draritro.overseasdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.os.Looper;
import android.view.View;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.view.CircleProgressBar;

import cn.draritro.Collector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Program;
import standin.ProgramRunner;

/** fantiSetPingDomain: the diagnosis screen pings the game's domain and ends with a report to copy. */
@RunWith(ProgramRunner.class)
public class DiagnoseNetworkActivityTest {

    @Test
    public void diagnosesTheGamesDomainAndCopiesTheReport() throws Exception {
        Program.launch();
        Program.lua("invoke {\"event\":\"fantiSetPingDomain\",\"params\":{\"list\":\"localhost\"}}");
        // The cast only holds if the event left the diagnosis screen on top, so launch has to come
        // before the event.
        DiagnoseNetworkActivity screen = (DiagnoseNetworkActivity) Program.top;
        View copy = screen.findViewById(R.id.btn_copy);
        // The deadline is 120000 ms of wall time; a run that never ends drops out of the loop and
        // fails at the assertEquals below instead of hanging the suite.
        long end = System.currentTimeMillis() + 120000;
        while (copy.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the progress animation's time
            // idleFor moves only the looper's clock, so the real sleep gives work off the main
            // thread wall-clock time to move forward between steps.
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, copy.getVisibility());

        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String report = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The report doubles as the failure message, so a miss prints the whole copied text.
        assertTrue(report, report.contains("localhost"));
    }

    @Test
    public void reportOfAnUnreachableDomainIsUploadedAndCopiedWithTheLocalIp() throws Exception {
        Program.launch(); // not logged in
        ConnectivityManager cm = (ConnectivityManager) Program.top.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress("10.0.2.15/24"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        // This count is read before the event, so the await below waits for this run's upload and
        // not one left by an earlier test.
        int uploaded = Collector.received("intl_sdk_net_analysis");
        Program.lua("invoke {\"event\":\"fantiSetPingDomain\",\"params\":{\"list\":\"nowhere.invalid\"}}");
        DiagnoseNetworkActivity screen = (DiagnoseNetworkActivity) Program.top;
        View copy = screen.findViewById(R.id.btn_copy);
        long end = System.currentTimeMillis() + 120000;
        while (copy.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        // Nothing here asserts that the button became visible; the wait for the upload count to
        // reach uploaded + 1 stands in for that check.
        Collector.await("intl_sdk_net_analysis", uploaded + 1);

        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String report = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(report, report.contains("\"local_ip\":\"10.0.2.15\""));
    }

    @Test
    public void progressRingFollowsTheViewsSize() {
        CircleProgressBar ring = new CircleProgressBar(RuntimeEnvironment.getApplication(), null);
        final List<RectF> arcs = new ArrayList<>();
        // Only drawArc is recorded; every other draw call falls through to the plain Canvas.
        Canvas canvas = new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                // The oval is copied, so a later change to the RectF passed in cannot alter the
                // recorded bounds.
                arcs.add(new RectF(oval));
            }
        };
        for (int size : new int[] {200, 120}) { // then smaller, as after a rotation
            int exactly = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            ring.measure(exactly, exactly);
            ring.layout(0, 0, size, size);
            // Clearing before each draw keeps arcs.get(0) the first arc of this size.
            arcs.clear();
            ring.draw(canvas);
            // At 200 the centre must be (100, 100) and at 120 it must be (60, 60); a ring that
            // kept its first bounds would still report 100 on the second pass.
            assertEquals(size / 2f, arcs.get(0).centerX(), 0.01f);
            assertEquals(size / 2f, arcs.get(0).centerY(), 0.01f);
        }
    }
}
