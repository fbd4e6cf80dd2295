/*
 * Fills the inherited lists from the "global" block of the configuration JSON, following the same
 * rules as China. Each domain string becomes an "/a.gif" URL, with http only in debug mode. An
 * ip2area host is added only if its value contains both the device language and the GMT-prefixed
 * timezone.
 */
package cn.draritro.wakanda.guard.entity;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.wakanda.Wakanda;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Global extends BaseEntity {

    @SuppressWarnings("unchecked")
    @Override
    public void filter(JSONObject json) throws JSONException {
        // The version is read before the region block, whether or not "global" is present.
        super.filter(json);
        if (json.has("global")) {
            JSONObject contiJson = json.optJSONObject("global");
            if (contiJson.has("domains")) {
                JSONArray domainsArray = contiJson.optJSONArray("domains");
                if (domainsArray != null && domainsArray.length() > 0) {
                    String ds;
                    for (int m = 0; m < domainsArray.length(); m++) {
                        ds = (String) domainsArray.get(m);
                        JLog.d(this, "Wakanda", "global ds : " + ds);
                        if (Wakanda.getInstance().getDebug()) {
                            domains.add("http://" + ds + "/a.gif");
                        } else {
                            domains.add("https://" + ds + "/a.gif");
                        }
                    }
                }
            }

            if (contiJson.has("ip2area")) {
                JSONObject ip2areaJson = contiJson.optJSONObject("ip2area");
                if (ip2areaJson != null) {

                    // Keys are host names; values are strings matched against the device settings
                    // captured in the constructor.
                    Iterator<String> it = ip2areaJson.keys();
                    String key;
                    String value;
                    while (it.hasNext()) {
                        key = it.next();
                        value = (String) ip2areaJson.get(key);
                        JLog.d(this, "Wakanda", "key : " + key + "; value : " + value);

                        // Both conditions must hold; for example, with language "en" and timezone
                        // "GMT-5", "en GMT-5" matches but "en GMT+1" does not.
                        if ((value.contains(systemLanguage) || value.equals(systemLanguage))
                                && (value.contains(timezone) || value.equals(timezone))) {
                            if (Wakanda.getInstance().getDebug()) {
                                ip2area.add("http://" + key + "/a.gif");
                            } else {
                                ip2area.add("https://" + key + "/a.gif");
                            }
                        }
                    }

                }
            }

        }
    }
}
