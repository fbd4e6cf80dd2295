/*
 * Extends Runnable with setup steps for one HTTP request: timeouts, request method, request
 * headers and HTTPS handling on a connection, before run performs the request.
 */
package cn.draritro.apm.hawkeye.net.imps;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

/**
 * One HTTP request run by the Hawkeye thread pool.
 */
public interface IRunnable extends Runnable {

    void setRequestLimit(int connectionTimeout, int readTimeout);

    /**
     * Declared to throw ProtocolException, as HttpURLConnection.setRequestMethod does for a method
     * it does not support.
     */
    void setRequestMethod(String method) throws ProtocolException;

    void setRequestPropertys();

    void trustHttps(HttpURLConnection httpURLConnection) throws NoSuchAlgorithmException, KeyManagementException;
}
