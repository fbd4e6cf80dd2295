/*
 * Reads device hardware and locale details. It counts CPU cores from the cpuN directories in
 * sysfs, then reads the highest per-core cpufreq maximum. If none is readable, it falls back to
 * the "cpu MHz" line of /proc/cpuinfo via parseFileForValue and extractValue. It also reports
 * total RAM from ActivityManager, the CPU name from the first /proc/cpuinfo line, a random
 * per-install UUID kept in preferences, and the locale's country code. Failures are reported as -1
 * or null, not thrown.
 */
package com.draritro.overseasdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

/**
 * * FYI. use getAppUUid() get local unique device identification
 *
 */

public abstract class DeviceInfo {
    /**
     * Accepts directory names made of "cpu" followed by digits, such as "cpu0" or "cpu12", and
     * rejects siblings like "cpufreq" or "cpuidle".
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        public boolean accept(File pathname) {
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    public static int getNumberOfCPUCores() {
        int cores;
        try {
            // listFiles returns null when the directory cannot be listed; the NullPointerException
            // handler turns that into -1.
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;

        } catch (SecurityException e) {
            cores = -1;
        } catch (NullPointerException e) {
            cores = -1;
        }
        return cores;
    }

    public static int getCPUMaxFreqKHz() {
        int maxFreq = -1;
        try {
            // The core count is re-read on each iteration. When it is -1, the loop is skipped and
            // the /proc/cpuinfo fallback is used.
            for (int i = 0; i < getNumberOfCPUCores(); i++) {
                String filename =
                        "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);

                        int endIndex = 0;
                        // Keeps only the leading digits. For example, a file holding "1804800\n"
                        // yields 1804800 kHz.
                        while (buffer[endIndex] >= '0' && buffer[endIndex] <= '9'
                                && endIndex < buffer.length) endIndex++;
                        String str = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(str);
                        if (freqBound > maxFreq) maxFreq = freqBound;
                    } catch (NumberFormatException e) {
                    } finally {
                        stream.close();
                    }

                }
            }
            // Fallback example: the line "cpu MHz : 1500.000" gives 1500, then 1500000 kHz. A miss
            // returns -1, which becomes -1000; that is not greater than -1, so the result stays
            // -1.
            if (maxFreq == -1) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                int freqBound;
                try {
                    freqBound = parseFileForValue("cpu MHz", stream);
                } catch (Throwable e) {
                    stream.close();
                    throw e;
                }
                freqBound *= 1000; // MHz -> kHz
                if (freqBound > maxFreq) maxFreq = freqBound;
                stream.close();
            }
        } catch (IOException e) {
            maxFreq = -1;
        }
        return maxFreq;
    }

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        activityManager.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * Only the first 1024 bytes are examined. A match counts only when textToMatch starts at the
     * beginning of the buffer or right after a newline. extractValue then starts at the last
     * matched character.
     */
    private static int parseFileForValue(String textToMatch, FileInputStream stream) {
        byte[] buffer = new byte[1024];
        try {
            int length = stream.read(buffer);
            for (int i = 0; i < length; i++) {
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;
                        if (buffer[j] != textToMatch.charAt(textIndex)) break;
                        if (textIndex == textToMatch.length() - 1) {
                            return extractValue(buffer, j);
                        }
                    }
                }
            }

        } catch (IOException e) {
            // Ignore any un-readable file.
        } catch (NumberFormatException e) {
            // Ignore not parseable integer.
        }
        return -1;
    }

    /**
     * Returns the first run of digits before the end of the line. Parsing stops at any non-digit,
     * so "1500.000" gives 1500. Returns -1 if the line has no digit.
     */
    private static int extractValue(byte[] buffer, int pos) {
        while (pos < buffer.length && buffer[pos] != '\n') {
            if (buffer[pos] >= '0' && buffer[pos] <= '9') {
                int start = pos;
                for (pos = start; pos < buffer.length; pos++) {
                    if (buffer[pos] < '0' || buffer[pos] > '9') break;
                }
                String str = new String(buffer, start, pos - start);
                return Integer.parseInt(str);
            }
            pos++;
        }
        return -1;
    }

    public static String getCpuName() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String text = br.readLine();
            // Splits at the first colon followed by whitespace. For example, "Processor\t: AArch64
            // Processor rev 4" returns "AArch64 Processor rev 4".
            String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) ;
            return array[1];


        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first call saves a random UUID under key "uuid"; later calls read that stored value back
     * instead of creating a new one.
     */
    public static  String getAppUUid(Context context){
        String uuid = (String) KKKSharePreferenceUtil.get(context, "uuid","");
        if(TextUtils.isEmpty(uuid)){
            uuid = UUID.randomUUID().toString();
            KKKSharePreferenceUtil.save(context, "uuid", uuid);
        }
        return uuid;
    }
    public static String getCountryZipCode(Context context) {
        // Returns the country code of the current configuration locale, such as "US", which may be
        // "" when the locale has no country.
        return context.getResources().getConfiguration().locale.getCountry();
    }

}
