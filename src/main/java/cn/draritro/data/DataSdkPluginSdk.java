/*
 * A plugin facade that the host reaches through getInstance. It returns null until the Avenger
 * instance exists and reports its config as inited, and after that it caches the plugin obtained
 * from Avenger. Each posting method forwards to the static InsideFactory, OutsideFactory or
 * ExpandFactory with the application context. Each lifecycle call fans out to both report
 * factories in the same order.
 */
package cn.draritro.data;

import android.content.Context;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.apm.vision.AvengerConfig;
import cn.draritro.apm.vision.BasePlugin;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class DataSdkPluginSdk extends BasePlugin<DataSdkPluginSdk> {

    private static final String mPluginName = "datasdk";

    private static DataSdkPluginSdk mDataSdkPluginSdk;

    /**
     * Callers must check for null. A null result is not cached, so a later call after init obtains
     * the plugin. Both checks run on every call, even after the plugin is cached.
     */
    public static synchronized DataSdkPluginSdk getInstance() {
        if (Avenger.getInstance() == null) {
            JLog.d(mPluginName, "Avenger is null");
            return null;
        }
        if(Avenger.getInstance()!=null && !Avenger.getInstance().getAvengerConfig().isInited()){
            JLog.d(mPluginName, "AvengerConfig init is false");
            return null;
        }
        if (mDataSdkPluginSdk == null) {
            mDataSdkPluginSdk = (DataSdkPluginSdk) Avenger.getInstance().obtainPlugin(AvengerConfig.AvengerSubPlugin.DataSDK);
        }
        return mDataSdkPluginSdk;
    }


    /**
     * Passes the application context because the factories keep the context in a static field, so
     * an Activity context is not retained.
     */
    public void postInsideData(Context context,DataInsideEntity entity){
        InsideFactory.postInsideData(context.getApplicationContext(),entity);
    }

    public void postInsideData(Context context,DataInsideEntity entity,DataInsideEvent event){
        InsideFactory.postInsideData(context.getApplicationContext(),entity,event);
    }

    public void postOutsideData(Context context,DataOutsideEntity entity){
        OutsideFactory.postOutsideData(context.getApplicationContext(),entity);
    }

    public void postOutsideData(Context context,DataOutsideEntity entity,DataOutsideEvent event){
        OutsideFactory.postOutsideData(context.getApplicationContext(),entity,event);
    }

    public void getOptions(Context context) {
        try {
            // The channel, game and package ids are fixed here as "3k", "1" and "533". The checked
            // exception the factory declares is only printed.
            InsideFactory.getOptions(context.getApplicationContext(),"3k","1","533");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void expand(Context context, String url, JSONObject jsonObject, String tag) {
        ExpandFactory.expand(context.getApplicationContext(),url, jsonObject, tag);
    }

    public void onPause() {
        InsideFactory.onPause();
        OutsideFactory.onPause();
    }

    public void onResume() {
        InsideFactory.onResume();
        OutsideFactory.onResume();
    }

    @Override
    public void onDestroy() {
        JLog.d(mPluginName, "datasdk onDestroy");
        InsideFactory.onDestroy();
        OutsideFactory.onDestroy();
    }

    /**
     * The stop and restart calls are the ones that change state. They mark the inside heartbeat
     * record as background or foreground.
     */
    public void onStop() {
        InsideFactory.onStop();
        OutsideFactory.onStop();
    }

    public void onRestart() {
        InsideFactory.onRestart();
        OutsideFactory.onRestart();
    }

    @Override
    public String getPluginName() {
        return mPluginName;
    }
}
