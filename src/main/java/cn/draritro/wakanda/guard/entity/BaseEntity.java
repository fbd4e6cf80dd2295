/*
 * Base for region configuration parsed from the server JSON. It holds a version number, a list of
 * domain URLs and a list of ip2area URLs. The device timezone, prefixed with "GMT", and the
 * language are captured in the constructor so that subclass filters can match against them.
 * filter() here reads only "ver"; subclasses call it and then fill the lists, and randomDomain()
 * picks from the domain list. onDestory() clears both lists and sets them to null.
 */
package cn.draritro.wakanda.guard.entity;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.jarvis.tools.DeviceUtil;
import cn.draritro.wakanda.guard.imps.IAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEntity implements IAdapter {

    /**
     * Stays 0 when the JSON has no "ver" key.
     */
    protected int ver = 0;

    protected String timezone = "";
    protected String systemLanguage = "";

    protected List<String> domains = new ArrayList<String>();
    protected List<String> ip2area = new ArrayList<String>();

    public BaseEntity() {
        // Stored with a "GMT" prefix, so ip2area values must contain the prefixed form to match.
        timezone = "GMT" + DeviceUtil.getTimeZone();
        systemLanguage = DeviceUtil.getLanguage();

        JLog.d(this, "Wakanda", "timezone : " + timezone + "; systemLanguage : " + systemLanguage);
    }

    public void clearDomains() {
        if (domains != null) {
            domains.clear();
            // Once the list is nulled, getDomains() returns null and randomDomain() returns null.
            domains = null;
        }
    }

    public void clearIp2area() {
        if (ip2area != null) {
            ip2area.clear();
            ip2area = null;
        }
    }

    @Override
    public void filter(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
        if (json.has("ver")) {
            ver = json.optInt("ver");
        }
    }

    public List<String> getDomains() {
        return domains;
    }

    public List<String> getIp2area() {
        return ip2area;
    }

    public String getSystemLanguage() {
        return systemLanguage;
    }

    public String getTimezone() {
        return timezone;
    }

    public int getVer() {
        return ver;
    }

    /**
     * Returns the same list object as getIp2area().
     */
    public List<String> obtainIp2area() {
        return ip2area;
    }

    public void onDestory() {
        clearDomains();
        clearIp2area();
    }

    public String randomDomain() {
        if (domains != null && domains.size() > 0) {
            String domain;
            // A single entry is returned directly, without creating a Random or logging.
            if (domains.size() == 1) {
                domain = domains.get(0);
            } else {
                // nextInt(size) gives a uniform index, so with 3 domains it returns 0, 1 or 2.
                int index = new Random().nextInt(domains.size());
                JLog.d(this, "Hawkeye", "获取到的随机域名 : " + domains.get(index));
                domain = domains.get(index);
            }
            return domain;
        }

        return null;
    }

    public void setSystemLanguage(String systemLanguage) {
        this.systemLanguage = systemLanguage;
    }

    /**
     * Subclass filters read timezone and systemLanguage when they run, so a change here only
     * affects later filter calls.
     */
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
