/*
 * An Hourglass listener that ignores start and stop and, on each tick, asks the plugin it was
 * given to report a heartbeat.
 */
package cn.draritro.apm.networknat;

import cn.draritro.apm.jarvis.hourglass.IHourglassCallback;

/**
 * The plugin's hourly timer: each tick stores one heartbeat record.
 */
public class HourglassCallback implements IHourglassCallback {

    private final NetWorkNatPluginSDK plugin;

    public HourglassCallback(NetWorkNatPluginSDK plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void pointOfTime() {
        // Runs on the Hourglass's own timer thread, so reportHeartBeat is always called off the
        // thread that started the timer.
        plugin.reportHeartBeat();
    }
}
