/*
 * Plugin that stores network records in a Wakanda database table. The three log methods and
 * reportHeartBeat share one path: return if the plugin is disabled, convert the entity to JSON,
 * create the table on first use, then insert the JSON with the entity's getPn value. initDbTable
 * builds the table from string settings in the Avenger local map plus game and channel IDs from
 * the manifest meta-data. startHeartBeat and onDestroy start and stop a Hourglass named "hour"
 * whose callback is given this plugin. If setHeartBeatEntity was not called, the heartbeat entity
 * is created on its first report.
 */
package cn.draritro.apm.networknat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.draritro.apm.jarvis.hourglass.Hourglass;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.vision.BasePlugin;
import cn.draritro.wakanda.Wakanda;
import cn.draritro.wakanda.db.tables.BaseDBTable;
import cn.draritro.wakanda.db.tables.DBTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>描述：网络nat保活插件</p>
 *
 */
public class NetWorkNatPluginSDK extends BasePlugin<NetWorkNatPluginSDK> {

    private String tag = "NetworkNat";

    /**
     * Null until a record needs it; initDbTable then sets it, and every later insert reuses it.
     */
    private DBTable dbTable; // 数据存储表

    /**
     * Holds the heartbeat fields between reports; each report overwrites its statistics before
     * converting it.
     */
    private HeartBeatEntity heartBeatEntity = null;

    /**
     * 小时的倒计时录入
     */
    private final Hourglass hourglass = new Hourglass("hour").setCallback(new HourglassCallback(this)).builder();

    public NetWorkNatPluginSDK() {
    }

    /**
     * Reads the manifest meta-data key; -1 means the key is absent or could not be read.
     */
    private int getGameId(Context mContext) {
        return getMetaDataInt(mContext, "3KWAN_GAME_ID", -1);

    }

    private int getChannelId(Context mContext) {
        return getMetaDataInt(mContext, "3KWAN_ChannelId", -1);

    }

    @Override
    public String getPluginName() {
        return "networknat";
    }

