/*
 * Runs in-app purchases through the Play Billing client for the SDK. init builds one shared
 * BillingClient with a purchase listener and connects it. chargeNew finds the requested product
 * among the queried product details and opens the purchase screen. The listener then consumes
 * finished purchases, shows result dialogs and posts every outcome to the pay server. Reports that
 * fail to post are added to a JSON array in shared preferences under "notifyFailedOrder";
 * checkLocalHistory resends them and removes each one by order_id once the server answers. All
 * state lives on one singleton, and chargeNew relies on the client that only init builds.
 */
package com.draritro.overseasdk.google;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.draritro.overseasdk.R;
import com.draritro.overseasdk.activity.AccountSettingActivity;
import com.draritro.overseasdk.api.ChargeInfoCallBack;
import com.draritro.overseasdk.api.CommonSdkCallBack;
import com.draritro.overseasdk.api.PurchaseListCallBack;
import com.draritro.overseasdk.entry.CommonSdkChargeInfo;
import com.draritro.overseasdk.entry.CommonSdkRoleInfo;
import com.draritro.overseasdk.entry.CommonUserInfo;
import com.draritro.overseasdk.inside.entry.InitData;
import com.draritro.overseasdk.utils.ApiUtil;
import com.draritro.overseasdk.utils.CommonUtil;
import com.draritro.overseasdk.utils.DialogHelper;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ToastUtil;
import com.draritro.overseasdk.utils.UIThread;
import com.draritro.overseasdk.view.TipsDialog;
import com.draritro.overseasdk.web.JSONResponseHandler;
import com.draritro.overseasdk.web.ServerConfig;
import com.draritro.overseasdk.web.VolleyRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves the whole process, so the connection flags, the cached products and the
 * current Activity are shared by every caller.
 */
public class GooglePayImpNew {
    private static GooglePayImpNew instance;
    private BillingClient client;
    private ConsumeResponseListener consumeListener;
    /**
     * Holds the last Activity given to init or onResume. Callbacks that receive no Activity of
     * their own use it for dialogs, toasts, preferences and network calls.
     */
    private Activity context;
    private String TAG = "3KSDK";
    private CommonSdkCallBack callBack;
    private CommonSdkChargeInfo chargeInfo;
    /**
     * Set on each isGoogleServiceEnabled call: empty on success, a readable reason otherwise.
     */
    private String serviceErrorMsg;
    /**
     * True only after a setup result of OK, and cleared when the service disconnects; chargeNew
     * and queryProductDetails use it to decide whether to reconnect.
     */
    private boolean isConnected = false;
    /**
     * Set while startConnection is pending and cleared in both connection callbacks, so a second
     * connectService call during that time does nothing.
     */
    private boolean isConnecting = false;

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls still get one
     * object.
     */
    public static synchronized GooglePayImpNew getInstance() {
        if (instance == null) {
            instance = new GooglePayImpNew();
        }
        return instance;
    }

