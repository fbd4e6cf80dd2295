// Stand-in for Play Billing's BillingClient (play-billing is not served here). It connects at once,
// answers product details for each product id asked, lists no purchases, consumes what it is asked
// to, and answers every purchase flow as unpaid: launchBillingFlow returns OK, then the purchases
// listener gets ERROR ("unpaid") with no purchases (nothing is bought). All answers come on the main
// thread. There is no switch to "paid" here: a test placed in this package
// (src/test/java/com/android/billingclient/api) can reach the last client built (lastBuilt) and
// replace its package-private purchasesUpdatedListener with its own that calls the original with
// OK and a Purchase it makes with the public Purchase(String originalJson, String signature).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private static final String TAG = "BillingClient";

    static BillingClient lastBuilt;

    PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return status();
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final BillingResult status = status();
        final List<ProductDetails> details = new ArrayList<ProductDetails>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(status, details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        Log.i(TAG, "launchBillingFlow " + params.productDetailsParamsList);
        main.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.ERROR, "unpaid"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult status = status();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(status, new ArrayList<Purchase>());
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        Log.i(TAG, "consumeAsync " + params.purchaseToken);
        final BillingResult status = status();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(status, params.purchaseToken);
            }
        });
    }

    private BillingResult status() {
        return ready ? result(BillingResponseCode.OK, "") : disconnected();
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            BillingClient client = new BillingClient(listener);
            lastBuilt = client;
            return client;
        }
    }
}
