/*
 * Posts outside report records into a lazily created DBTable after validating them and passing
 * them through DataOutsideEntity.filterData. The first post also starts a one-minute heartbeat
 * that reposts the last entity as an INTL_SDK_KEEPALIVE event. The configured address may hold
 * several addresses separated by "|". The first one becomes the table's path and the full list is
 * passed along. The context, the table, the timer and its flag, and the heartbeat template are
 * static and shared, and onDestroy resets the timer and the table.
 */
package cn.draritro.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.apm.jarvis.hourglass.Hourglass;
import cn.draritro.apm.jarvis.hourglass.IHourglassCallback;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.wakanda.db.tables.DBTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class OutsideFactory extends CommonFactory {

    private static DBTable mOutsideDBTable;
    private static Context mContext;
    private static Hourglass hourGlassMinuteAlive;
    private static boolean isDoingMinuteAliveOutside;
    private static DataOutsideEntity keepAliveEventDataOutsideEntity;

    /**
     * Example: "a|b|c" gives the path "a" and the list [a, b, c], which still includes "a". A
     * value without "|" gives a null list. The table is named after the entity's simple class
     * name.
     */
    private static DBTable createOutsideTable(Context context,DataOutsideEntity entity) {
        String outerHttpPath = Avenger.getInstance().getAvengerConfig().getLocalMap().get("DataSDK_Outside_Http_Path");
        if (TextUtils.isEmpty(outerHttpPath)) {
            throw new IllegalArgumentException("avenger_local_local.properties 未配置 DataSDK_Outside_Http_Path");
        }
        String[] arrayUrl = null;
        List<String> arrayList = null;
        // 多个地址以 | 分隔，第一个作为主地址
        if(outerHttpPath.contains("|")){
            arrayUrl = outerHttpPath.split("\\|");
            arrayList = new ArrayList<String>(Arrays.asList(arrayUrl));
            outerHttpPath = arrayList.get(0);
        }
        return createTable(context, outerHttpPath, entity.getClass().getSimpleName(), false, arrayList);
    }

    public static void onPause() {

    }

    public static void onResume() {

    }

    /**
     * Stops the heartbeat and clears its flag and the table (the game's exit destroys the Wakanda
     * tables), so a later post in the same process starts it again and takes the table anew.
     */
    public static void onDestroy() {
        if (hourGlassMinuteAlive != null) {
            hourGlassMinuteAlive.stop();
            JLog.d("datasdk", "Minute Alive Stop");
        }
        isDoingMinuteAliveOutside = false;
        mOutsideDBTable = null;
    }

    public static void onStop() {

    }

    public static void onRestart() {

    }

    /**
     * No timer starts until a template exists. The flag keeps a single timer per run, until
     * onDestroy clears it.
     */
    private static synchronized void keepAliveOutside() {
        if (keepAliveEventDataOutsideEntity == null) {
            return;
        }
        if (isDoingMinuteAliveOutside) {
            return;
        }
        isDoingMinuteAliveOutside = true;
        Hourglass.HourglassConfig hourglassConfig = new Hourglass.HourglassConfig();
        // 60 × 1000 = 60000 ms.
        hourglassConfig.TIME_INTERVAL = 60 * 1000;
        hourglassConfig.isStartTiming = false;
        hourGlassMinuteAlive = new Hourglass(System.currentTimeMillis() + "").setConfig(hourglassConfig).setCallback(new IHourglassCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void pointOfTime() {
                JLog.d("datasdk", "------- minute 心跳发送--------");
                String event = DataOutsideEvent.INTL_SDK_KEEPALIVE + "";
                // The tick overwrites pn and client_ts, in whole seconds, on the shared template.
                // It reposts through the two-argument form, which uses the stored context.
                keepAliveEventDataOutsideEntity.pn = event.toLowerCase();
                keepAliveEventDataOutsideEntity.client_ts = (System.currentTimeMillis() / 1000) + "";
                OutsideFactory.postOutsideData(mContext, keepAliveEventDataOutsideEntity);
            }
        }).builder();

        hourGlassMinuteAlive.start();
    }
    /**
     * The first non-null context is stored and later arguments are ignored. If nothing is stored
     * yet and the context is null, the call returns silently instead of throwing. pn must match a
     * DataOutsideEvent constant ignoring case, or valueOf throws.
     */
    public static void postOutsideData(Context context,DataOutsideEntity entity) {
        if(mContext==null){
            if(context!=null){
                mContext = context;
            }else {
                return;
            }
        }
        if (mContext == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        if (entity == null) {
            throw new IllegalArgumentException("entity不能为空");
        }
        if(TextUtils.isEmpty(entity.pn)){
            throw new IllegalArgumentException("DataOutsideEntity.pn不能为空");
        }
        DataOutsideEvent event = DataOutsideEvent.valueOf(entity.pn.toUpperCase(Locale.ROOT));
        postOutsideData(mContext,entity,event);
    }

    /**
     * 插入一条数据
     *
     * @param context 上下文对象
     */
    public static void postOutsideData(Context context, DataOutsideEntity entity, DataOutsideEvent event) {

        // The first context is kept here too: heartbeat ticks resend through the two-argument
        // form, which uses the stored one.
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        if (mContext == null) {
            mContext = context;
        }
        if (entity == null) {
            throw new IllegalArgumentException("entity不能为空");
        }
        // A non-null event replaces pn with its lowercase name. A null event keeps the caller's
        // pn.
        if(event!=null){
            entity.pn = event.toString().toLowerCase(Locale.ROOT);
        }
        if(TextUtils.isEmpty(entity.pn)){
            throw new IllegalArgumentException("DataOutsideEntity.pn不能为空");
        }
        entity = DataOutsideEntity.filterData(context, entity);
        Log.d("datasdk", "entity = " + entity.toString());
        // The template is whatever filterData returned. The next tick resends it, with pn and
        // client_ts overwritten.
        keepAliveEventDataOutsideEntity = entity;
        keepAliveOutside();
        JSONObject jsonObject = entity.entityParamToJSONObject();
        if (jsonObject == null) {
            throw new IllegalArgumentException("entity to jsonObject不能为空");
        }
        // The table is taken on the first post and again after onDestroy, so a missing path
        // setting throws there.
        if (mOutsideDBTable == null) {
            mOutsideDBTable = createOutsideTable(context, entity);
        }
        mOutsideDBTable.insert(jsonObject.toString(), entity.pn);
    }

}
