/*
 * Sink interface with one method per log level, Throwable variants for w and e, and destory to
 * release the sink.
 */
package cn.draritro.apm.jarvis.log;

/**
 * One log sink of JLog.
 */
public interface ILog {

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);

    void destory();
}
