/*
 * Report record whose public fields become JSON members through BaseEntity's reflection, along
 * with the inherited net code. The fields are strings defaulting to empty, except three JSONArray
 * result lists. Callers fill the fields, and filterData then stamps the send time and app UUID
 * where those are still empty. toString prints every field for logging.
 */
package cn.draritro.data;

import android.content.Context;
import android.text.TextUtils;

import com.draritro.overseasdk.utils.DeviceInfo;

import cn.draritro.apm.vision.BaseEntity;

import org.json.JSONArray;

/**
 * Report record for the outside channel (e.g. the network diagnosis); its class name is its table
 * name.
 */
public class DataOutsideEntity extends BaseEntity {
    public String pn = "";
    public String client_ts = "";
    public String package_id = "";
    public String game_id = "";
    public String platform_id = "";
    public String device_uuid = "";
    public String advertising_id = "";
    public String sdk_version = "";
    public String game_language = "";
    public String user_id = "";
    public String local_dns = "";
    public String local_ip = "";
    /**
     * These three start as null, so entityParamToJSONObject leaves them out of the JSON until they
     * are assigned.
     */
    public JSONArray ping_info;
    public JSONArray tr_info;
    public JSONArray port_info;

    public DataOutsideEntity(Context context) {
        super(context);
    }

    /**
     * Fills client_ts (seconds) and device_uuid when empty, in place; null gives null.
     */
    public static DataOutsideEntity filterData(Context context, DataOutsideEntity entity) {
        if (entity == null) {
            return null;
        }
        if (TextUtils.isEmpty(entity.client_ts)) {
            // Epoch seconds as a decimal string. For example, 12345678 ms gives "12345".
            entity.client_ts = "" + (System.currentTimeMillis() / 1000);
        }
        if (TextUtils.isEmpty(entity.device_uuid)) {
            // Only an empty UUID is replaced, so a device_uuid set by the caller is kept.
            entity.device_uuid = DeviceInfo.getAppUUid(context);
        }
        return entity;
    }

    @Override
    public String toString() {
        return "DataOutsideEntity{" +
                "pn='" + pn + '\'' +
                ", client_ts='" + client_ts + '\'' +
                ", package_id='" + package_id + '\'' +
                ", game_id='" + game_id + '\'' +
                ", platform_id='" + platform_id + '\'' +
                ", device_uuid='" + device_uuid + '\'' +
                ", advertising_id='" + advertising_id + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                ", game_language='" + game_language + '\'' +
                ", user_id='" + user_id + '\'' +
                ", local_dns='" + local_dns + '\'' +
                ", local_ip='" + local_ip + '\'' +
                ", ping_info=" + ping_info +
                ", tr_info=" + tr_info +
                ", port_info=" + port_info +
                '}';
    }
}
