/*
 * Holder for one resend-table row, filled by queryRepeatDataWithLimit with the _id, upload URL,
 * aeskey column, pn, parsed data and time, where time is 0 when absent. Its onDestory does
 * nothing.
 */
package cn.draritro.wakanda.db.entity;

import cn.draritro.wakanda.db.imps.IData;

import org.json.JSONObject;

/**
 * One row of a resend table.
 */
public class RepeatDBData implements IData {

    public int _id;

    public String http;

    public String aeskey;

    public String pn;

    public JSONObject data;

    public long time;

    public RepeatDBData(int _id, String http, String aeskey, String pn, JSONObject data, long time) {
        this._id = _id;
        this.http = http;
        this.aeskey = aeskey;
        this.pn = pn;
        this.data = data;
        this.time = time;
    }

    @Override
    public void onDestory() {
    }
}
