/*
 * Replaces the billing client's purchases listener with one that answers OK and carries a
 * purchased item, then runs the pay flow. It checks that the notify the server receives carries
 * the order, the purchase token and, as the developer payload, the order id. The wrapper keeps the
 * SDK's own listener and forwards to it, so the SDK's handling runs unchanged.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lua.PayTest;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import standin.Program;
import standin.ProgramRunner;

/** Play Billing answers paid (test-only: the stand-in answers unpaid): the notify reaches the server. */
@RunWith(ProgramRunner.class)
public class PaidPurchaseTest {

    @Test
    public void paidPurchaseNotifiesTheServerWithThePurchase() throws Exception {
        PayTest.login();
        // The listener the SDK registered on the most recently built client; pay must use that
        // same client.
        final PurchasesUpdatedListener unpaid = BillingClient.lastBuilt.purchasesUpdatedListener;
        BillingClient.lastBuilt.purchasesUpdatedListener = (result, none) -> {
            try {
                // purchaseState 0 is the state this answer is meant to report as paid.
                Purchase bought = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"com.garvalio.unitedfront.60\","
                        + "\"purchaseToken\":\"token-1\",\"purchaseState\":0}", "signature");
                unpaid.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK)
                        .setDebugMessage("").build(), Collections.singletonList(bought));
            } catch (JSONException e) {
                // The lambda cannot throw the checked JSONException, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        };
        JSONObject order = PayTest.pay();

        JSONObject notify = Program.server().notifies.get(0);
        assertEquals(order.getString("order_id"), notify.getString("order_id"));
        assertEquals("", notify.getString("sdk_callback_error"));
        // The key is spelled signture_data, as it appears in the notify.
        JSONObject signed = new JSONObject(notify.getString("sdk_callback_info")).getJSONObject("signture_data");
        assertEquals("token-1", signed.getString("purchaseToken"));
        assertEquals(order.getString("order_id"), signed.getString("developerPayload"));
        // The SDK's charge-finished log line confirms that the flow ran to its end.
        assertTrue(ShadowLog.getLogsForTag("mTAG").stream().anyMatch(l -> l.msg.equals("chargeOnFinish")));
    }
}
