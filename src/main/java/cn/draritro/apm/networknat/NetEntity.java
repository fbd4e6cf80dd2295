/*
 * Accumulates one report record as members of a private JSONObject. The constructor adds the
 * network value, each setter writes one member and returns this for chaining, and
 * entityParamToJSONObject hands out a snapshot. Every read and write of the JSONObject goes
 * through a synchronized method, so setters on different threads never interleave with a snapshot.
 * Subclasses add their own members through the protected put.
 */
package cn.draritro.apm.networknat;

import android.content.Context;

import cn.draritro.tools.device.DeviceInfoUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One NetWorkNat report record. Each setter stores one member under its own name (setReq_url ->
 * "req_url"; a null value removes it); the constructor stores "net" (DeviceInfoUtils.getNet).
 */
public class NetEntity {

    /**
     * Changed only inside put and read only in synchronized methods, so the instance lock guards
     * it.
     */
    private final JSONObject params = new JSONObject();

    public NetEntity(Context context) {
        // Stored before any setter runs, so every record carries net unless a later put with a
        // null value removes it.
        put("net", DeviceInfoUtils.getNet(context));
    }

    /**
     * Protected so subclasses can store members of their own value types; it shares the instance
     * lock with getPn and the snapshot.
     */
    protected synchronized NetEntity put(String key, Object value) {
        try {
            // An existing member of the same name is overwritten, so the last call for a key wins.
            params.put(key, value);
        } catch (JSONException e) {
            // JSONException comes from a null key or a non-finite number such as NaN; it is only
            // printed, the record stays unchanged and setters never throw.
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Sets or replaces one member, e.g. "device" once the device identity is known.
     */
    public void replaceElement(String key, String value) {
        // A public put limited to String values, usable from outside the class and its subclasses.
        put(key, value);
    }

    public synchronized String getPn() {
        // optString gives an empty string rather than null when pn was never set.
        return params.optString("pn");
    }

    /**
     * A copy of the members set so far.
     */
    public synchronized JSONObject entityParamToJSONObject() {
        try {
            // Round-trips through text, so the caller gets a separate object: later setters do not
            // change it and edits to it do not reach this record.
            return new JSONObject(params.toString());
        } catch (JSONException e) {
            // On a parse failure the caller gets null instead of an exception, so callers must
            // check for null.
            return null;
        }
    }

    /**
     * Each setter returns NetEntity, so a chain stays on the base type even when it starts on a
     * subclass.
     */
    public NetEntity setAc(String ac) {
        return put("ac", ac);
    }

    public NetEntity setCt(String ct) {
        return put("ct", ct);
    }

    /**
     * Also changes what getPn returns; HeartBeatEntity calls it in its constructor to fix its pn.
     */
    public NetEntity setPn(String pn) {
        return put("pn", pn);
    }

    /**
     * Stored as given; it is not parsed, and req_domain is not filled from it.
     */
    public NetEntity setReq_url(String req_url) {
        return put("req_url", req_url);
    }

    public NetEntity setReq_domain(String req_domain) {
        return put("req_domain", req_domain);
    }

    /**
     * The IPv4 and IPv6 addresses are separate members, so setting one leaves the other untouched.
     */
    public NetEntity setReq_ip4(String req_ip4) {
        return put("req_ip4", req_ip4);
    }

    public NetEntity setReq_ip6(String req_ip6) {
        return put("req_ip6", req_ip6);
    }

    public NetEntity setGame_id(String game_id) {
        return put("game_id", game_id);
    }

    public NetEntity setPackage_id(String package_id) {
        return put("package_id", package_id);
    }

    public NetEntity setPlatform_id(String platform_id) {
        return put("platform_id", platform_id);
    }

    public NetEntity setSdk_version(String sdk_version) {
        return put("sdk_version", sdk_version);
    }

    /**
     * Kept as the given text; no format or unit is checked here.
     */
    public NetEntity setReq_time(String req_time) {
        return put("req_time", req_time);
    }

    public NetEntity setResp_time(String resp_time) {
        return put("resp_time", resp_time);
    }

    public NetEntity setGame_language(String game_language) {
        return put("game_language", game_language);
    }

    public NetEntity setAmount(String amount) {
        return put("amount", amount);
    }

    public NetEntity setAmount_type(String amount_type) {
        return put("amount_type", amount_type);
    }

    public NetEntity setOrder_id(String order_id) {
        return put("order_id", order_id);
    }

    public NetEntity setSdk_callback_info(String sdk_callback_info) {
        return put("sdk_callback_info", sdk_callback_info);
    }

    public NetEntity setSdk_callback_error(String sdk_callback_error) {
        return put("sdk_callback_error", sdk_callback_error);
    }

    public NetEntity setPay_type(String pay_type) {
        return put("pay_type", pay_type);
    }

    public NetEntity setCp_product_id(String cp_product_id) {
        return put("cp_product_id", cp_product_id);
    }

    public NetEntity setProduct_name(String product_name) {
        return put("product_name", product_name);
    }

    public NetEntity setNotify_url(String notify_url) {
        return put("notify_url", notify_url);
    }

    public NetEntity setCallback_info(String callback_info) {
        return put("callback_info", callback_info);
    }

    public NetEntity setResp_data(String resp_data) {
        return put("resp_data", resp_data);
    }

    public NetEntity setMsg(String msg) {
        return put("msg", msg);
    }

    public NetEntity setRole_id(String role_id) {
        return put("role_id", role_id);
    }

    public NetEntity setRole_name(String role_name) {
        return put("role_name", role_name);
    }

    public NetEntity setServer_id(String server_id) {
        return put("server_id", server_id);
    }

    public NetEntity setServer_name(String server_name) {
        return put("server_name", server_name);
    }

    public NetEntity setBalance(String balance) {
        return put("balance", balance);
    }

    public NetEntity setReq_data(String req_data) {
        return put("req_data", req_data);
    }

    public NetEntity setAdvertising_id(String advertising_id) {
        return put("advertising_id", advertising_id);
    }

    public NetEntity setUser_id(String user_id) {
        return put("user_id", user_id);
    }

    public NetEntity setClient_ts(String client_ts) {
        return put("client_ts", client_ts);
    }

    public NetEntity setGame_init_spent(String game_init_spent) {
        return put("game_init_spent", game_init_spent);
    }

    public NetEntity setDomain_name(String domain_name) {
        return put("domain_name", domain_name);
    }

    public NetEntity setDomain_ip4(String domain_ip4) {
        return put("domain_ip4", domain_ip4);
    }

    public NetEntity setDomain_ip6(String domain_ip6) {
        return put("domain_ip6", domain_ip6);
    }

    public NetEntity setTr_info(String tr_info) {
        return put("tr_info", tr_info);
    }

    /**
     * The int setters store JSON numbers, so a reader sees 120, not the string "120".
     */
    public NetEntity setResp_data_len(int resp_data_len) {
        return put("resp_data_len", resp_data_len);
    }

    public NetEntity setRole_level(int role_level) {
        return put("role_level", role_level);
    }

    /**
     * Delays and loss are ints, so the double delays of a PingResult must be rounded or cast by
     * the caller, e.g. 12.7 becomes 12 with a cast.
     */
    public NetEntity setMax_delay(int max_delay) {
        return put("max_delay", max_delay);
    }

    public NetEntity setMin_delay(int min_delay) {
        return put("min_delay", min_delay);
    }

    public NetEntity setAvg_delay(int avg_delay) {
        return put("avg_delay", avg_delay);
    }

    public NetEntity setLoss_percent(int loss_percent) {
        return put("loss_percent", loss_percent);
    }

    /**
     * Stored as a JSON boolean, true or false.
     */
    public NetEntity setDns_resolved(boolean dns_resolved) {
        return put("dns_resolved", dns_resolved);
    }
}
