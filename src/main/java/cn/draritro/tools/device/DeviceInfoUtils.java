package cn.draritro.tools.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.draritro.overseasdk.utils.PhoneInfoUtil;

public class DeviceInfoUtils {

    /**
     * Network type code: "0" none, "1" Wi-Fi or another non-mobile link, "2" 2G, "3" 3G, "4" 4G,
     * "5" 5G.
     */
    public static String getNet(Context context) {
        // PhoneInfoUtil names the link: none, wifi, 2g to 5g, or another link's own name.
        String net = PhoneInfoUtil.getNet(context);
        if ("none".equals(net)) {
            return "0";
        }
        return net.matches("[2-5]g") ? net.substring(0, 1) : "1";
    }

    /**
     * The SIM operator's MCC+MNC, e.g. "46001"; "" without a SIM.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }
}
