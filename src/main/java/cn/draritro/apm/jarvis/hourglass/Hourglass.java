package cn.draritro.apm.jarvis.hourglass;

import cn.draritro.apm.jarvis.log.JLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Repeating timer. start() calls onStart and then pointOfTime every TIME_INTERVAL ms on its own
 * daemon thread (the first tick at once when isStartTiming, else after one interval); stop() ends
 * the ticks and calls onStop. A second start() while running is ignored; start() after stop()
 * runs again.
 */
public class Hourglass {

    private final String name;
    private HourglassConfig config = new HourglassConfig();
    private IHourglassCallback callback;
    private ScheduledExecutorService timer;

    public Hourglass(String name) {
        this.name = name;
    }

    public Hourglass setConfig(HourglassConfig config) {
        this.config = config;
        return this;
    }

    public Hourglass setCallback(IHourglassCallback callback) {
        this.callback = callback;
        return this;
    }

    public Hourglass builder() {
        if (config == null) {
            config = new HourglassConfig();
        }
        return this;
    }

    public synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Hourglass-" + name);
                thread.setDaemon(true);
                return thread;
            }
        });
        if (callback != null) {
            callback.onStart();
        }
        long interval = config.TIME_INTERVAL;
        timer.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // A throwing tick would cancel every later tick, so it is only logged.
                try {
                    if (callback != null) {
                        callback.pointOfTime();
                    }
                } catch (RuntimeException e) {
                    JLog.e(Hourglass.this, "Hourglass", name + " pointOfTime failed", e);
                }
            }
        }, config.isStartTiming ? 0 : interval, interval, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (timer == null) {
            return;
        }
        timer.shutdownNow();
        timer = null;
        if (callback != null) {
            callback.onStop();
        }
    }

    public static class HourglassConfig {
        /**
         * Milliseconds between ticks; one hour unless set.
         */
        public long TIME_INTERVAL = 60 * 60 * 1000;
        /**
         * true: the first tick comes at start(); false: after the first interval.
         */
        public boolean isStartTiming = false;
    }
}
