package cn.draritro.wakanda.utils;

import cn.draritro.wakanda.db.entity.DBData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class StringUtil {

    /**
     * The rows' pn values joined by ',' in row order, e.g. "a,b,a" (the mpn of a batch).
     */
    public static String assemblePN(List<DBData> list) {
        StringBuilder pn = new StringBuilder();
        for (DBData data : list) {
            if (pn.length() > 0) {
                pn.append(',');
            }
            pn.append(data.pn);
        }
        return pn.toString();
    }

    /**
     * http + path + "?k=v&..." with URL-encoded values, e.g. ("/ops.gif", "https://h",
     * {bus=1}) gives "https://h/ops.gif?bus=1".
     */
    public static String spliceURL(String path, String http, Map<String, String> attribs) {
        StringBuilder url = new StringBuilder(http).append(path);
        char separator = '?';
        for (Map.Entry<String, String> entry : attribs.entrySet()) {
            try {
                url.append(separator).append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            separator = '&';
        }
        return url.toString();
    }
}
