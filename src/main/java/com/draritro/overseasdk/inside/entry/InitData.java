/*
 * Keeps one shared copy of the startup configuration. parseJson takes the response, decrypts its
 * data object with getDecodeString, parses the plain text as JSON and writes each value into the
 * shared instance through the setters, which turn numeric or text switches into booleans. The
 * getters then serve the rest of the program, so anything read before parseJson runs gets the
 * field defaults: empty strings for the login keys, true for showNewGame, and null for the URL,
 * the lists and the notice. Both lists are replaced on every successful parse, while the notice
 * and the package keys keep earlier values when their objects are absent.
 */
package com.draritro.overseasdk.inside.entry;

import com.draritro.overseasdk.utils.EncryptUtil;
import com.draritro.overseasdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitData {
    /**
     * Created lazily by getInstance; parseJson writes through this instance rather than through
     * this, so all parsed values land here.
     */
    private static InitData instance;
    private String googleLoginKey = ""; //Google登入须使用
    private String lineId = ""; //line资讯使用。
    private String serviceUrl;
    private KKKNoticeEntry noticeEntry;
    private String twitter_key = "";
    private String om_prompt;
    private boolean isFlowButtonShow;
    /**
     * Starts true, so callers see the game shown before any config is parsed; setShowNewGame can
     * clear it.
     */
    private boolean showNewGame = true;
    private boolean enableNetworkNat;
    private boolean enablePasswordLogin;
    private String TAG = "InitData";


    /**
     * Raw lists; parseJson fills both with Strings from optString, and both stay null until the
     * first successful parse.
     */
    private List productIds,bindCfg;

    /**
     * Returns the shared instance, creating it when none exists yet; the constructor is private,
     * so other classes cannot call new InitData().
     */
    public static InitData getInstance() {
        if (instance == null) {
            synchronized (InitData.class) {
                instance = new InitData();
            }
        }
        return instance;
    }

    private InitData() {
    }

    public void parseJson(JSONObject response) {
        try {
            // If data is missing, optJSONObject returns null, and getDecodeString catches the
            // resulting exception and returns an empty string.
            JSONObject data = response.optJSONObject("data");
            //解密部分
            String result = getDecodeString(data);
            LogUtil.d(TAG, "initialize result: " + result);
            // An empty or non-JSON result makes this constructor throw JSONException, which skips
            // every setter below, so a failed decrypt leaves all earlier values in place.
            JSONObject obj = new JSONObject(result);
            InitData.getInstance().setServiceUrl(obj.optString("service_url"));
            InitData.getInstance().setOm_prompt(obj.optString("om_prompt"));
            // optString yields an empty string for a missing key, which the setter maps to false;
            // only the exact text 1 turns the button on.
            InitData.getInstance().setIsFlowButtonShow(obj.optString("buoy_switch"));
            // Defaults differ here: a missing start_game counts as 1 and keeps the game shown,
            // while missing switches for NAT and password login count as 0 and turn them off.
            InitData.getInstance().setShowNewGame(obj.optInt("start_game",1));
            InitData.getInstance().setEnableNetworkNat(obj.optInt("enableNetworkNat",0));
            InitData.getInstance().setEnablePasswordLogin(obj.optInt("passwd_login_status",0));
            // Fresh lists on each parse, so a response without item_cfg or bind_cfg leaves an
            // empty list rather than the previous one.
            List productids = new ArrayList();
            List bindCfgs = new ArrayList();
            JSONArray itemCfgs = obj.optJSONArray("item_cfg");
            if (itemCfgs != null) {
                for (int i = 0; i < itemCfgs.length(); i++) {
                    // optString turns each element into text, so a numeric id 42 is stored as the
                    // String 42.
                    productids.add(itemCfgs.optString(i));
                }
            }
            InitData.getInstance().setProductIds(productids);
            if (obj.has("bind_cfg")) {
                JSONArray bindCfgarray = obj.optJSONArray("bind_cfg");
                if (bindCfgarray != null) {
                    for (int i = 0; i < bindCfgarray.length(); i++) {
                        bindCfgs.add(bindCfgarray.optString(i));
                    }
                }
            }
            InitData.getInstance().setBindCfg(bindCfgs);
            JSONObject package_cfg = obj.optJSONObject("package_cfg");
            // When package_cfg is absent, the three keys keep their earlier values, starting from
            // the empty-string defaults; when it is present, each key missing inside it becomes an
            // empty string.
            if (package_cfg != null) {
                InitData.getInstance().setGoogleLoginKey(package_cfg.optString("google_login_key"));
                InitData.getInstance().setLineId(package_cfg.optString("line_id"));
                InitData.getInstance().setTwitter_key(package_cfg.optString("twitter_key"));
            }
            JSONObject noticeEntry = obj.optJSONObject("notice");
            if (noticeEntry != null) {
                // Builds the notice with chained setters, each returning the same entry; a missing
                // is_update becomes 0.
                KKKNoticeEntry entity = new KKKNoticeEntry();
                entity.setBtnText(noticeEntry.optString("button"))
                        .setContent(noticeEntry.optString("content"))
                        .setId(noticeEntry.optString("id"))
                        .setTitle(noticeEntry.optString("title"))
                        .setUrl(noticeEntry.optString("url"))
                        .setIsUpdate(noticeEntry.optInt("is_update"));
                // Without a notice object the previous notice stays, so this method replaces it
                // but never clears it.
                InitData.getInstance().setNoticeEntry(entity);
            }
        } catch (JSONException e) {
            // The opt calls return defaults instead of throwing, so this catch mainly covers a
            // decrypted result that is not valid JSON.
            e.printStackTrace();
        }
    }

    /**
     * @Notes:取得解密资料
     */
    public static String getDecodeString(JSONObject obj) {
        try {
            // Both fields come from the data object: d is passed to decrypt and ts is what the key
            // is built from; missing fields become empty strings.
            String data = obj.optString("d");
            String time = obj.optString("ts");
            String s = EncryptUtil.encodeByMD5(time);
            // The key is the hash string repeated, so a hash text abc becomes abcabc, and
            // getEvenStr then derives the final key from that doubled text.
            String secretKey = s + s;
            return EncryptUtil.decrypt(data, EncryptUtil.getEvenStr(secretKey));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getGoogleLoginKey() {
        return googleLoginKey;
    }

    public void setGoogleLoginKey(String googleLoginKey) {
        this.googleLoginKey = googleLoginKey;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public KKKNoticeEntry getNoticeEntry() {
        return noticeEntry;
    }

    public void setNoticeEntry(KKKNoticeEntry noticeEntry) {
        this.noticeEntry = noticeEntry;
    }

    public List getProductIds() {
        return productIds;
    }

    public void setProductIds(List productIds) {
        this.productIds = productIds;
    }

    public List getBindCfg() {
        return bindCfg;
    }

    public void setBindCfg(List bindCfg) {
        this.bindCfg = bindCfg;
    }

    public String getTwitter_key() {
        return twitter_key;
    }

    public void setTwitter_key(String twitter_key) {
        this.twitter_key = twitter_key;
    }

    @Override
    public String toString() {
        // Leaves out om_prompt and the boolean switches, so output built from this string does not
        // show them.
        return "InitData{" +
                "serviceUrl='" + serviceUrl + '\'' +
                ", googleLoginKey='" + googleLoginKey + '\'' +
                ", lineId='" + lineId + '\'' +
                ", twitter_key='" + twitter_key + '\'' +
                ", noticeEntry=" + noticeEntry +
                ", productIds=" + productIds +
                ", bindCfg=" + bindCfg +
                '}';
    }

    public String getOm_prompt() {
        return om_prompt;
    }

    public void setOm_prompt(String om_prompt) {
        this.om_prompt = om_prompt;
    }

    public boolean getIsFlowButtonShow() {
        return isFlowButtonShow;
    }

    /**
     * Compares text rather than a number, so 1 turns it on, but values such as true or 01 leave it
     * off.
     */
    public void setIsFlowButtonShow(String buoy_switch) {
        this.isFlowButtonShow = "1".equals(buoy_switch);
    }

    public boolean isShowNewGame() {
        return showNewGame;
    }

    /**
     * Only the value 1 sets true; 0, 2 or -1 all give false.
     */
    public void setShowNewGame(int start_game) {
        this.showNewGame = start_game == 1;
    }

    public boolean isEnableNetworkNat() {
        return enableNetworkNat;
    }

    public void setEnableNetworkNat(int enableNetworkNat) {
        this.enableNetworkNat = enableNetworkNat == 1;
    }

    public boolean isEnablePasswordLogin() {
        return enablePasswordLogin;
    }

    /**
     * Same rule as the other int switches: 1 enables password login, and anything else, including
     * the parse default 0, disables it.
     */
    public void setEnablePasswordLogin(int enablePasswordLogin) {
        this.enablePasswordLogin = enablePasswordLogin == 1;
    }
}
