/*
 * Holds a signed-in user's data: user id, timestamp, sign, bind type, bind uid and bind user, a
 * user flag and have_faq_reply. getCallbackInfo turns all fields except have_faq_reply into a JSON
 * string. toString lists all eight fields. Values are only stored here; nothing is checked.
 */
package com.draritro.overseasdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录信息封装
 */

public class CommonUserInfo {

    private String user_id;
    private long timestamp;
    private String sign;
    private String bind_type;
    private String bind_uid;
    private String bind_user;
    private String user_flag;
    private int have_faq_reply;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBind_type() {
        return bind_type;
    }

    public void setBind_type(String bind_type) {
        this.bind_type = bind_type;
    }

    public String getBind_uid() {
        return bind_uid;
    }

    public void setBind_uid(String bind_uid) {
        this.bind_uid = bind_uid;
    }

    public String getBind_user() {
        return bind_user;
    }

    public void setBind_user(String bind_user) {
        this.bind_user = bind_user;
    }

    public String getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(String user_flag) {
        this.user_flag = user_flag;
    }

    public int getHave_faq_reply() {
        return have_faq_reply;
    }

    public void setHave_faq_reply(int have_faq_reply) {
        this.have_faq_reply = have_faq_reply;
    }

    @Override
    public String toString() {
        // have_faq_reply is an int but is printed in quotes like the string fields.
        return "CommonUserInfo{" +
                "user_id='" + user_id + '\'' +
                ", timestamp=" + timestamp +
                ", sign='" + sign + '\'' +
                ", bind_type='" + bind_type + '\'' +
                ", bind_uid='" + bind_uid + '\'' +
                ", bind_user='" + bind_user + '\'' +
                ", user_flag='" + user_flag + '\'' +
                ", have_faq_reply='" + have_faq_reply + '\'' +
                '}';
    }

    /**
     * Builds a JSONObject from seven fields and returns its text. org.json's put drops a key whose
     * value is null, so unset strings are left out. With user_id "42", timestamp 1000 and the rest
     * null, the result is {"user_id":"42","timestamp":1000}. timestamp is always present as a
     * number.
     */
    public String getCallbackInfo() {
        String returnStr = "";
        try {
            JSONObject object = new JSONObject();
            object.put("user_id", user_id);
            object.put("bind_uid", bind_uid);
            object.put("bind_type", bind_type);
            object.put("bind_user", bind_user);
            object.put("timestamp", timestamp);
            object.put("sign", sign);
            object.put("user_flag", user_flag);
            returnStr = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnStr;
    }
}
