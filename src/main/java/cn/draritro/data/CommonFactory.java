package cn.draritro.data;

import android.content.Context;

import cn.draritro.wakanda.Wakanda;
import cn.draritro.wakanda.db.tables.BaseDBTable;
import cn.draritro.wakanda.db.tables.DBTable;

import java.util.List;

/**
 * Shared by the inside and outside senders: gets their Wakanda table.
 */
public class CommonFactory {

    /**
     * http is the main upload host, domainHttps (may be null) every host of the pool.
     */
    public static DBTable createTable(Context context, String http, String tableName, boolean isDomestic,
                                      List<String> domainHttps) {
        BaseDBTable.TableConfig tableConfig = new BaseDBTable.TableConfig();
        tableConfig.http = http;
        tableConfig.tableName = tableName;
        tableConfig.isDomestic = isDomestic;
        tableConfig.domainHttps = domainHttps;
        return Wakanda.getInstance().obtainDBTable(context, tableConfig);
    }
}
