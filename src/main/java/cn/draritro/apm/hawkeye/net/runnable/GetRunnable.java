/*
 * Runs one GET request through BaseRunnable's steps in a fixed order: open the connection, set
 * timeouts, set the method, install the TLS context, then let handleResponse send the request and
 * report the result. A 500 or 502 reply, and every caught exception, ends in onFailure with code
 * 203. Other non-200 codes are reported as failures inside handleResponse. The connection is
 * disconnected in finally, whatever the outcome.
 */
package cn.draritro.apm.hawkeye.net.runnable;

import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

/**
 * desc: Get请求
 */
public class GetRunnable extends BaseRunnable {

    public GetRunnable(String url, INetCallBack callBack){
        super(url, callBack);
    }

    @Override
    public void run() {

        JLog.d(this, "Hawkeye", "======== GET Request Begin ==========");
        JLog.d(this, "Hawkeye", "Request url : " + url);

        // createHttpURLConnection can itself throw, for example on a malformed url, so opening the
        // connection sits inside the try.
        try {
            createHttpURLConnection();

            // A url containing any one of these three substrings gets 15 s connect and read
            // timeouts; every other url gets 5 s.
            if (url.contains("kkkvenus") ||
                    url.contains("kkkzeus") ||
                    url.contains("kkkathena")) {
                setRequestLimit(15 * 1000, 15 * 1000);
            } else {
                setRequestLimit(5 * 1000, 5 * 1000);
            }

            // The method must be set before handleResponse, whose getResponseCode call sends the
            // request.
            this.connection.setRequestMethod("GET");

            trustHttps(connection);

            int responseCode = handleResponse();
            // handleResponse leaves 500 and 502 to the caller; they fail as other errors do.
            if ((responseCode == 500 || responseCode == 502) && null != callBack) {
                callBack.onFailure(203, "request callback code : " + responseCode);
            }
            JLog.d(this, "Hawkeye", " request code : " + responseCode);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (null != callBack){
                callBack.onFailure(203, e.getLocalizedMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (null != callBack){
                callBack.onFailure(203, e.getLocalizedMessage());
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            if (null != callBack){
                callBack.onFailure(203, e.getLocalizedMessage());
            }
        } catch (KeyManagementException e) {
            e.printStackTrace();
            if (null != callBack){
                callBack.onFailure(203, e.getLocalizedMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != callBack){
                callBack.onFailure(203, e.getLocalizedMessage());
            }
        }finally {
            // connection is still null when createHttpURLConnection failed before openConnection,
            // so the check avoids calling disconnect on nothing.
            if (null != this.connection){
                connection.disconnect();
            }
        }
    }
}
