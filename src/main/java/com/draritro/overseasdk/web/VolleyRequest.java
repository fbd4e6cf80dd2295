/*
 * Sends the SDK's encrypted API calls through a shared Volley queue and records how they turn out.
 * postString encrypts the request JSON with a key derived from the current second. It finds the
 * endpoint in an interface config cached in shared preferences under KEY_INTERFACE_INFO, then
 * posts the call. When that cache is empty it calls postStringGetInterface, which fetches and
 * stores the config and then calls postString again. A cached maintenance marker makes it show a
 * dialog through jsonInterfaceStop instead, and posted calls' responses and network failures go
 * through logApiInfo and doLog, which report an APILogEntity on a background thread.
 */
package com.draritro.overseasdk.web;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draritro.overseasdk.R;
import com.draritro.overseasdk.entry.CommonSdkRoleInfo;
import com.draritro.overseasdk.inside.entry.InitData;
import com.draritro.overseasdk.netlog.APILogEntity;
import com.draritro.overseasdk.netlog.ApiLogUtil;
import com.draritro.overseasdk.utils.AssetsUtil;
import com.draritro.overseasdk.utils.CommonUtil;
import com.draritro.overseasdk.utils.EncryptUtil;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.NetUtil;
import com.draritro.overseasdk.utils.PackageUtil;
import com.draritro.overseasdk.view.CustomAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VolleyRequest {

    /**
     * Read once when the class loads; it is the endpoint prefix used when the config gives no url
     * for a method and the caller passes no url.
     */
    private static final String BASE_URL = ServerConfig.getBaseUrl();
    /**
     * Kept across calls so a repeated maintenance notice on the same screen reuses one dialog.
     */
    private static CustomAlertDialog dialog;
    /**
     * Filled lazily from assets by logApiInfo; the loaded flag stops a re-read even when the asset
     * gives an empty string.
     */
    private static String logConfig = "";
    private static JSONArray array;
    private static boolean loaded = false;

    static Handler handlerGet = new Handler();

    /**
     * Fetches the interface config with a GET and, when methodName is non-empty, finishes by
     * retrying the original postString call or failing its handler; an empty methodName makes it a
     * prefetch that never calls the handler.
     */
    public static void postStringGetInterface(final Context context, final String url, final String methodName, final JSONObject object, final JSONResponseHandler handler) {
        LogUtil.i("3KSDK", "postStringGetInterface url=" + ServerConfig.GET_INTERFACE_BASE_URL);
        // Cleared first, so any failure below leaves the cache empty, which postString reads as
        // "config still needed".
        KKKSharePreferenceUtil.save(context, "KEY_INTERFACE_INFO", "");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ServerConfig.GET_INTERFACE_BASE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonStr) {
                try {
                    LogUtil.e("3KSDK","postStringGetInterface -> onResponse:"+jsonStr);
                    JSONObject json = new JSONObject(jsonStr);
                    // A missing code reads as -1, which is neither the success nor the maintenance
                    // case.
                    int code = json.optInt("code", -1);
                    if(code == 0){
                        JSONObject jsonObject = json.optJSONObject("data");
                        // The decoded text is the JSON that postString later looks up by interface
                        // code.
                        String messageInfoStr = InitData.getDecodeString(jsonObject);
                        LogUtil.e("postStringGetInterface -> onResponse:", messageInfoStr);
                        KKKSharePreferenceUtil.save(context, "KEY_INTERFACE_INFO", messageInfoStr);
                    } else if (code == 1) {
                        String msg = json.optString("msg","");
                        // The prefix marks maintenance; postString strips its 12 characters to
                        // recover msg.
                        KKKSharePreferenceUtil.save(context, "KEY_INTERFACE_INFO", "MessageCode1" + msg);
                    }
                    // With no config stored (another code, or data that decodes to nothing) postString
                    // would fetch it again without end, so the request fails instead.
                    if(methodName!=null && !TextUtils.isEmpty(methodName)) {
                        if (TextUtils.isEmpty((String) KKKSharePreferenceUtil.get(context, "KEY_INTERFACE_INFO", "")))
                            handler.onFail(new VolleyError("interface config code " + code + ": " + json.optString("msg")));
                        else
                            postString(context, url, methodName, object, handler);
                    }
                } catch (JSONException e) {
                    LogUtil.e("3KSDK", "postStringGetInterface -> onResponse Json解析出错: " + jsonStr);
                    if(methodName!=null && !TextUtils.isEmpty(methodName))
                        handler.onFail(new VolleyError(e.getMessage()));
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e("3KSDK", "postStringGetInterface -> onErrorResponse " + error);

                if (error == null) {
                    error = new VolleyError("request error,message:null");
                }
                if(methodName!=null && !TextUtils.isEmpty(methodName))
                    handler.onFail(error);
                return;
            }
        }) {
        };
        // A 2-second timeout with zero retries, so a failing config fetch reports back quickly.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1f));
        VolleyRequestManager.getInstance().addToRequestQueue(context, stringRequest);
    }

    public static void postString(final Context context, final String url, final String methodName, final JSONObject object, final JSONResponseHandler handler) {
        LogUtil.i("3KSDK", "postString url=" + url + " methodName=" + methodName);
        final Map<String, String> params = new HashMap<>();
        // ts is in seconds and travels next to p; the encryption key is computed from ts alone.
        long curTime = System.currentTimeMillis() / 1000;
        String ts = curTime + "";
        String md5_32 = EncryptUtil.encodeByMD5(ts);
        String des_key = EncryptUtil.getEvenStr(md5_32 + md5_32);
        params.put("p", EncryptUtil.encrypt(object.toString(), des_key));
        params.put("ts", ts);
        // lang here comes from PackageUtil.getGameLanguage, while getPostUrl and initGetUrl use
        // the stored "language" preference.
        if (!params.containsKey("lang"))
            params.put("lang", PackageUtil.getGameLanguage(context));

        String configStr = (String) KKKSharePreferenceUtil.get(context, "KEY_INTERFACE_INFO","");

        // In maintenance mode the call stops here: the dialog is shown and the handler is never
        // called.
        if(configStr.contains("MessageCode1")){
            // For example "MessageCode1Server down" yields "Server down"; a bare marker falls back
            // to the English default text.
            String str2 = configStr.substring(12, configStr.length());
            LogUtil.e("tracer str2:" + str2);
            if(!TextUtils.isEmpty(str2)){
                jsonInterfaceStop(context, str2);
            }else {
                jsonInterfaceStop(context, "Interface maintenance in progress");
            }
            return;
        }

        String urlTotal = "";
        if(!TextUtils.isEmpty(configStr)){
            // An empty interface code means this method has no entry in the config, so the default
            // url rule below applies.
            String interfaceCode = ApiConfig.getInterfaceMap(methodName);
            if(!interfaceCode.equals("")){
                try{
                    JSONObject json = new JSONObject(configStr);
                    if(json.has(interfaceCode)){
                        // optString gives JSON text whether the entry is a nested object or a
                        // string holding JSON, so both forms parse on the next line.
                        String strtemp = json.optString(interfaceCode);
                        JSONObject jsontemp = new JSONObject(strtemp);
                        if(jsontemp.has("url")){
                            String urlGet = jsontemp.optString("url");
                            if(!TextUtils.isEmpty(urlGet)){
                                LogUtil.e("tracer urlGet:" + urlGet);
                                urlTotal = urlGet;
                            }
                        }
                    }
                }catch(Exception e){
                    // A malformed config fails the call before any request is sent and writes no
                    // log entry.
                    handler.onFail(e);
                    return;
                }
            }
            if(TextUtils.isEmpty(urlTotal)){
                if (TextUtils.isEmpty(url)) {
                    // For example a null url with methodName "?ct=user&ac=login" posts to BASE_URL
                    // followed by "?ct=user&ac=login".
                    urlTotal = BASE_URL + methodName;
                } else {
                    urlTotal = url + methodName;
                }
                LogUtil.e("tracer urlTotal:" + urlTotal);
            }

            // Milliseconds at request start; it becomes the log entry's request time.
            final String startTime = String.valueOf(System.currentTimeMillis());
            // 用于记录请求数据
            final StringBuilder logBuilder = new StringBuilder();
            // Built only for the log line; the real parameters go out as the form body through
            // getParams.
            for (Map.Entry<String, String> item : params.entrySet()) {
                logBuilder.append("&");
                logBuilder.append(item.getKey());
                logBuilder.append("=");
                logBuilder.append(item.getValue());
            }
            if(NetUtil.isNetworkAvailable(context)){
                LogUtil.i("request：" + urlTotal + logBuilder.toString());
                StringRequest stringRequest = new StringRequest(Request.Method.POST, urlTotal, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        LogUtil.i("onResponse：" + jsonStr);
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            // optInt yields 0 when code is missing, so such a reply is logged as a
                            // success.
                            int code = json.optInt("code");
                            String msg = json.optString("msg");
                            logApiInfo(context, url, methodName, object,
                                    startTime, json.toString(), msg, code != 0);
                            // onSuccess gets any reply that parses as JSON, whatever its code;
                            // callers must check code themselves.
                            handler.onSuccess(json);
                        } catch (JSONException e) {
                            LogUtil.e("3KSDK", "Json解析出错: " + jsonStr);
                            e.printStackTrace();
                            logApiInfo(context, url, methodName, object,
                                    startTime, jsonStr, e.getMessage(), true);
                            handler.onFail(new VolleyError(e.getMessage()));
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e("3KSDK", "onErrorResponse " + error);

                        if (error == null) {
                            error = new VolleyError("request error,message:null");
                        }

                        // Falls back to the error's toString when it carries no message, so the
                        // log never holds an empty reason.
                        String errmsg = TextUtils.isEmpty(error.getMessage()) ? error.toString() : error.getMessage();
                        logApiInfo(context, url, methodName, object,
                                startTime, null, errmsg, true);
                        handler.onFail(error);

                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                };
                // A 15-second timeout and no retries, so a POST that times out is not sent a
                // second time.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,0,1f));
                // Tagging with methodName lets every pending call to one method be cancelled
                // together through the queue.
                VolleyRequestManager.getInstance().addToRequestQueue(context,stringRequest,methodName);

            }else {
                // With no network the call fails at once and is logged as an error without
                // contacting the server.
                String msg=context.getString(R.string.kkk_common_no_connection);
                handler.onFail(new VolleyError(msg));
                logApiInfo(context, url, methodName, object,
                        startTime, null, msg, true);
            }
            return;
        } else {
            // No cached config: fetch it first; postStringGetInterface calls back into postString
            // once it is stored.
            postStringGetInterface(context, url, methodName, object, handler);
        }
    }



