/*
 * Sends the body given at construction as a POST through BaseRunnable's steps. It sends
 * form-encoded headers, a fixed Content-Length and gzip-named bytes written before the status is
 * read. A 500 or 502 reply, any caught exception and an OutOfMemoryError all go to onException
 * with code 203, the url, the body and the current time, so the caller gets the data back. Other
 * non-200 codes become onFailure inside handleResponse. The connection is disconnected in finally,
 * whatever the outcome.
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
 * desc: Post请求
 */
public class PostRunnable extends BaseRunnable {

    /**
     * run reads data.length for the header and the streaming mode, so data is expected to be
     * non-null.
     */
    public PostRunnable(String url, byte[] data, INetCallBack callback){
        super(url, callback);
        this.body = data;
    }

    @Override
    public void run() {
        super.run();

        JLog.d(this, "Hawkeye", "======== POST Request Begin ===========");
        JLog.d(this, "Hawkeye", "Request url : " + this.url);

        try {
            createHttpURLConnection();
            // Headers must be set after the connection is created but before anything connects.
            setRequestPropertys();

            // request lenght
            connection.setRequestProperty("Content-Length", String.valueOf(body.length));


            // Fixed-length mode streams the body without buffering it, so exactly body.length
            // bytes must follow. For example, a 1024-byte body declares and writes 1024 bytes.
            connection.setFixedLengthStreamingMode(body.length);

            // The same rule as in GetRunnable applies: these three substrings get 15 s timeouts,
            // and other urls get 5 s.
            if (url.contains("kkkvenus") ||
                    url.contains("kkkzeus") ||
                    url.contains("kkkathena")) {
                setRequestLimit(15 * 1000, 15 * 1000);
            } else {
                setRequestLimit(5 * 1000, 5 * 1000);
            }

            // This must come before writeBody, which writes only when the method is POST; without
            // it the body would be skipped.
            this.connection.setRequestMethod("POST");

            trustHttps(this.connection);

            // setting output stream
            writeBody(body);

            // callback
            int responseCode = handleResponse();
            // A 500 or 502 response hands the unsent body back through onException.
            if ((responseCode == 500 || responseCode == 502) && this.callBack != null) {
                callBack.onException(203, this.url, null, null, body, System.currentTimeMillis());
            }
            JLog.d(this, "Hawkeye", " request code : " + responseCode);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (null != callBack) {
                callBack.onException(203,
                        this.url, null, null, body, System.currentTimeMillis());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (null != callBack) {
                callBack.onException(203,
                        this.url, null, null, body, System.currentTimeMillis());
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            if (null != callBack) {
                callBack.onException(203,
                        this.url, null, null, body, System.currentTimeMillis());
            }
        } catch (KeyManagementException e) {
            e.printStackTrace();
            if (null != callBack) {
                callBack.onException(203,
                        this.url, null, null, body, System.currentTimeMillis());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != callBack) {
                callBack.onException(203,
                        this.url, null, null, body, System.currentTimeMillis());
            }
        }catch (OutOfMemoryError e){
            // An out-of-memory error during the request is caught like the exceptions above, so
            // the body still goes back through onException.
            e.printStackTrace();
            if (null != callBack) {
                callBack.onException(203,
                        this.url, null, null, body, System.currentTimeMillis());
            }
        }finally {
            // connection is null when opening it failed, so disconnect is called only on a
            // connection that was created.
            if (null != this.connection){
                connection.disconnect();
            }
        }
    }
}
