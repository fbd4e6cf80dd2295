package cn.draritro.wakanda.utils;

import cn.draritro.apm.hulk.EncryptLog;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.wakanda.db.entity.DBData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * Upload body of the operators. The text is one JSON object per row, rows separated by '\n' (the
 * order of the mpn list); it is gzipped, then encrypted by EncryptLog: AES (random 16-byte key)
 * for the body, RSA with the collector's public key for that key, which goes out Base64-encoded
 * as encmask.
 */
public class DataUtil {

    /**
     * The collector's 1024-bit RSA public key (X.509, Base64).
     */
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDPLMIJKomZKZ2zk/uE9o+L6TLOq7QyKEBHEKTfrhhX34XKpl9eXzJOBPlY6S1d6cCC37bvX0rx0bcabc3f4eprzLIDI8DYl99+Uy8d39/UYLFOX6u7P0dhROl9BIPhiWDLJ0zrDVkIiMDUz3O9Td1qsTyi7pmAueAr0c6Q5u/tZwIDAQAB";

    public static String assembleSingleData(JSONObject data) {
        return data.toString();
    }

    public static String assembleMuchData(List<DBData> list) {
        StringBuilder text = new StringBuilder();
        for (DBData data : list) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(data.data.toString());
        }
        return text.toString();
    }

    /**
     * {encmask (String), body (byte[])}, or null when it fails. LogPoint hosts take the same
     * format.
     */
    public static Object[] encryptData(String data, boolean isLogPoint) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(data.getBytes(Charset.forName("UTF-8")));
            gzip.close();
            byte[] zipped = bytes.toByteArray();
            EncryptLog encryptLog = new EncryptLog(RSA_PUBLIC_KEY);
            Object[] encrypted = encryptLog.encryptLog(zipped, 0, zipped.length);
            return new Object[]{encryptLog.encryptLog2Base64((byte[]) encrypted[0]), encrypted[1]};
        } catch (IOException | GeneralSecurityException e) {
            JLog.e(DataUtil.class.getSimpleName(), "encryptData failed: " + e);
            return null;
        }
    }
}
