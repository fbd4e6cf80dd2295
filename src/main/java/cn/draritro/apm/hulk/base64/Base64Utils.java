package cn.draritro.apm.hulk.base64;

import android.util.Base64;

public class Base64Utils {

    /**
     * Standard Base64 with padding; lines are broken with '\n' every 76 characters.
     */
    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
