/*
 * Sends one JSON object, as its text form, to a caller-given URL through Hawkeye's post. Nothing
 * is stored or retried.
 */
package cn.draritro.data;

import android.content.Context;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;

import org.json.JSONObject;

/**
 * Posts one JSON object, as is, to a caller-given url; the outcome is only logged under tag.
 */
public class ExpandFactory {

    public static void expand(Context context, String url, JSONObject jsonObject, final String tag) {
        // jsonObject must not be null, because its toString is called to build the body.
        Hawkeye.getInstance().post(url, jsonObject.toString(), new INetCallBack() {
            @Override
            public void onException(int code, String msg, String url, String pn, byte[] data, long time) {
                // The exception path ignores its url, pn, data and time arguments and logs only
                // the code.
                JLog.d(tag, "expand exception code = " + code);
            }

            @Override
            public void onFailure(int code, String msg) {
                JLog.d(tag, "expand code = " + code + "\terrorMsg = " + msg);
            }

            @Override
            public void onSuccess(int code, String result) {
                JLog.d(tag, "expand code = " + code + "\tresult = " + result);
            }
        });
    }
}
