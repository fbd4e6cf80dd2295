package cn.draritro.tools.device;

import android.content.Context;

public class DeviceIdentity {

    /**
     * The device identity the SDK's com.draritro.overseasdk.utils.DeviceIdentity stored
     * (preferences kkk_sdk_sp, key device_new); "" until it has made one.
     */
    public static String getDeviceIdentity(Context context) {
        return context.getSharedPreferences("kkk_sdk_sp", Context.MODE_PRIVATE).getString("device_new", "");
    }
}
