package cn.draritro.apm.vision;

import android.content.Context;

/**
 * A plugin hosted by Avenger, which hands it the application context.
 */
public abstract class BasePlugin<T> {

    protected Context mContext;

    private volatile boolean canWork = true;

    public abstract String getPluginName();

    public abstract void onDestroy();

    public boolean isCanWork() {
        return canWork;
    }

    public void setCanWork(boolean canWork) {
        this.canWork = canWork;
    }
}
