/*
 * One stored log row as the operators read it from a table: its row id, target http, JSON payload,
 * payload byte size, pn value, time and log level. toString prints every field as "name : value"
 * pairs joined by ";".
 */
package cn.draritro.apm.wakanda.db.entity;

import cn.draritro.apm.wakanda.db.imps.IData;

import org.json.JSONObject;

public class DBData implements IData {
    public int _id;
    /**
     * Byte size of the payload; the operator adds these up over one query to choose between one
     * batched post and one post per row.
     */
    public long data_size;
    public String http;
    public long time;
    public JSONObject data;
    /**
     * 每个数据的pn值
     */
    public String pn;
    /**
     * 当前log的级别
     */
    public int level;

    /**
     * Parameters come in a different order from the fields: data comes before data_size, and pn
     * comes before time.
     */
    public DBData(int _id,String http, JSONObject data, long data_size, String pn,long time,int level) {
        this._id = _id;
        this.http = http;
        this.data = data;
        this.data_size = data_size;
        this.pn = pn;
        this.time = time;
        this.level = level;

    }

    @Override
    public void onDestory() {

    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("_id : ").append(_id).append(";")
        .append("http : ").append(http).append(";")
        .append("data : ").append(data).append(";")
        .append("data_size : ").append(data_size).append(";")
        .append("time : ").append(time).append(";")
        .append("pn : ").append(pn).append(";")
        .append("level : ").append(level);

        return builder.toString();
    }
}
