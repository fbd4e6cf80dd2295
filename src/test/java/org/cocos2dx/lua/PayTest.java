/*
 * Pays from Lua after login and follows the order that the game server records, with the server's
 * coco value choosing the path. With coco 1 the billing flow ends unpaid and the game reports that
 * back to the server as a notify for the same order. With coco 2 a web pay page opens on the
 * order's URL and no notify is sent.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draritro.overseasdk.activity.WebViewPageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import standin.Program;
import standin.ProgramRunner;

/** Lua's pay call: the order on the server, then Play Billing (unpaid here) or the web pay page. */
@RunWith(ProgramRunner.class)
public class PayTest {

    /**
     * hwProId becomes the order's cp_product_id and cpUserInfo becomes its callback_info, as pay()
     * asserts.
     */
    static final String PAY = "sendDoPayMsg {\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"7\",\"roleName\":\"Hero\","
            + "\"roleLevel\":\"3\",\"vipLevel\":\"0\",\"lastMoney\":\"0\",\"amount\":1,\"hwProId\":\"com.garvalio.unitedfront.60\","
            + "\"proName\":\"60 gems\",\"desc\":\"gems\",\"cpUserInfo\":\"cp-7\",\"callBackUrl\":\"http://game.invalid/cb\"}";

    public static void login() throws Exception {
        Program.launch();
        Program.lua("sendShowLoginMsg");
    }

    /** Pays from Lua and lets the billing flow's delayed steps run; returns the order the server took. */
    public static JSONObject pay() throws Exception {
        Program.lua(PAY);
        // Advances the main looper's clock by two seconds, so the billing flow's posted delays run
        // before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Program.settle();
        // The newest order is the one this pay call created.
        JSONObject order = Program.server().orders.get(Program.server().orders.size() - 1);
        assertEquals("com.garvalio.unitedfront.60", order.getString("cp_product_id"));
        assertEquals("cp-7", order.getString("callback_info"));
        return order;
    }

    @Test
    public void unpaidPurchaseReachesOnChargeFinishAndTheServer() throws Exception {
        login();
        Program.server().coco = 1; // Google billing
        JSONObject order = pay();

        JSONObject notify = Program.server().notifies.get(Program.server().notifies.size() - 1);
        assertEquals(order.getString("order_id"), notify.getString("order_id"));
        // The billing error reaches the server as text with its code, and the callback info is
        // empty.
        assertEquals("Error( code 6)", notify.getString("sdk_callback_error"));
        assertEquals("", notify.getString("sdk_callback_info"));
        // A chargeOnFinish log line shows that the finish handler ran.
        assertTrue(ShadowLog.getLogsForTag("mTAG").stream().anyMatch(l -> l.msg.equals("chargeOnFinish")));
    }

    @Test
    public void orderWithCocoOtherThanOneOpensTheWebPayPage() throws Exception {
        login();
        Program.server().coco = 2;
        // Counted before paying, so the web path can be shown to add no notify.
        int notified = Program.server().notifies.size();
        JSONObject order = pay();

        assertTrue(Program.top instanceof WebViewPageActivity);
        // The page URL is the server's base, then /pay.html, then the order id as the query.
        assertEquals(Program.server().getUrl() + "/pay.html?order_id=" + order.getString("order_id"),
                Program.top.getIntent().getStringExtra("url"));
        assertEquals(notified, Program.server().notifies.size());
    }
}
