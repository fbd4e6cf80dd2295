/*
 * Reports whether a network is usable by delegating to NetUtil.isNetworkAvailable.
 */
package cn.draritro.wakanda.utils;

import android.content.Context;

import com.draritro.overseasdk.utils.NetUtil;

public class NetWorkUtil {

    public static boolean isNetworkConnected(Context context) {
        return NetUtil.isNetworkAvailable(context);
    }
}
