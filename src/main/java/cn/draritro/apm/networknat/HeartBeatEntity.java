/*
 * A NetEntity subclass whose constructor fixes pn and whose setters add counter and address
 * members, each returning HeartBeatEntity so calls chain on the subtype.
 */
package cn.draritro.apm.networknat;

import android.content.Context;

/**
 * The NetWorkNat heartbeat: the common report members plus the upload counters of ReportData, under
 * pn "intl_sdk_heartbeat".
 */
public class HeartBeatEntity extends NetEntity {

    public HeartBeatEntity(Context context) {
        super(context);
        // Called after super, so pn joins the net member that NetEntity's constructor already
        // stored.
        setPn("intl_sdk_heartbeat");
    }

    /**
     * These setters return HeartBeatEntity, while inherited setters such as setPn return
     * NetEntity, so a chain ends its typed part at the first inherited call.
     */
    public HeartBeatEntity setRecords(int records) {
        put("records", records);
        return this;
    }

    public HeartBeatEntity setTotalbytes(int totalbytes) {
        put("totalbytes", totalbytes);
        return this;
    }

    public HeartBeatEntity setRequest_succ(int request_succ) {
        put("request_succ", request_succ);
        return this;
    }

    public HeartBeatEntity setRequest_fail(int request_fail) {
        put("request_fail", request_fail);
        return this;
    }

    public HeartBeatEntity setAvg_req_time(int avg_req_time) {
        put("avg_req_time", avg_req_time);
        return this;
    }

    public HeartBeatEntity setMax_req_time(int max_req_time) {
        put("max_req_time", max_req_time);
        return this;
    }

    /**
     * A null report_ip removes the member, as JSONObject.put does with a null value.
     */
    public HeartBeatEntity setReport_ip(String report_ip) {
        put("report_ip", report_ip);
        return this;
    }
}