    /**
     * The checks run in order: a disabled plugin only logs and returns, null arguments throw, and
     * a failed JSON conversion logs an error and returns before any table work. initDbTable throws
     * when a required path is missing, which leaves dbTable null, so the next call tries again.
     */
    public void logApiInfo(Context mContext, NetEntity mNetEntity) {
        if (!this.isCanWork()) {
            JLog.i(this, tag, "模块功能已禁用");
            return;
        }
        if (mContext == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        if (mNetEntity == null) {
            throw new IllegalArgumentException("entity不能为空");
        }
        JSONObject mJsonObject = mNetEntity.entityParamToJSONObject();
        if (mJsonObject == null) {
            JLog.e(this, tag, "参数转换错误");
            return;
        }
        if (dbTable == null) {
            initDbTable(mContext);
        }
        // The row carries the JSON text and the entity's getPn value.
        dbTable.insert(mJsonObject.toString(), mNetEntity.getPn());

    }

    /**
     * Same steps and checks as logApiInfo; the entity is stored as it is given.
     */
    public void logEvent(Context mContext, NetEntity mNetEntity) {
        if (!this.isCanWork()) {
            JLog.i(this, tag, "模块功能已禁用");
            return;
        }
        if (mContext == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        if (mNetEntity == null) {
            throw new IllegalArgumentException("entity不能为空");
        }
        JSONObject mJsonObject = mNetEntity.entityParamToJSONObject();
        if (mJsonObject == null) {
            JLog.e(this, tag, "参数转换错误");
            return;
        }
        if (dbTable == null) {
            initDbTable(mContext);
        }
        dbTable.insert(mJsonObject.toString(), mNetEntity.getPn());

    }

    /**
     * Same steps and checks as logApiInfo.
     */
    public void logPing(Context mContext, NetEntity mNetEntity) {
        if (!this.isCanWork()) {
            JLog.i(this, tag, "模块功能已禁用");
            return;
        }
        if (mContext == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        if (mNetEntity == null) {
            throw new IllegalArgumentException("entity不能为空");
        }
        JSONObject mJsonObject = mNetEntity.entityParamToJSONObject();
        if (mJsonObject == null) {
            JLog.e(this, tag, "参数转换错误");
            return;
        }
        if (dbTable == null) {
            initDbTable(mContext);
        }
        dbTable.insert(mJsonObject.toString(), mNetEntity.getPn());

    }

    @Override
    public void onDestroy() {
        if (hourglass != null) {
            hourglass.stop();
        }
        // Stops the timer before tearing down the Wakanda singleton that the table was obtained
        // from.
        Wakanda.getInstance().onDestory();
    }

    public void setHeartBeatEntity(HeartBeatEntity mHeartBeatEntity) {
        heartBeatEntity = mHeartBeatEntity;
    }

    /**
     * Only starts the timer: a disabled plugin never starts it, and this method writes no record.
     */
    public void startHeartBeat() {
        if (!this.isCanWork()) {
            JLog.i(this, tag, "模块功能已禁用");
            return;
        }
        if (hourglass != null) {
            hourglass.start();
        }
    }

    /**
     * Builds the table config from the Avenger local map. Both path settings are required and
     * throw IllegalArgumentException when empty or missing; isDomestic and debug are optional.
     */
    private void initDbTable(Context mContext) {
        BaseDBTable.TableConfig mTableConfig = new BaseDBTable.TableConfig();
        // All settings come from the Avenger local map.
        String http = Avenger.getInstance().getAvengerConfig().getLocalMap().get("Network_sdk_http_path");
        String is_domestic_str = Avenger.getInstance().getAvengerConfig().getLocalMap().get("isDomestic");
        String backup_ip_hosts = Avenger.getInstance().getAvengerConfig().getLocalMap().get("Network_sdk_ip_path");
        String is_debug_str = Avenger.getInstance().getAvengerConfig().getLocalMap().get("debug");
        // 未获取到时解析为false
        boolean is_domestic = Boolean.parseBoolean(is_domestic_str);
        boolean is_debug = Boolean.parseBoolean(is_debug_str);

        if (TextUtils.isEmpty(http)) {
            throw new IllegalArgumentException("读取到的Network_sdk_http_path值为空");
        }
        if (TextUtils.isEmpty(backup_ip_hosts)) {
            throw new IllegalArgumentException("读取到的Network_sdk_ip_path值为空");
        }

        List<String> domains = null;

        // Example: "h1|h2" gives the primary http "h1" with domainHttps [h1, h2]; a value without
        // "|" is used as http as it is, and domainHttps stays unset.
        if (http != null && http.contains("|")) {
            String[] domainArr = http.split("\\|");
            domains = new ArrayList<String>(Arrays.asList(domainArr));
        }

        List<String> domainIPs = null;
        // The backup IP list holds each address of the value, e.g. "a|b" gives [a, b] and "a" gives
        // [a].
        if (backup_ip_hosts != null) {
            String[] domainIPArr = backup_ip_hosts.split("\\|");
            domainIPs = new ArrayList<String>(Arrays.asList(domainIPArr));
        }

        if (domains == null || domains.size() == 0) {
            mTableConfig.http = http;
        } else {
            mTableConfig.http = domains.get(0);
            mTableConfig.domainHttps = domains;
        }
        HashMap<String, String> attribMap = new HashMap<String, String>();
        // Fixed attributes for the table config. gameid and packageid are the meta-data ints as
        // text, "-1" when absent, and channelid is always empty.
        attribMap.put("bus", "1");
        // 系统
        attribMap.put("sys", "android");
        // sdk数据版本号 N.N.N
        attribMap.put("dsver", "1.1.1");
        // SDK分配的游戏ID
        attribMap.put("gameid", getGameId(mContext) + "");
        // SDK分配的推广渠道ID
        attribMap.put("packageid", getChannelId(mContext) + "");
        attribMap.put("channelid", "");
        mTableConfig.attribMap = attribMap;
        mTableConfig.ipHttp = domainIPs;
        mTableConfig.tableName = "NetWorkNatPluginSDK";
        mTableConfig.isDomestic = is_domestic;
        // Debug is set on the Wakanda singleton before the table is obtained from it.
        Wakanda.getInstance().setDebug(is_debug);
        dbTable = Wakanda.getInstance().obtainDBTable(mContext, mTableConfig);
    }

    /**
     * Runs the same disabled check and lazy table creation as the log methods. It then refreshes
     * the heartbeat entity's counters from Wakanda's report data and inserts the entity.
     */
    final void reportHeartBeat() {
        if (!this.isCanWork()) {
            JLog.i(this, tag, "模块功能已禁用");
            return;
        }
        if (dbTable == null) {
            JLog.i(this, tag, "投递心跳数据失败，table对象为空");
            initDbTable(mContext);
        }
        // Created only when setHeartBeatEntity was not called first; later reports reuse it.
        if (null == heartBeatEntity) {
            heartBeatEntity = new HeartBeatEntity(mContext);
        }
        // 统计数据
        heartBeatEntity.setRecords(Wakanda.getInstance().obtainReportData().records);

        // obtainReportData is called again for each field; the casts narrow totalbytes and the two
        // timing values to int.
        heartBeatEntity.setTotalbytes((int) Wakanda.getInstance().obtainReportData().totalbytes);
        heartBeatEntity.setRequest_succ(Wakanda.getInstance().obtainReportData().request_success);
        heartBeatEntity.setRequest_fail(Wakanda.getInstance().obtainReportData().request_fail);
        heartBeatEntity.setAvg_req_time((int) Wakanda.getInstance().obtainReportData().avg_req_time);
        heartBeatEntity.setMax_req_time((int) Wakanda.getInstance().obtainReportData().max_req_time);
        heartBeatEntity.setReport_ip(Wakanda.getInstance().obtainReportData().report_ip);
        JSONObject mJsonObject = heartBeatEntity.entityParamToJSONObject();
        if (mJsonObject == null) {
            JLog.e(this, tag, "参数转换错误");
            return;
        }

        dbTable.insert(mJsonObject.toString(), heartBeatEntity.getPn());
    }

    /**
     * Returns the manifest meta-data int under key, or defaultValue when the key is absent, the
     * package lookup fails or any other exception is thrown. If the manifest stores the value as a
     * string instead of an int, Bundle.getInt returns 0, not defaultValue.
     */
    private int getMetaDataInt(Context context, String key, int defaultValue) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle mMetaData = ai.metaData;
            if (mMetaData != null && mMetaData.containsKey(key)) {
                return mMetaData.getInt(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
