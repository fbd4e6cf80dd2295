/*
 * Normalizes one inside report record before it is serialized and stored. Every field is a public
 * string, and all start as "" except background, which starts null. filterData fills only the
 * fields that are still null or empty, so values the caller set are kept. It takes some fields
 * from device helpers, gives fixed defaults to the others, and sets the inherited net field.
 * toString prints the record for the factories' debug log.
 */
package cn.draritro.data;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.draritro.overseasdk.utils.DeviceInfo;
import cn.draritro.tools.device.DeviceIdentity;
import cn.draritro.tools.device.DeviceInfoUtils;
import com.draritro.overseasdk.utils.Utils;
import cn.draritro.apm.vision.BaseEntity;

/**
 * The constructor only passes the context to BaseEntity. The net field that filterData writes is
 * inherited from there.
 */
public class DataInsideEntity extends BaseEntity {
    public String pn="";//页面标识必须
    public String game_id="";//游戏 ID必须
    public String channel="";//渠道 ID必须
    public String utma="";//必须
    public String kdid="";//渠道个性 ID必须
    public String addtime="";//上报时间必须
    public String os="";//操作系统 1：android 2：ios必须
    public String os_version="";//操作系统版本必须
    public String device_uuid="";//设备标识必须
    public String operators="";//运营商必须
    public String isroot="";//是否 ROOT 0：非 ROOT   1：ROOT必须
    public String platform_version="";//数据平台版号必须
    public String version="";//游戏版本号必须
    public String server_version="";//游戏大版本号必须
    public String is_jsdk="";//是否优享平台.优享平台 1 其他 0必须
    public String cookie_uuid="";//设备 ID
    public String package_id="";//分包号必须
    public String from_id="";//广告联盟来源 ID
    public String user_id="";//平台登录账号ID
    public String guid="";//平台唯一标识
    public String server_id="";//游戏区服 ID
    public String server_name="";//区服名称
    public String role_id="";//角色 ID
    public String role_name="";//角色名称
    public String role_level="";//角色等级
    public String vip_level="";//Vip等级
    public String balance="";//货币余额
    public String button_id="";//按钮 ID
    public String button_ext="";//扩展内容
    /**
     * This field starts null and the others start as "". filterData treats null like empty and
     * sets "0". InsideFactory.onStop and onRestart later flip it between "1" and "0" on the record
     * the heartbeats reuse.
     */
    public String background;//APP 是否在后台必须

    public DataInsideEntity(Context context) {
        super(context);
    }

    /**
     * Changes the given instance in place and returns that same instance. A null entity gives null
     * and nothing else runs. Example: role_level "" becomes "0", server_id null becomes "", and a
     * caller-set os "2" is kept.
     */
    public static DataInsideEntity filterData(Context context, DataInsideEntity entity) {
        if (entity == null) {
            return null;
        }
        try {
            // If getNet's text does not parse as an int, the exception is only printed. net keeps
            // its previous value and the rest of the defaults are still applied.
            entity.net = Integer.parseInt(DeviceInfoUtils.getNet(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Id-like and count-like fields such as user_id, guid, role_level, vip_level and balance
        // default to "0". Text fields default to "", so for those the step only turns null into
        // "".
        if (entity.user_id == null || entity.user_id.isEmpty()) {
            entity.user_id = "0";
        }
        if (entity.guid == null || entity.guid.isEmpty()) {
            entity.guid = "0";
        }
        if (entity.server_id == null || entity.server_id.isEmpty()) {
            entity.server_id = "";
        }
        if (entity.server_name == null || entity.server_name.isEmpty()) {
            entity.server_name = "";
        }
        if (entity.role_id == null || entity.role_id.isEmpty()) {
            entity.role_id = "";
        }
        if (entity.role_name == null || entity.role_name.isEmpty()) {
            entity.role_name = "";
        }
        if (entity.role_level == null || entity.role_level.isEmpty()) {
            entity.role_level = "0";
        }
        if (entity.vip_level == null || entity.vip_level.isEmpty()) {
            entity.vip_level = "0";
        }
        if (entity.balance == null || entity.balance.isEmpty()) {
            entity.balance = "0";
        }
        if (entity.button_id == null || entity.button_id.isEmpty()) {
            entity.button_id = "";
        }
        if (entity.button_ext == null || entity.button_ext.isEmpty()) {
            entity.button_ext = "";
        }
        if (entity.device_uuid == null || entity.device_uuid.isEmpty()) {
            // Values are pulled from device helpers only when the caller left the field blank. A
            // caller-supplied device_uuid or kdid wins.
            entity.device_uuid = DeviceInfo.getAppUUid(context);
        }
        if (TextUtils.isEmpty(entity.kdid)) {
            entity.kdid = DeviceIdentity.getDeviceIdentity(context);
        }
        //秒级时间戳
        if (TextUtils.isEmpty(entity.addtime)) {
            // Whole seconds: for example, 1234567 ms divided by 1000 in long arithmetic gives
            // "1234".
            entity.addtime = "" + (System.currentTimeMillis() / 1000);
        }
        if (TextUtils.isEmpty(entity.os)) {
            entity.os = "1";
        }
        if (TextUtils.isEmpty(entity.os_version)) {
            entity.os_version = Build.VERSION.RELEASE;
        }
        if (TextUtils.isEmpty(entity.server_version)) {
            entity.server_version = "1.0";
        }
        if (TextUtils.isEmpty(entity.operators)) {
            // An empty operator string is replaced by "-1", so the stored field is never left
            // blank.
            entity.operators = DeviceInfoUtils.getSimOperator(context);
            if (entity.operators.isEmpty()) {
                entity.operators = "-1";
            }
        }
        if (TextUtils.isEmpty(entity.isroot)) {
            // The root check runs only when isroot is blank. A caller can preset "0" or "1" to
            // skip it.
            if (Utils.isRooted()) {
                entity.isroot = "1";
            } else {
                entity.isroot = "0";
            }
        }
        if (TextUtils.isEmpty(entity.is_jsdk)) {
            entity.is_jsdk = "0";
        }

        if (entity.background == null || entity.background.isEmpty()) {
            entity.background = "0";
        }
        // Returns the same object it was given, now filled, which the factories then log, keep and
        // serialize.
        return entity;
    }



    /**
     * Prints every declared field in declaration order. The inherited fields such as net are not
     * included.
     */
    @Override
    public String toString() {
        return "DataInsideEntity{" +
                "pn='" + pn + '\'' +
                ", game_id='" + game_id + '\'' +
                ", channel='" + channel + '\'' +
                ", utma='" + utma + '\'' +
                ", kdid='" + kdid + '\'' +
                ", addtime='" + addtime + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + os_version + '\'' +
                ", device_uuid='" + device_uuid + '\'' +
                ", operators='" + operators + '\'' +
                ", isroot='" + isroot + '\'' +
                ", platform_version='" + platform_version + '\'' +
                ", version='" + version + '\'' +
                ", server_version='" + server_version + '\'' +
                ", is_jsdk='" + is_jsdk + '\'' +
                ", cookie_uuid='" + cookie_uuid + '\'' +
                ", package_id='" + package_id + '\'' +
                ", from_id='" + from_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", guid='" + guid + '\'' +
                ", server_id='" + server_id + '\'' +
                ", server_name='" + server_name + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", vip_level='" + vip_level + '\'' +
                ", balance='" + balance + '\'' +
                ", button_id='" + button_id + '\'' +
                ", button_ext='" + button_ext + '\'' +
                ", background='" + background + '\'' +
                '}';
    }


}
