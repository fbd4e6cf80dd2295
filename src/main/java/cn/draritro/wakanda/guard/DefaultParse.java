/*
 * Parse that reads the whole reply body as a single JSON object.
 */
package cn.draritro.wakanda.guard;

import cn.draritro.apm.jarvis.log.JLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply body is the JSON text itself.
 */
public class DefaultParse extends Parse {

    @Override
    public JSONObject onParse(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            // The unparsable body is logged before returning null, so the reply's text is visible
            // in the log.
            JLog.e(this, "Wakanda", "reply is not JSON: " + body);
            return null;
        }
    }
}
