/*
 * Reads XML configuration files from the assets root and turns them into JSON array strings.
 * readLogConfig and readLoginConfig each load a fixed file through readAssets. readAssets first
 * checks with isFileExists that the name appears at the top level of assets. The text then goes to
 * a pull parser that collects attributes from matching start tags. A missing or empty file yields
 * null, and a parse failure yields the empty string.
 */
package com.draritro.overseasdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static members and is abstract, so it is never instantiated.
 */
public abstract class AssetsUtil {
    private static String TAG = "3KSDK";

    public static String readLogConfig(Context context) {
        String content = readAssets(context, "logconf.xml");
        String result = parseLogConfigXMLWithPull(content);
        return result;
    }

    public static String readLoginConfig(Context context) {
        String content = readAssets(context, "loginConfig.xml");
        String result = parseLoginConfigXMLWithPull(content);
        return result;
    }


    /**
     * Each <log> start tag at any depth becomes one object, e.g. <log ac="a" ct="b" pn="c"/> gives
     * [{"ac":"a","ct":"b","pn":"c"}]. A missing attribute is null, and JSONObject.put with null
     * drops that key.
     */
    private static String parseLogConfigXMLWithPull(String xmlResult) {
        String result = "";
        if(TextUtils.isEmpty(xmlResult)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlResult));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();

                // A new item is made for every parser event but is added only for log tags.
                JSONObject item = new JSONObject();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("log".equals(nodeName)) {
                            String ac = xmlPullParser.getAttributeValue(null, "ac");
                            String ct = xmlPullParser.getAttributeValue(null, "ct");
                            String pn = xmlPullParser.getAttributeValue(null, "pn");
                            item.put("ac", ac);
                            item.put("ct", ct);
                            item.put("pn", pn);
                            array.put(item);
                        }
                        break;
                    }
                    default: {

                        break;
                    }
                }
                eventType = xmlPullParser.next();
            }
            // The result is assigned only after the whole document is parsed, so an error midway
            // returns "" rather than a partial array.
            result = array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Collects the name attribute of every <platform> start tag in document order, e.g. two tags
     * named x then y give ["x","y"].
     */
    private static String parseLoginConfigXMLWithPull(String xmlResult) {
        String result = "";
        if(TextUtils.isEmpty(xmlResult)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlResult));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("platform".equals(nodeName)) {
                            String platform = xmlPullParser.getAttributeValue(null, "name");
                            array.put(platform);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                eventType = xmlPullParser.next();
            }
            result = array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取assets 下配置文件
     */
    public static String readAssets(Context context, String fileName) {
        String result = null;
        //先检查文件是否存在
        if(!isFileExists(context, fileName)) {
            LogUtil.e(TAG, "配置文件不存在 " + fileName);
            return null;
        }
        AssetManager am = context.getAssets();

        try {
            InputStream is = am.open(fileName);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            StringBuilder builder = new StringBuilder();
            // readLine strips line breaks and the lines are joined with nothing between them, so a
            // value that spans lines loses its break.
            while((line = br.readLine()) != null) {
                builder.append(line);
            }
            isr.close();
            br.close();
            result = builder.toString();
            LogUtil.i(TAG, "内容: " + result);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检查assets目录中是否有某个文件
     */
    public static boolean isFileExists(Context context, String name) {
        boolean isExists = false;
        AssetManager as = context.getAssets();
        try {

            // list("") returns only top-level asset entries, so files in subfolders are reported
            // as missing. The name match is exact and case-sensitive.
            String[] fileNames = as.list("");
            if(fileNames != null) {
                for(String str : fileNames) {
                    if(name.equals(str)) {
                        isExists = true;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isExists;
    }
}
