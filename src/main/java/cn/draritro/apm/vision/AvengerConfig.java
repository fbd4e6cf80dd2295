package cn.draritro.apm.vision;

import java.util.HashMap;
import java.util.Map;

/**
 * The local config Avenger read from its properties file.
 */
public class AvengerConfig {

    private final Map<String, String> localMap = new HashMap<String, String>();

    private volatile boolean inited = false;

    public Map<String, String> getLocalMap() {
        return localMap;
    }

    /**
     * true once the local config file has been read.
     */
    public boolean isInited() {
        return inited;
    }

    void setInited(boolean inited) {
        this.inited = inited;
    }

    public enum AvengerSubPlugin {
        NetWorkNat, DataSDK
    }
}
