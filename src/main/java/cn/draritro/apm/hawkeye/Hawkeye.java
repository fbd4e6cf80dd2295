/*
 * A process-wide singleton that turns get and post calls into GetRunnable and PostRunnable tasks
 * on the shared ThreadPoolTask. It also holds the single ReportData those runnables count into and
 * an application Context for other code to read. Each request call returns at once, and its result
 * arrives later through the INetCallBack.
 */
package cn.draritro.apm.hawkeye;

import android.content.Context;

import cn.draritro.apm.hawkeye.net.ThreadPoolTask;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.hawkeye.net.runnable.GetRunnable;
import cn.draritro.apm.hawkeye.net.runnable.PostRunnable;

import java.nio.charset.Charset;

/**
 * HTTP worker of the APM library: runs GET/POST requests on ThreadPoolTask and keeps the one
 * ReportData their runnables count into.
 */
public class Hawkeye {

    /**
     * Created eagerly at class load, so getInstance needs no lock and always returns this same
     * object.
     */
    private static final Hawkeye instance = new Hawkeye();

    private final ReportData reportData = new ReportData();

    /**
     * Volatile so a Context set on one thread is seen by pool threads; it stays null until
     * setContext is called.
     */
    private volatile Context mContext;

    private Hawkeye() {
    }

    public static Hawkeye getInstance() {
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public ReportData obtainReportData() {
        return reportData;
    }

    public boolean isMaxWorkNumInThreadPool() {
        // True once waiting plus running tasks reach MAX_TASKS; the executor's default policy
        // throws RejectedExecutionException when its queue is full, so callers can check this
        // before get or post.
        return ThreadPoolTask.getInstance().getTaskCount() >= ThreadPoolTask.MAX_TASKS;
    }

    public void post(String url, byte[] body, INetCallBack callBack) {
        ThreadPoolTask.getInstance().execute(new PostRunnable(url, body, callBack));
    }

    public void post(String url, String body, INetCallBack callBack) {
        // Encodes as UTF-8 before delegating; a null body throws NullPointerException here, before
        // anything is queued.
        post(url, body.getBytes(Charset.forName("UTF-8")), callBack);
    }

    public void get(String url, INetCallBack callBack) {
        ThreadPoolTask.getInstance().execute(new GetRunnable(url, callBack));
    }
}
