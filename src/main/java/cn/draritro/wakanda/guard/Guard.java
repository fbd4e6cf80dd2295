/*
 * Fetches remote configuration over Hawkeye GET requests and reports the result through callbacks.
 * obtain() requests the "/ep.gif" resource and parses the body to JSON with mParse. It then fills
 * a China or Global entity, depending on isChina, and passes that entity's domain and ip2area
 * lists to the callback. The last entity is kept in mBaseEntity for getBaseEntity() and
 * onDestory(). obtainAPMOptions() fetches a given URL and reads a single boolean from the
 * "options" object in the response. The constructor installs a default parser and adapter, and the
 * setters can replace either one.
 */
package cn.draritro.wakanda.guard;

import android.text.TextUtils;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.wakanda.guard.entity.BaseEntity;
import cn.draritro.wakanda.guard.entity.China;
import cn.draritro.wakanda.guard.entity.Global;
import cn.draritro.wakanda.guard.imps.IGuardCallback;
import cn.draritro.wakanda.guard.imps.IOptionsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class Guard {

    /**
     * 全局配置项
     */
    private BaseEntity mBaseEntity = null;

    private Parse mParse = null;
    private Adapter mAdapter = null;

    /**
     * These start empty and are only returned by the getters; the region entities capture their
     * own timezone and language from the device.
     */
    private String timezone = "";
    private String systemLanguage = "";

    public Guard() {
        mParse = new DefaultParse();
        // The adapter is given this Guard, so it can reach the entity and the parser through the
        // getters.
        mAdapter = new DefaultAdapter(this);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public BaseEntity getBaseEntity() {
        return mBaseEntity;
    }

    public Parse getParse() {
        return mParse;
    }

    public String getSystemLanguage() {
        return systemLanguage;
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * The callback codes are -1 for a transport failure, 0 for success and 1 for any exception
     * path.
     */
    public void obtain(String http, boolean isChina, final IGuardCallback callback) {
        JLog.d(this, "Wakanda", ";isDomestic : " + isChina);
        Hawkeye.getInstance().get(http + "/ep.gif", new INetCallBack() {

            @Override
            public void onFailure(int responseCode, String exception) {
                if (callback != null) {
                    callback.onFailure(-1, exception);
                }
            }

            @Override
            public void onSuccess(int responseCode, String body) {
                JSONObject json;

                JLog.d(this, "Wakanda", "result : " + body);

                // With a null parser or an empty body, control goes to the else branch and the
                // callback gets onException(1, "failure").
                if (mParse != null && !TextUtils.isEmpty(body)) {
                    json = mParse.onParse(body);
                    JLog.d(this, "Wakanda", "json : " + json);

                    // A body that does not parse is reported through onException, as an empty one
                    // is.
                    if (json == null) {
                        if (callback != null) {
                            callback.onException(1, "failure");
                        }
                        return;
                    }
                    try {
                        // The flag chooses which top-level block gets read: China reads "china"
                        // and Global reads "global".
                        if (isChina) {
                            mBaseEntity = new China();
                        } else {
                            mBaseEntity = new Global();
                        }
                        // The callback receives the entity's own lists, the same ones
                        // getBaseEntity() later exposes.
                        mBaseEntity.filter(json);
                        if (callback != null) {
                            callback.onSuccess(0, mBaseEntity.getDomains(), mBaseEntity.getIp2area());
                        }
                    } catch (JSONException e) {
                        // mBaseEntity has already been replaced by this point, so after a parse
                        // error it holds whatever filter added before throwing.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onException(1, e.getLocalizedMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onException(1, "failure");
                    }
                }
            }

            @Override
            public void onException(int responseCode, String exception, String url, String pn, byte[] data,
                                    long time) {
                // The url, pn and data arguments are ignored, and the callback gets a fixed
                // message.
                if (callback != null) {
                    callback.onException(1, "onException");
                }
            }
        });
    }

    /**
     * Only success or failure reach the callback. A network failure, an exception or an empty body
     * produces no callback; a body that does not parse reports failure.
     */
    public void obtainAPMOptions(String http, final IOptionsCallback callback) {

        JLog.d(this, "Wakanda", "http : " + http);

        // Unlike obtain(), the URL is used without any suffix.
        Hawkeye.getInstance().get(http, new INetCallBack() {

            @Override
            public void onFailure(int responseCode, String exception) {

            }

            @Override
            public void onSuccess(int responseCode, String body) {
                JSONObject json;

                if (!TextUtils.isEmpty(body)) {
                    json = mParse.onParse(body);
                    if (json == null) {
                        if (callback != null) {
                            callback.failure();
                        }
                        return;
                    }
                    JLog.d(this, "Wakanda", "jsonObject enableReport : " + json.toString());
                    // Success requires an "options" object that contains "enable.report";
                    // optBoolean yields false when that value cannot be read as a boolean.
                    if (json.has("options")) {
                        JSONObject optionsObj = json.optJSONObject("options");
                        if (optionsObj.has("enable.report")) {
                            boolean enableReport = optionsObj.optBoolean("enable.report");
                            JLog.d(this, "Wakanda", "enableReport : " + enableReport);
                            if (callback != null) {
                                callback.success(enableReport);
                            }
                        } else {
                            if (callback != null) {
                                callback.failure();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.failure();
                        }
                    }
                }
            }

            @Override
            public void onException(int responseCode, String exception, String url, String pn, byte[] data,
                                    long time) {

            }
        });
    }

    /**
     * Only the entity's lists are released; mBaseEntity stays set, so getBaseEntity().getDomains()
     * returns null afterwards.
     */
    public void onDestory() {
        if (mBaseEntity != null) {
            mBaseEntity.onDestory();
        }
    }

    public void setAdapter(Adapter adapter) {
        this.mAdapter = adapter;
    }

    public void setParse(Parse parser) {
        this.mParse = parser;
    }
}
