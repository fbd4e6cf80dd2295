/*
 * Posts inside report records into a lazily created DBTable after validating and normalizing them.
 * Each post makes the posted entity the shared heartbeat template, keepAliveEventBean, and makes
 * sure two repeating timers exist. The timers fire every minute and every fifteen minutes and
 * repost that template as SDK_KEEPALIVE or SDK_STATICS events through the same post path. All
 * state is static and is shared by every caller: the context, the table, the timers and their
 * flags, and the template. onDestroy resets the timers and the table so the next post rebuilds
 * them. getOptions separately requests a Base64 JSON options payload from the same configured
 * host.
 */
package cn.draritro.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.hourglass.Hourglass;
import cn.draritro.apm.jarvis.hourglass.IHourglassCallback;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.jarvis.tools.JBase64;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.wakanda.db.tables.DBTable;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * createTable comes from CommonFactory.
 */
public class InsideFactory extends CommonFactory {



    private static DBTable mInsideDBTable;
    private static Context mContext;
    private static boolean isStart;
    private static Hourglass hourGlassMinuteAlive;
    private static Hourglass hourGlassFifteenAlive;
    private static boolean isDoingMinuteAlive;
    private static boolean isDoingFifteenAlive;
    /**
     * This is the last posted entity itself, not a copy. Both timers overwrite its pn and addtime,
     * and onStop and onRestart write its background field.
     */
    private static DataInsideEntity keepAliveEventBean;
    private static DBTable mOpstionDBTable;


    /**
     * Throws when the path setting is missing. The table is named after the entity's simple class
     * name, and the path is passed with true and no alternate address list.
     */
    private static DBTable createInsideTable(Context context,DataInsideEntity entity) {
        String innerHttpPath = Avenger.getInstance().getAvengerConfig().getLocalMap().get("DataSDK_Inside_Http_Path");
        if (TextUtils.isEmpty(innerHttpPath)) {
            throw new IllegalArgumentException("avenger_local_local.properties 未配置 DataSDK_Inside_Http_Path");
        }
        return createTable(context, innerHttpPath, entity.getClass().getSimpleName(), true, null);
    }