    private GooglePayImpNew() {
        instance = this;
        // One listener is shared by every consumeAsync call. It only logs the result, so a consume
        // that fails is not retried here.
        consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                LogUtil.i(TAG, "onConsumeResponse->res code:" + billingResult.getResponseCode() + "\t msg:" + billingResult.getDebugMessage());
            }
        };
    }

    /**
     * A null Activity keeps the previous one.
     */
    public void onResume(Activity context) {
        if (context != null) {
            this.context = context;
        }
    }

    /**
     * The purchase listener below closes over this init Activity for its dialogs and the resend
     * pass, while showSuccessDialog and sendPayInfo use the context field, which onResume may
     * later replace.
     */
    public void init(final Activity context) {
        LogUtil.i(TAG, "Billing client init");
        this.context = context;
        final PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                LogUtil.i(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode() + "\tmsg:" + billingResult.getDebugMessage() + "\tpurchases : " + list);
                int responseCode = billingResult.getResponseCode();
                String msg = "";
                switch (responseCode) {
                    // A successful purchase is consumed so the same product can be bought again,
                    // the game is told of success, and stored reports are resent.
                    case BillingClient.BillingResponseCode.OK:
                        msg = String.format("OK( code %s)", responseCode);
                        consume(list);
                        showSuccessDialog();
                        checkLocalHistory(context);
                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                        msg = String.format("User canceled( code %s)", responseCode);
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                        msg = String.format("Service unavailable( code %s)", responseCode);
                        break;
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                        msg = String.format("Billing unavailable( code %s)", responseCode);
                        break;
                    case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                        msg = String.format("Item unavailable( code %s)", responseCode);
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        msg = String.format("Developer error( code %s)", responseCode);
                        break;
                    case BillingClient.BillingResponseCode.ERROR:
                        msg = String.format("Error( code %s)", responseCode);
                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                        msg = String.format("Item already owned( code %s)", responseCode);
                        break;
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        msg = String.format("Item not owned( code %s)", responseCode);
                        break;
                    case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                        msg = String.format("Feature not supported( code %s)", responseCode);
                        break;
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                        msg = String.format("Service disconnected( code %s)", responseCode);
                        break;
                    case -3:
                        msg = String.format("service timeout( code %s)", responseCode);
                        break;
                    default:
                        msg = String.format("error ( code %s)", responseCode);
                        break;
                }
                LogUtil.i(TAG, "onPurchasesUpdated MESSAGE: " + msg);
                // OK and USER_CANCELED show no failure dialog. Every other code shows the mapped
                // message and reports -1 to the game callback. A cancel reports nothing to the
                // game.
                if (responseCode != BillingClient.BillingResponseCode.OK && responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                    complain(context, context.getString(R.string.kkk_charge_failed_alert) + "<br>" + msg);
                    if (callBack != null) {
                        callBack.onChargeFinish("", -1);
                    }
                }

                // Only the first purchase is reported. With a null or empty list a report is still
                // posted, carrying an empty sdk_callback_info and the mapped message, so the
                // server also sees cancels and errors.
                if (list != null && list.size() > 0) {
                    sendPayInfo(list.get(0), responseCode, msg);
                } else {
                    sendPayInfo(null, responseCode, msg);
                }
            }
        };
        // The client is built only once. A later init reuses it, together with the listener and
        // Activity captured by the first init.
        if (client == null) {
            client = BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build();
        }
        // With a null callback a successful connection still queries and caches product details,
        // but nobody is notified.
        connectService(context, null);
        // The resend pass needs only the network, so it starts at once instead of waiting for
        // billing setup.
        checkLocalHistory(context);
    }

    /**
     * Reports code 0 to the game callback first. If the logged-in user has an empty bind_uid, it
     * then offers to open AccountSettingActivity. If the user info is null or already bound, it
     * shows the plain success dialog.
     */
    private void showSuccessDialog() {
        CommonUserInfo userInfo = ApiUtil.getInstance().getLoginUserInfo(context);
        if (callBack != null) {
            callBack.onChargeFinish("",0);
        }
        if (userInfo != null && TextUtils.isEmpty(userInfo.getBind_uid())) {
            LogUtil.i(TAG, "如果用户没有绑定账号,提醒绑定");
            String msg = context.getString(R.string.kkk_common_unbind_charge_tip);
            DialogHelper.getInstance().showTipsDialog(context, msg, true, false, new TipsDialog.TipsConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(context, AccountSettingActivity.class);
                    // chargeInfo is set only when chargeNew finds the client already connected.
                    // When it is null the settings screen opens with no "data" extra.
                    if (chargeInfo != null) {
                        CommonSdkRoleInfo roleInfo = new CommonSdkRoleInfo();
                        roleInfo.setRole_level(chargeInfo.getRoleLevel());
                        roleInfo.setRole_name(chargeInfo.getRoleName());
                        roleInfo.setRoleId(chargeInfo.getRoleId());
                        roleInfo.setServer_id(chargeInfo.getServerId());
                        roleInfo.setServer_name(chargeInfo.getServerName());
                        LogUtil.i(TAG, "role Info: " + roleInfo.toString());
                        intent.putExtra("data", roleInfo);
                    }
                    context.startActivity(intent);
                }
            });
        } else {
            complain(context, context.getString(R.string.kkk_charge_success_alert));
        }
    }

    /**
     * Nothing is started when Play services are unavailable, since isGoogleServiceEnabled has
     * already shown a toast. A call made while a connection is pending is dropped, and its
     * callBack is never invoked.
     */
    private void connectService(final Activity activity, final PurchaseListCallBack callBack) {
        if (!isGoogleServiceEnabled(activity)) {
            return;
        }
        if (isConnecting == false) {
            isConnecting = true;
            client.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    final int responseCode = billingResult.getResponseCode();
                    LogUtil.i(TAG, "onBillingSetupFinished-> responseCode:" + responseCode + "\tmsg:" + billingResult.getDebugMessage());
                    isConnecting = false;
                    // After setup, leftover purchases are consumed and products are queried. The
                    // callBack passed in lets a chargeNew that forced a reconnect continue on to
                    // the purchase screen.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        isConnected = true;
                        queryPurchasesAndConsume();
                        queryProductDetails(activity, callBack);
                    } else {
                        final String msg = CommonUtil.filterNull(billingResult.getDebugMessage());
                        // A setup failure is shown as a long toast with the code and debug
                        // message, 500 ms later, on the context field.
                        UIThread.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Billing Setup Finished , code " + responseCode + "\nmsg:" + msg, Toast.LENGTH_LONG).show();
                            }
                        }, 500);

                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Both flags are cleared here so the next chargeNew goes through
                    // connectService again.
                    isConnected = false;
                    isConnecting = false;
                    LogUtil.e(TAG, "onBillingServiceDisconnected");
                    ToastUtil.showShortToast("Billing service disconnected");
                }
            });
        }
    }

    /**
     * A raw list of ProductDetails, filled only by the query response below and never cleared in
     * this class, so product ids that change later are not seen.
     */
    private List mProductDetailsList;

    /**
     * A non-empty cache answers at once, even before connecting. Without a ready connection it
     * reports missing Play services or "not connect". If the flag says connected but the client is
     * not ready, it returns without calling back.
     */
    public void queryProductDetails(Activity activity, final PurchaseListCallBack callBack) {
        if (mProductDetailsList != null && mProductDetailsList.size() > 0) {
            if (callBack != null) {
                callBack.onFinish(mProductDetailsList);
            }
            return;
        } else if (isConnected == false || client == null || client.isReady() == false) {
            if (!isGoogleServiceEnabled(activity)) {
                LogUtil.e(TAG, "Google service is missing or unavailable");
                if (callBack != null) {
                    callBack.onError("Google service is missing or unavailable");
                }
                return;
            } else if (isConnected == false) {
                LogUtil.e(TAG, "Billing service not connect");
                if (callBack != null) {
                    callBack.onError("Billing service is not connect");
                }
                return;
            }
            return;
        }
        // Every configured product id is queried as an in-app (INAPP) product in one request.
        final List<String> productIdsList = InitData.getInstance().getProductIds();
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (int i = 0; i < productIdsList.size(); i++) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(productIdsList.get(i)).setProductType(BillingClient.ProductType.INAPP).build();
            products.add(product);
        }
        QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        client.queryProductDetailsAsync(productDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                LogUtil.i(TAG, "onProductDetailsResponse code:" + billingResult.getResponseCode() + "\tmsg:" + billingResult.getDebugMessage() + "\tsize:" + productDetailsList.size());
                // The response is cached whatever its code. An empty result is not served from the
                // cache later, because the cache check needs size > 0.
                mProductDetailsList = productDetailsList;
                if (callBack != null) {
                    callBack.onFinish(productDetailsList);
                }
            }
        });
    }

    /**
     * When not connected, the lookup runs through connectService after setup. When connected, it
     * stores entry, sends the consume query for owned purchases, and runs the product lookup 1000
     * ms later on the main thread, usually from the cache.
     */
    public void chargeNew(final Activity context, final CommonSdkChargeInfo entry) {
        final PurchaseListCallBack callBack = new PurchaseListCallBack() {
            @Override
            public void onFinish(List productDetailsList) {
                boolean find = false;
                if (productDetailsList != null && productDetailsList.size() > 0) {
                    for (int i = 0; i < productDetailsList.size(); i++) {
                        ProductDetails productDetails = (ProductDetails) productDetailsList.get(i);
                        // Matching is by exact product id. For example, entry id "gem_100"
                        // launches the first ProductDetails whose id is "gem_100"; if there is
                        // none, the toast reads "productId[gem_100] not exist".
                        if (android.text.TextUtils.equals(productDetails.getProductId(), entry.getProductId())) {
                            find = true;
                            launchBillingFlow(context, (ProductDetails) productDetailsList.get(i));
                            break;
                        }
                    }
                    if (find) {
                        return;
                    }
                } else {
                    LogUtil.i(TAG, "queryProductDetails return null");
                }
                LogUtil.i(TAG, "productId[" + entry.getProductId() + "] not exist");
                ToastUtil.showLongToast("productId[" + entry.getProductId() + "] not exist");
            }

            @Override
            public void onError(String message) {
                ToastUtil.showLongToast(message);
            }
        };
        if (isConnected == false || client == null || client.isReady() == false) {
            LogUtil.e(TAG, "Billing service is not connected, try to connect again");
            connectService(context, callBack);
        } else {
            chargeInfo = entry;
            queryPurchasesAndConsume();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryProductDetails(context, callBack);
                }
            }, 1000);
        }
    }

    /**
     * The flow is posted to the UI thread. The catch covers only exceptions thrown while posting,
     * not those inside run, which runs later. The launch result is only logged.
     */
    private void launchBillingFlow(final Activity context, final ProductDetails productDetails) {
        try {
            UIThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    final List<BillingFlowParams.ProductDetailsParams> paramList = new ArrayList<>();
                    paramList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(paramList).build();
                    BillingResult result = client.launchBillingFlow(context, flowParams);
                    LogUtil.i(TAG, "launchBillingFlow:" + result.getResponseCode() + "\tmsg: " + result.getDebugMessage());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "launchBillingFlow exception." + e.getMessage());
            ToastUtil.showLongToast("launchBillingFlow exception." + e.getMessage());
        }
    }

    /**
     * Asks for owned in-app purchases and consumes every one returned; the response code is not
     * checked before consuming.
     */
    private void queryPurchasesAndConsume() {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                consume(list);
            }
        });
    }

    /**
     * Each purchase token goes to consumeAsync. The "consumed" log line is written when the
     * request is sent, not when it completes, so check consumeListener's log for the outcome.
     */
    private void consume(List<Purchase> list) {
        if (list != null) {
            for (Purchase purchase : list) {
                LogUtil.i(TAG, "billing client purchase: " + purchase.toString());
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                client.consumeAsync(consumeParams, consumeListener);
                LogUtil.i(TAG, "consumed purchase " + purchase.getPurchaseToken());
            }
        }
    }

    /**
     * Order, server and role fields come from the ChargeInfoCallBack singleton, not from the
     * chargeInfo field. Any exception while filling them is printed, and the request is still
     * posted with the fields set so far.
     */
    private void sendPayInfo(Purchase purchase, int responseCode, final String chargeErrorMsg) {
        final JSONObject object = ApiUtil.getInstance().getCommonSdkParams(context);
        try {
            ChargeInfoCallBack call = ChargeInfoCallBack.getIntance();
            CommonUserInfo userInfo = ApiUtil.getInstance().getLoginUserInfo(context);
            object.put("order_id", call.orderId);
            object.put("user_id", userInfo.getUser_id());
            object.put("server_id", call.entry.getServerId());
            object.put("server_name", call.entry.getServerName());
            object.put("role_id", call.entry.getRoleId());
            object.put("pay_type", call.entry.getPayType());
            object.put("role_name", call.entry.getRoleName());
            object.put("sdk_callback_info", getCallbackInfo(call.orderId, purchase));
            // For a cancel, sdk_callback_error holds a string such as "User canceled( code 1)";
            // for OK it is an empty string.
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                LogUtil.i(TAG, "charge error msg: " + chargeErrorMsg);
                object.put("sdk_callback_error", chargeErrorMsg);
            } else {
                object.put("sdk_callback_error", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed post saves the full request body, so the resend pass can post it unchanged
        // later.
        VolleyRequest.postString(context, ServerConfig.getBasePayUrl(), "/?ct=pay&ac=notify", object, new JSONResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.i(TAG, "回调信息结果: " + jsonObject.toString());
            }

            @Override
            public void onFail(Exception e) {
                //漏单,保存到本地
                saveOrderHistory(object);
                String failMsg = TextUtils.isEmpty(e.getMessage()) ? e.toString() : e.getMessage();
                LogUtil.e(TAG, "回调信息失败: " + failMsg);
            }
        });

    }

    /**
     * Returns "" for a null purchase. Otherwise it takes the purchase JSON, sets developerPayload
     * to orderId, and wraps it as {"signture_data": {..., "developerPayload": "<orderId>"}}. If
     * parsing fails, the exception message is returned in its place.
     */
    private String getCallbackInfo(String orderId, Purchase purchase) {
        JSONObject object = null;
        if (purchase == null) {
            return "";
        }
        String purchaseInfo = purchase.getOriginalJson();
        try {
            object = new JSONObject(purchaseInfo);
            object.put("developerPayload", orderId);
            JSONObject info = new JSONObject();
            info.put("signture_data", object);
            return info.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Read-append-write on the stored array. A stored value that cannot be parsed is replaced by a
     * new array that holds only this order.
     */
    private void saveOrderHistory(JSONObject order) {
        Object allFailedOrder = KKKSharePreferenceUtil.get(context, "notifyFailedOrder");
        JSONArray allFailedOrderArray;
        LogUtil.i(TAG, "原有数据: " + allFailedOrder);
        LogUtil.i(TAG, "要保存的订单: " + order.toString());
        if (allFailedOrder != null) {
            String allFailedOrderJsonStr = allFailedOrder.toString();
            try {
                allFailedOrderArray = new JSONArray(allFailedOrderJsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                allFailedOrderArray = new JSONArray();
            }
        } else {
            allFailedOrderArray = new JSONArray();
        }
        allFailedOrderArray.put(order);
        KKKSharePreferenceUtil.save(context, "notifyFailedOrder", allFailedOrderArray);
    }

    /**
     * Each stored order is posted separately. A success deletes it by order_id and a failure
     * leaves it for the next pass. A parse error partway through stops the loop for the remaining
     * entries.
     */
    private void checkLocalHistory(final Activity context) {
        Object allFailedOrder = KKKSharePreferenceUtil.get(context, "notifyFailedOrder");
        LogUtil.i(TAG, "检查未同步订单->原有数据: " + allFailedOrder);

        if (allFailedOrder != null) {
            String allFailedOrderJsonStr = allFailedOrder.toString();
            try {
                JSONArray array = new JSONArray(allFailedOrderJsonStr);
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject object = array.getJSONObject(i);
                    VolleyRequest.postString(context, "/?ct=pay&ac=notify", object, new JSONResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            LogUtil.i(TAG, "补单回调信息结果: " + jsonObject.toString());
                            deleteHistory(context, object);
                        }

                        @Override
                        public void onFail(Exception e) {
                            LogUtil.e(TAG, "补单回调信息失败: " + e.toString());
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds the array without every entry whose order_id matches, ignoring case, then saves it.
     * For example, stored [A, B, A] with A deleted becomes [B]. The class lock keeps the
     * read-modify-write of several success callbacks from interleaving. A null stored value saves
     * nothing.
     */
    private void deleteHistory(Activity context, JSONObject order) {
        if (order == null) {
            return;
        }
        synchronized (GooglePayImpNew.class) {
            Object allFailedOrder = KKKSharePreferenceUtil.get(context, "notifyFailedOrder");
            LogUtil.i(TAG, "删除历史订单->原有数据: " + allFailedOrder);
            JSONArray allFailedOrderArray;
            allFailedOrderArray = new JSONArray();
            if (allFailedOrder != null) {
                String allFailedOrderJsonStr = allFailedOrder.toString();
                try {
                    JSONArray array = new JSONArray(allFailedOrderJsonStr);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String order_id = object.optString("order_id");
                        if (order.optString("order_id").equalsIgnoreCase(order_id)) {
                            LogUtil.i(TAG, "订单已通知成功,准备删除: " + order.toString());
                        } else {
                            allFailedOrderArray.put(object);
                        }
                    }
                    LogUtil.i(TAG, "保存新订单列表: " + allFailedOrderArray.toString());
                    KKKSharePreferenceUtil.save(context, "notifyFailedOrder", allFailedOrderArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * alert is the dialog message; the longer text only goes to the log.
     */
    private void complain(Activity activity, String alert) {
        // The prefix goes only into the debug log, including for success alerts.
        String message = "Billing client purchase error " + alert;
        LogUtil.d(TAG, message);
        DialogHelper.getInstance().showTipsDialog(activity, alert, true, false);
    }

    /**
     * The callback receives onChargeFinish with 0 after a successful purchase and -1 after a
     * failed one; a cancel calls it with neither.
     */
    public void setCallBack(CommonSdkCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Returns the Play services package versionCode, or 0 when the package is missing or the
     * lookup throws.
     */
    public int getGoogleServiceVersion(Activity activity) {
        int version;
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo info = pm.getPackageInfo("com.google.android.gms", 0);
            version = info.versionCode;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Besides returning the result, each unavailable case shows a short toast and stores the
     * reason, including the resolvable error text when there is one.
     */
    public boolean isGoogleServiceEnabled(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(activity);

        if (resultCode == ConnectionResult.SUCCESS) {
            serviceErrorMsg = "";
            return true;
        }
        if (availability.isUserResolvableError(resultCode)) {
            String errinfo = availability.getErrorString(resultCode);
            LogUtil.i(TAG, "isGoogleServiceEnabled: error: " + errinfo);
            serviceErrorMsg = "Google play service unavailable, info: " + errinfo;
            ToastUtil.showShortToast(serviceErrorMsg);
        } else {
            serviceErrorMsg = "Google play service unavailable ";
            ToastUtil.showShortToast(serviceErrorMsg);
        }
        return false;
    }


    public String getGoogleServiceErrorMsg() {
        return serviceErrorMsg;
    }

    /**
     * False until init has built the client; after that it reflects the client's own connection
     * state.
     */
    public boolean isReady() {
        if (client != null) {
            return client.isReady();
        } else {
            return false;
        }
    }

    /**
     * False when no client exists yet; otherwise true only if the client answers OK for the given
     * feature string.
     */
    public boolean isFeatureSupported() {
        if (client != null) {
            return client.isFeatureSupported("bbb").getResponseCode() == BillingClient.BillingResponseCode.OK;
        } else {
            return false;
        }
    }

    /**
     * Ends the connection but keeps the client field, so a later init reuses this client instead
     * of building a new one.
     */
    public void destroy() {
        if (client != null) {
            client.endConnection();
            LogUtil.i("关闭支付服务");
        }
    }

}
