package cn.draritro.wakanda.guard;

import org.json.JSONObject;

/**
 * Turns a discovery or options reply body into JSON.
 */
public abstract class Parse {

    /**
     * null when the body cannot be read.
     */
    public abstract JSONObject onParse(String body);
}