/**
     * 打点
     */
    private static void logApiInfo(Context context, String urlFinal, String methodName,
                                   JSONObject object, String startTime, String respData,
                                   String msg, boolean isError) {
        // The log config is read at most once per process.
        if (TextUtils.isEmpty(logConfig) && !loaded) {
            logConfig = AssetsUtil.readLogConfig(context);
            loaded = true;
        }

        // The lookbehinds take the letters after "ac=" and "ct=" in methodName;
        // "?ct=user&ac=login" gives ct "user" and ac "login".
        Pattern acR = Pattern.compile("(?<=ac=)[a-zA-Z]+");
        Pattern ctR = Pattern.compile("(?<=ct=)[a-zA-Z]+");
        Matcher acM = acR.matcher(methodName);
        Matcher ctM = ctR.matcher(methodName);
        // Without an ac the action counts as "index"; without a ct it is empty, which never
        // matches a config entry below.
        String ac = acM.find() ? acM.group() : "index";
        String ct = ctM.find() ? ctM.group() : "";

        // Errors are always reported; successes only when the config lists this ct and ac pair.
        if (isError) {
            doLog(context, urlFinal, methodName, object, startTime, respData,
                    msg, true, null, ct, ac);
        } else {
            if (!TextUtils.isEmpty(logConfig)) {
                try {
                    array = new JSONArray(logConfig);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        String mct = json.getString("ct");
                        String mac = json.getString("ac");
                        // Matching ignores case and stops at the first hit, so a duplicate pair
                        // later in the config is never used.
                        if (!TextUtils.isEmpty(ac) && !TextUtils.isEmpty(ct) &&
                                ac.equalsIgnoreCase(mac) && ct.equalsIgnoreCase(mct)) {

                            // A missing pn, ct or ac key throws, which ends the whole scan through
                            // the catch below.
                            String pn = json.getString("pn");

                            doLog(context, urlFinal, methodName, object, startTime, respData,
                                    msg, isError, pn, mct, mac);

                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e("3KSDK", "打点配置文件格式错误");
                }
            }
        }
    }

    /**
     * Builds the log entry from the request, the response and the outcome, then sends it on a new
     * thread.
     */
    private static void doLog(Context context, String urlFinal, String methodName,
                              JSONObject object, String startTime, String respData,
                              String msg, boolean isError, String pn, String ct, String ac) {
        String respTime = String.valueOf(System.currentTimeMillis());
        // p and ts are computed again here, so the logged URL carries this moment's timestamp and
        // encryption, not the ones actually sent.
        String urlTotal = getPostUrl(context, urlFinal, methodName, object);
        APILogEntity logEntity = new APILogEntity();
        logEntity.setRequestTime(startTime)
                .setRequestUrl(urlTotal)
                .setAc(CommonUtil.filterNull(ac))
                .setCt(CommonUtil.filterNull(ct))
                .setPn(CommonUtil.filterNull(pn))
                .setReqData(object)
                .setRespTime(respTime);

        if (object != null) {
            // Missing keys give "" through optString and 0 for role_level through optInt, so the
            // entry's fields are filled with those defaults.
            logEntity.setAmount(object.optString("amount"))
                    .setAmountType(object.optString("amount_type"))
                    .setPayType(object.optString("pay_type"))
                    .setCpProductId(object.optString("cp_product_id"))
                    .setProductName(object.optString("product_name"))
                    .setNotifyUrl(object.optString("notify_url"))
                    .setCallbackInfo(object.optString("callback_info"))
                    .setOrderId(object.optString("order_id"))
                    .setPlayServiceStatus(object.optString("play_service_status"))
                    .setNotifyUrl(object.optString("notify_url"))
                    .setSdkCallbackError(object.optString("sdk_callback_error"))
                    .setSdkCallbackInfo(object.optString("sdk_callback_info"))
                    .setRoleId(object.optString("role_id"))
                    .setRoleLevel(object.optInt("role_level"))
                    .setRoleName(object.optString("role_name"))
                    .setServerId(object.optString("server_id"))
                    .setServerName(object.optString("server_name"))
                    .setBalance(object.optString("balance"))
                    .setMsg(msg);
        }

        if (!TextUtils.isEmpty(respData)) {
            try {
                // The response's data is decoded like the interface config; an order_id found
                // there replaces the request's, and any parse failure keeps the request's value.
                JSONObject json = new JSONObject(respData);

                JSONObject data = json.optJSONObject("data");

                if (data != null) {
                    String decode = InitData.getDecodeString(data);

                    json = new JSONObject(decode);

                    logEntity.setOrderId(json.optString("order_id"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isError) {
            // Every error entry gets this pn, replacing the one passed in.
            logEntity.setPn("intl_sdk_access_error");

            if (!TextUtils.isEmpty(respData)) {
                String truncated = respData;
                // Only the first 4096 characters of an error body are kept, and its length is set
                // to the kept part; -1 records that there was no body.
                if (respData.length() > 4096) {
                    truncated = respData.substring(0, 4096);
                }
                logEntity.setRespDataLength(truncated.length()).setRespData(truncated);
            } else {
                logEntity.setRespDataLength(-1);
            }
        }

        // logApiResp waits for a DNS lookup, so it runs off the (main) thread that delivered the response.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiLogUtil.logApiResp(context, logEntity);
            }
        }).start();
    }

    /**
     * Passing a null url makes postString fall back to BASE_URL after the config lookup.
     */
    public static void postString(Context context, final String methodName, final JSONObject object, final JSONResponseHandler handler) {
        LogUtil.i("3KSDK", "postString object: url-> " + ServerConfig.getBaseUrl() + methodName + "\t" + object.toString());
        postString(context, null, methodName, object, handler);
    }

    /**
     * Builds a GET URL with the same encrypted p, ts and lang as getPostUrl, first adding the
     * stored role fields to object, which changes the caller's JSON.
     */
    public static String initGetUrl(Context context, String url, String methodName, JSONObject object) {
        if (TextUtils.isEmpty(url))
            url = BASE_URL;
        Map<String, String> params = new HashMap<>();
        //传入补充role信息
        Object objRoleInfo = KKKSharePreferenceUtil.get(context, "roleInfo");
        if (objRoleInfo != null) {
            String jsonRoleInfo = objRoleInfo.toString();
            CommonSdkRoleInfo commonSdkRoleInfo = new CommonSdkRoleInfo();
            if (!TextUtils.isEmpty(jsonRoleInfo)) {
                try {
                    // A roleInfo value that is not valid JSON for CommonSdkRoleInfo is skipped,
                    // and object keeps no role fields.
                    commonSdkRoleInfo = new Gson().fromJson(jsonRoleInfo, new TypeToken<CommonSdkRoleInfo>() {
                    }.getType());
                    //传入角色信息
                    object.put("role_id", commonSdkRoleInfo.getRoleId());
                    object.put("role_name", commonSdkRoleInfo.getRole_name());
                    object.put("server_id", commonSdkRoleInfo.getServer_id());
                    object.put("server_name", commonSdkRoleInfo.getServer_name());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        //参数加密传输
        long curTime = System.currentTimeMillis() / 1000;
        String ts = curTime + "";
        String md5_32 = EncryptUtil.encodeByMD5(ts);
        String des_key = EncryptUtil.getEvenStr(md5_32 + md5_32);

        LogUtil.i("3KSDK","faq params: "+object.toString());

        params.put("p", EncryptUtil.encrypt(object.toString(), des_key));
        params.put("ts", ts);
        if (!params.containsKey("lang")) {
            Object objLanguage = KKKSharePreferenceUtil.get(context, "language");
            String language = "";
            if (objLanguage != null) {
                language = objLanguage.toString();
            }
            // Falls back to "zh_tw" when no language has been stored.
            params.put("lang", TextUtils.isEmpty(language) ? "zh_tw" : language);
        }

        StringBuilder logBuilder = new StringBuilder();
        // The query starts with "?" only when neither part already has one; "?ct=user&ac=faq" as
        // methodName makes it continue with "&".
        if (!url.contains("?") && !methodName.contains("?")) {
            logBuilder.append("?");
        } else {
            logBuilder.append("&");
        }
        try {
            for (Map.Entry<String, String> item : params.entrySet()) {
                logBuilder.append(item.getKey());
                logBuilder.append("=");
                logBuilder.append(item.getValue());
                logBuilder.append("&");
            }
            //去掉最后一个 "&"
            logBuilder.deleteCharAt(logBuilder.length() - 1);
            return url + methodName + logBuilder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same URL building as initGetUrl without the role fields; doLog uses it to record the request
     * URL.
     */
    public static String getPostUrl(Context context, String url, String methodName, JSONObject object) {
        if (TextUtils.isEmpty(url))
            url = BASE_URL;
        Map<String, String> params = new HashMap<>();
        //参数加密传输
        long curTime = System.currentTimeMillis() / 1000;
        String ts = curTime + "";
        String md5_32 = EncryptUtil.encodeByMD5(ts);
        String des_key = EncryptUtil.getEvenStr(md5_32 + md5_32);
        LogUtil.i("3KSDK", "生成url的参数 : " + object.toString());
        params.put("p", EncryptUtil.encrypt(object.toString(), des_key));
        params.put("ts", ts);
        if (!params.containsKey("lang")) {
            Object objLanguage = KKKSharePreferenceUtil.get(context, "language");
            String language = "";
            if (objLanguage != null) {
                language = objLanguage.toString();
            }
            params.put("lang", TextUtils.isEmpty(language) ? "zh_tw" : language);
        }

        StringBuilder logBuilder = new StringBuilder();
        if (!url.contains("?") && !methodName.contains("?")) {
            logBuilder.append("?");
        } else {
            logBuilder.append("&");
        }
        try {
            for (Map.Entry<String, String> item : params.entrySet()) {
                logBuilder.append(item.getKey());
                logBuilder.append("=");
                logBuilder.append(item.getValue());
                logBuilder.append("&");
            }
            //去掉最后一个 "&"
            logBuilder.deleteCharAt(logBuilder.length() - 1);
            return url + methodName + logBuilder.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the maintenance message with two choices: one closes the dialog and the other ends the
     * app's process.
     */
    private static void jsonInterfaceStop(Context context, String msg){
        // A dialog made for another screen, which may be gone, is not shown again: this screen gets its own.
        if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
            dialog = new CustomAlertDialog(context);
        }

        // The listener is set again on every call so it acts on the dialog currently held in the
        // static field.
        dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClicked() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClicked() {
                // Ends the whole process at once; no Activity lifecycle callbacks run.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        dialog.setHasCancel(true);
        dialog.setPositiveButtonText(context.getString(R.string.kkk_common_back));
        dialog.setNegativeButtonText(context.getString(R.string.kkk_common_dialog_ok));
        dialog.setIcon(R.drawable.kkk_common_ic_warning);
        dialog.setMessage(msg);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                // Returning false leaves the key event to the dialog's own handling after the
                // dismiss.
                return false;
            }
        });
        Window window = dialog.getWindow();
        Object objNavigation = KKKSharePreferenceUtil.get(context, "enableNavigation");
        // Navigation counts as enabled unless the preference holds false.
        boolean navigation = true;
        if (objNavigation != null) navigation = (boolean) objNavigation;
        if (window != null && !navigation) {
            // FLAG_NOT_FOCUSABLE is held only across show() so the dialog appears without taking
            // focus; the navigation bar is then hidden on its decor view and the flag cleared so
            // its buttons respond.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        dialog.show();
        if (window != null && !navigation) {
            CommonUtil.hideNav(window.getDecorView());
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
