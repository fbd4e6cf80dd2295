package cn.draritro.apm.jarvis.tools;

import android.util.Base64;

import java.nio.charset.Charset;

public class JBase64 {

    /**
     * Base64 text to the UTF-8 string it encodes.
     */
    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
