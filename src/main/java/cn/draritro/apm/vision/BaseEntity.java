package cn.draritro.apm.vision;

import android.content.Context;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.tools.device.DeviceInfoUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the data SDK's report records: every public instance field, inherited ones included,
 * becomes one JSON member (JSONArray fields stay arrays, null fields are left out).
 */
public class BaseEntity {

    /**
     * Network type code from DeviceInfoUtils.getNet at construction.
     */
    public int net;

    public BaseEntity(Context context) {
        net = Integer.parseInt(DeviceInfoUtils.getNet(context));
    }

    /**
     * null when a field cannot be read.
     */
    public JSONObject entityParamToJSONObject() {
        JSONObject json = new JSONObject();
        try {
            for (Field field : getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    json.put(field.getName(), field.get(this));
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            JLog.e(this, "Avenger", "entity to JSON failed", e);
            return null;
        }
        return json;
    }
}