    /**
     * Example: host H with gameId "1", channelId "3k" and pkgId "533" builds
     * H/ops.gif?bus=0&sys=android&gameid=1&dsver=1.0.0&channelid=3k&packageid=533. The values are
     * appended as given.
     */
    public static void getOptions(Context context, String channelId, String gameId, String pkgId) throws UnsupportedEncodingException {
        mContext = context;
        String optionHost = Avenger.getInstance().getAvengerConfig().getLocalMap().get("DataSDK_Inside_Http_Path");
        if (optionHost == null || "".equals(optionHost)) {
            throw new IllegalArgumentException("avenger_local_local.properties 未配置 DataSDK_Inside_Http_Path");
        }
        String dsver = "1.0.0";
        StringBuffer dataPost = new StringBuffer(optionHost);
        dataPost.append("/ops.gif?");
        dataPost.append("bus=0");
        dataPost.append("&sys=android");
        dataPost.append("&gameid=" + gameId);
        dataPost.append("&dsver=" + dsver);
        dataPost.append("&channelid=" + channelId);
        dataPost.append("&packageid=" + pkgId);

        JLog.d("datasdk", "post url = " + dataPost.toString());
        // The query string carries all parameters and the body is sent empty. Failures and
        // exceptions are only logged or ignored.
        Hawkeye.getInstance().post(dataPost.toString(), "", new INetCallBack() {
            @Override
            public void onException(int code, String msg, String url, String pn, byte[] data, long time) {

            }

            @Override
            public void onFailure(int code, String errorMsg) {
                JLog.d("datasdk", "code = " + code + "\terrorMsg = " + errorMsg);
            }

            @Override
            public void onSuccess(int code, String result) {
                JLog.d("datasdk", "code = " + code + "\tresult = " + result);
                // Only an HTTP 200 with a non-empty body is decoded. The body is Base64-decoded
                // and then parsed as JSON, and a parse failure is logged and swallowed.
                if (code == 200) {
                    if (result == null || result.isEmpty())
                        return;

                    String backData = JBase64.decode(result);
                    try {
                        JSONObject jsonObject = new JSONObject(backData);
                        JLog.d("datasdk", "jsonObject = " + jsonObject);
                        if (jsonObject.has("options")) {
                            JSONObject jOptions = jsonObject.getJSONObject("options");
                            if(jOptions.has("disable.perf.report")){
                                jOptions.getString("disable.perf.report");
                            }
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                        JLog.e("datasdk", "解析上报选项数据异常...");
                    }

                }
            }
        });
    }

    public static void onPause() {

    }

    public static void onResume() {

    }

    /**
     * Has no effect before the first post, because the template is still null. After that, every
     * tick reports background "1" until onRestart.
     */
    public static void onStop() {
        if (keepAliveEventBean != null) {
            keepAliveEventBean.background = "1";
            JLog.d("datasdk", "onStop background = 1");
        }
    }

    public static void onRestart() {
        if (keepAliveEventBean != null) {
            keepAliveEventBean.background = "0";
            JLog.d("datasdk", "onRestart background = 0");
        }
    }

    /**
     * Stops both timers and clears the isDoing flags and the table (the game's exit destroys the
     * Wakanda tables), so a later post in the same process starts the heartbeats again and takes
     * the table anew.
     */
    public static void onDestroy() {
        if (hourGlassMinuteAlive != null) {
            hourGlassMinuteAlive.stop();
            JLog.d("datasdk", "Minute Alive Stop");
        }
        if (hourGlassFifteenAlive != null) {
            hourGlassFifteenAlive.stop();
            JLog.d("datasdk", "Fifteen Alive Stop");
        }
        isDoingMinuteAlive = false;
        isDoingFifteenAlive = false;
        // keepAliveEventBean and mContext are left in place, so onStop and onRestart still change
        // the old template after destroy.
        mInsideDBTable = null;
    }

    /**
     * 每分钟上报一次心跳
     */
    private static synchronized void keepAlive() {
        // Repeated posts start only one timer, because this flag is cleared only by onDestroy.
        if (isDoingMinuteAlive) {
            return;
        }
        // The flag is set inside the synchronized method before the timer is built, so a
        // concurrent caller sees it and returns.
        isDoingMinuteAlive = true;
        Hourglass.HourglassConfig hourglassConfig = new Hourglass.HourglassConfig();
        // 60 × 1000 = 60000 ms between ticks.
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
                String event = DataInsideEvent.SDK_KEEPALIVE + "";
                // The tick turns the enum name into lowercase pn and reposts through the
                // two-argument form, which maps pn back to the constant with valueOf. That post
                // re-enters keepAlive, but the flag makes it return at once.
                keepAliveEventBean.pn = event.toLowerCase();
                keepAliveEventBean.addtime = System.currentTimeMillis() / 1000 + "";
                InsideFactory.postInsideData(mContext, keepAliveEventBean);
            }
        }).builder();

        hourGlassMinuteAlive.start();
    }
    /**
     * 每十五分钟上报一次统计事件
     */
    private static synchronized void keepFifteenAlive() {
        if (isDoingFifteenAlive) {
            return;
        }
        isDoingFifteenAlive = true;
        Hourglass.HourglassConfig hourglassConfig = new Hourglass.HourglassConfig();
        // 15 × 60 × 1000 = 900000 ms between ticks.
        hourglassConfig.TIME_INTERVAL = 15 * 60 * 1000;
        hourglassConfig.isStartTiming = false;
        hourGlassFifteenAlive = new Hourglass(System.currentTimeMillis() + "").setConfig(hourglassConfig).setCallback(new IHourglassCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void pointOfTime() {
                JLog.d("datasdk", "------- fifteen 心跳发送--------");
                String event = DataInsideEvent.SDK_STATICS + "";
                // The same shared template as the minute timer, so the last tick to fire decides
                // the pn left on it.
                keepAliveEventBean.pn = event.toLowerCase();
                keepAliveEventBean.addtime = System.currentTimeMillis() / 1000 + "";
                InsideFactory.postInsideData(mContext, keepAliveEventBean);
            }
        }).builder();

        hourGlassFifteenAlive.start();
    }





    /**
     * pn must match a DataInsideEvent constant ignoring case. For example, "sdk_keepalive" maps to
     * SDK_KEEPALIVE, and an unknown name makes valueOf throw IllegalArgumentException.
     */
    public static void postInsideData(Context context,DataInsideEntity entity) {
        mContext = context;
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        if (entity == null) {
            throw new IllegalArgumentException("entity不能为空");
        }
        if(TextUtils.isEmpty(entity.pn)){
            throw new IllegalArgumentException("DataInsideEntity.pn不能为空");
        }
        DataInsideEvent event = DataInsideEvent.valueOf(entity.pn.toUpperCase(Locale.ROOT));
        postInsideData(context,entity,event);
    }

    /**
     * 数据插入
     *
     * @param context 上下文对象
     * @param entity  数据
     * @param event   事件
     */
    public static void postInsideData(Context context,DataInsideEntity entity, DataInsideEvent event) {

        mContext = context;
        if (context == null) {
            throw new IllegalArgumentException("context不能为空");
        }
        if (entity == null) {
            throw new IllegalArgumentException("entity不能为空");
        }
        // A non-null event overrides any caller-set pn with its lowercase name. A null event keeps
        // the caller's pn, which must then be non-empty.
        if(event!=null){
            entity.pn =  event.toString().toLowerCase(Locale.ROOT);
        }
        if(TextUtils.isEmpty(entity.pn)){
            throw new IllegalArgumentException("DataInsideEntity.pn不能为空");
        }
        // Defaults are filled before the record is logged, kept as the template and serialized, so
        // heartbeats carry the filled values.
        entity = DataInsideEntity.filterData(context, entity);
        Log.d("datasdk", "entity = " + entity.toString());
        keepAliveEventBean = entity;

        // Called on every post, but only the first call after startup or after onDestroy starts
        // each timer.
        keepAlive();
        keepFifteenAlive();

        JSONObject jsonObject = entity.entityParamToJSONObject();
        // A null JSON form aborts the post after the template and the timers have already been
        // updated.
        if (jsonObject == null) {
            throw new IllegalArgumentException("entity to jsonObject不能为空");
        }
        // The table is taken on the first post (and the first after onDestroy) only, so a missing
        // path setting surfaces there, not at startup.
        if (mInsideDBTable == null) {
            mInsideDBTable = createInsideTable(context,entity);
        }
        // The JSON text is stored with pn as the second argument.
        mInsideDBTable.insert(jsonObject.toString(), entity.pn);
    }
}
