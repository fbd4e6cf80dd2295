package cn.draritro.apm.jarvis.tools;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtil {

    /**
     * The current offset from GMT as "+hh:mm" or "-hh:mm", e.g. "+08:00" (callers prefix "GMT").
     */
    public static String getTimeZone() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format(Locale.US, "%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }

    /**
     * The system language code, e.g. "en".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
