/*
 * Reports back either a list of Google Play Billing ProductDetails or an error message.
 */
package com.draritro.overseasdk.api;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface PurchaseListCallBack {
    void onFinish(List<ProductDetails> purchases);

    void onError(String msg);
}
