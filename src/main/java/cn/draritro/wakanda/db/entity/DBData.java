/*
 * Holds one stored record as read back from a table: its row id, target http, JSON payload, byte
 * size, pn tag, creation time and level. The single constructor sets all of these, and they stay
 * public for the operators. onDestory has nothing to release, and toString lists each field as
 * "name : value".
 */
package cn.draritro.wakanda.db.entity;

import cn.draritro.wakanda.db.imps.IData;

import org.json.JSONObject;

/**
 * @ClassName: DBData
 */
public class DBData implements IData {

    /**
     * id
     */
    public int _id;

    public String http;

    /**
     * 数据
     */
    public JSONObject data;

    /**
     * 数据大小(Bytes)
     */
    public long data_size;

    /**
     * 标识字段，由每个数据生成者给出，用来区分不同数据的相互影响
     */
    public String pn;

    /**
     * 创建时间 
     */
    public long time;

    /**
     * 数据级别 
     */
    public int level = 1;

    /**
     * level defaults to 1, but this constructor overwrites it, and it is the only one.
     */
    public DBData(int _id, String http, JSONObject data, long data_size, String pn, long time, int level) {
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
        builder.append("_id : ").append(_id).append(";");
        builder.append("http : ").append(http).append(";");
        builder.append("data : ").append(data).append(";");
        builder.append("data_size : ").append(data_size).append(";");
        builder.append("time : ").append(time).append(";");
        builder.append("pn : ").append(pn);
        builder.append("level : ").append(level);

        return builder.toString();
    }
}
