/*
 * Static logging facade over a singleton that passes each message to every registered ILog. init
 * sets the global enabled flag and, on its first call only, fills the logger list, adding a
 * LogcatLog when the default logger is on. Before init the list is empty, so messages reach no
 * logger. Each method catches its own exceptions and prints the stack trace, so a logging failure
 * does not reach the caller. When an object is passed, its simple class name is put in front of
 * the message.
 */
package cn.draritro.apm.jarvis.log;

import java.util.ArrayList;
import java.util.List;

public class JLog {

    private static JLog instance = new JLog();

    /**
     * Static and checked first in every logging method; false drops messages but keeps the logger
     * list.
     */
    private static boolean enabled = true;

    /**
     * 默认为未初始化
     */
    private boolean initialized = false;

    /**
     * Read by init to decide whether a LogcatLog is registered.
     */
    private boolean defaultLoggerEnabled = true;

    private List<ILog> logs = new ArrayList<>();

    private JLog() {
    }

    /**
     * A null object logs msg without a class-name prefix.
     */
    public static void d(String tag, String msg) {
        d(null, tag, msg);
    }

    /**
     * Calls destory on each logger in order, and an exception stops the loop, so later loggers are
     * skipped. The list and the initialized flag are left as they are, so a later init does not
     * rebuild the list.
     */
    public static void destory() {
        try {
            List<ILog> logs = instance.logs;
            if (logs != null) {
                for (ILog iLog : logs) {
                    iLog.destory();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(String tag, String msg) {
        e(null, tag, msg);
    }

    /**
     * Needs a non-null object: getClass on null throws, the catch prints it, and no logger gets
     * the message.
     */
    public static void i(Object object, String tag, String msg) {
        try {
            if (!enabled) {
                return;
            }

            for (ILog iLog : instance.logs) {
                iLog.i(tag, object.getClass().getSimpleName() + ":" + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * enabled is set even on repeat calls, so a later init(false) mutes logging without touching
     * the list.
     */
    public static void init(boolean enable) {
        try {
            enabled = enable;
            if (instance.initialized) {
                return;
            }
            instance.logs.clear();
            if (instance.defaultLoggerEnabled) {
                instance.logs.add(new LogcatLog());
            }
            instance.initialized = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void w(Object object, String tag, String msg) {
        try {
            if (!enabled) {
                return;
            }

            for (ILog iLog : instance.logs) {
                iLog.w(tag, object.getClass().getSimpleName() + ":" + msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: called with an instance of a class Foo and msg "ok", each logger gets "Foo:ok";
     * with a null object each logger gets "ok".
     */
    public static void d(Object object, String tag, String msg) {
        try {
            if (!enabled) {
                return;
            }

            for (ILog iLog : instance.logs) {
                if (object != null) {
                    iLog.d(tag, object.getClass().getSimpleName() + ":" + msg);
                } else {
                    iLog.d(tag, msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(Object object, String tag, String msg) {
        try {
            if (!enabled) {
                return;
            }

            for (ILog iLog : instance.logs) {
                if (object != null) {
                    iLog.e(tag, object.getClass().getSimpleName() + ":" + msg);
                } else {
                    iLog.e(tag, msg);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-null object, as i does; tr goes to each logger unchanged.
     */
    public static void w(Object object, String tag, String msg, Throwable tr) {
        try {
            if (!enabled) {
                return;
            }

            for (ILog iLog : instance.logs) {
                iLog.w(tag, object.getClass().getSimpleName() + ":" + msg, tr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void e(Object object, String tag, String msg, Throwable tr) {
        try {
            if (!enabled) {
                return;
            }

            for (ILog iLog : instance.logs) {
                iLog.e(tag, object.getClass().getSimpleName() + ":" + msg, tr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
