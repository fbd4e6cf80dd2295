/*
 * Supplies the shared HTTP steps for the GET and POST runnables. These steps open an
 * HttpURLConnection for the stored url, set timeouts, method and headers, install a default TLS
 * context, write a body, then read the status and the reply. createHttpURLConnection must run
 * first, because every later step uses the connection field it sets, and handleResponse runs last.
 * Along the way each request records into Hawkeye's shared ReportData the resolved server address
 * and either a success with its elapsed time or a failure. The caller learns the outcome through
 * INetCallBack, except for 500 and 502, which handleResponse returns to the subclass.
 */
package cn.draritro.apm.hawkeye.net.runnable;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.hawkeye.net.imps.IRunnable;
import cn.draritro.apm.jarvis.log.JLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;

/**
 * desc: 请求基类
 */
public abstract class BaseRunnable implements IRunnable {
    // 请求地址
    protected String url;
    // Runnable回调
    protected INetCallBack callBack;
    // HTTP链接
    protected HttpURLConnection connection;
    // 请求输入流
    protected BufferedReader reader;
    // 请求数据
    protected byte[] body;

    // 请求开始的时间
    protected long startTime = 0;

    public BaseRunnable(String url, INetCallBack callBack){
        this.url = url;
        this.callBack = callBack;
    }

    /**
     * This is empty here, because each subclass overrides run with its own ordered request
     * sequence.
     */
    @Override
    public void run() {}

    /**
     *  写入请求数据
     * @throws IOException
     */
    protected void writeBody(byte[] gzipBody) throws IOException{
        // The body is written only when it is non-empty and the method is already POST; in any
        // other case it is skipped silently, so the method must be set first. setDoOutput has to
        // come before getOutputStream.
        if (null != gzipBody && gzipBody.length > 0) {
            if (connection.getRequestMethod().equals("POST")) {
                JLog.d(this, "Hawkeye", "Request data : " + "\n" + gzipBody);
                connection.setDoOutput(true);
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(gzipBody);
                out.flush();
                out.close();
            }
        }
    }

    /**
     * 读取响应结果
     */
    protected void readResponse() throws IOException, JSONException {

        // reader is set only by handleResponse on a 200 reply, so in any other case nothing is
        // read or reported.
        if (null == reader) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        String line = null;
        // readLine strips line breaks, so a reply of several lines reaches the callback as one
        // joined string.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }

        // An empty reply still counts as success, with a null payload. The code passed is always
        // the constant 200.
        if (sb.toString().equals("")) {
            if (null != callBack){
                callBack.onSuccess(200, null);
            }
        }else {
            JLog.d(this, "Hawkeye", "reponse result : " + sb.toString());
            if(null != callBack){
                callBack.onSuccess(200, sb.toString());
            }
        }
    }

    /**
     * 创建HTTP请求链接
     * @throws IOException
     */
    public void createHttpURLConnection() throws IOException {
        URL linkUrl = new URL(url);

        // A failed DNS lookup records an empty address but does not stop the request.
        String ip = resolveHostAddress(linkUrl);
        Hawkeye.getInstance().obtainReportData().report_ip = ip;

        // The clock starts after the lookup above, so the duration measured in handleResponse
        // leaves out that lookup.
        startTime = System.currentTimeMillis();
        connection = (HttpURLConnection) linkUrl.openConnection();
    }

    /**
     * 解析出url请求的服务器地址
     */
    private String resolveHostAddress(URL url){
        InetAddress netAddress = null;
        try {
            netAddress = InetAddress.getByName(url.getHost());
            return netAddress.getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 链接超时,和读取超时
     */
    @Override
    public void setRequestLimit(int connectionTimeout, int readTimeout) {
        // A value of zero or less falls back to 5000 ms. For example, (0, 15000) gives a 5 s
        // connect timeout and a 15 s read timeout.
        if (connectionTimeout <= 0) {
            connection.setConnectTimeout(5 * 1000);
        }else {
            connection.setConnectTimeout(connectionTimeout);
        }
        if (readTimeout <= 0) {
            connection.setReadTimeout(5 * 1000);
        }else {
            connection.setReadTimeout(readTimeout);
        }
    }

    /**
     *  设置请求方式
     * @param method 请求方式  "GET" or "POST"
     * @throws ProtocolException
     */
    @Override
    public void setRequestMethod(String method) throws ProtocolException{
        connection.setRequestMethod(method);
    }

    @Override
    public void setRequestPropertys() {
        // The first two headers replace any existing value, while the last two are appended.
        connection.setRequestProperty("accept","*/*");
        connection.setRequestProperty("connection","Keep-Alive");
        connection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.addRequestProperty("Accept-Charset", "UTF-8");
    }

    @Override
    public void trustHttps(HttpURLConnection httpURLConnection) throws NoSuchAlgorithmException, KeyManagementException{
        if (httpURLConnection instanceof HttpsURLConnection) {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null for all three arguments makes the context use the platform's default
            // key managers, trust managers and random source. Only HTTPS connections are changed.
            sslContext.init(null, null, null);
            ((HttpsURLConnection) httpURLConnection).setSSLSocketFactory(sslContext.getSocketFactory());
        }
    }

    /**
     * 处理回调
     * @throws IOException
     */
    protected int handleResponse() throws IOException, JSONException {
        // Reading the code sends the request, so headers, method and body must already be set. The
        // input stream is opened for 200 only, as it throws for an error status.
        int responseCode = connection.getResponseCode();
        if (responseCode == 200){
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // The duration is taken before the body is read, so the time spent reading the reply
            // is not counted in the average or the maximum.
            long duration = System.currentTimeMillis() - startTime;
            Hawkeye.getInstance().obtainReportData().incrementReqTime(duration);
            Hawkeye.getInstance().obtainReportData().incrementMaxDelay(duration);
            Hawkeye.getInstance().obtainReportData().incrementRequestSuccess();
            readResponse();
        }else if (responseCode == 500 || responseCode == 502 ){
            return responseCode;
        } else {
            // Any other status, for example 404, gets onFailure with code 201 and raises the
            // failure count. 500 and 502 are not counted here.
            if (null != callBack){
                callBack.onFailure(201, "request callback code : " + responseCode );
            }
            Hawkeye.getInstance().obtainReportData().incrementRequestFail();
        }

        return responseCode;
    }

}
