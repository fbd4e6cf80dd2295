package cn.draritro.wakanda;

import android.content.Context;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.ReportData;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.wakanda.db.Factorys.DBTableFactory;
import cn.draritro.wakanda.db.imps.ITableFactory;
import cn.draritro.wakanda.db.tables.BaseDBTable;
import cn.draritro.wakanda.db.tables.DBTable;

import java.util.HashMap;
import java.util.Map;

/**
 * The storage and upload engine: one DBTableFactory (table, resend table, guard) per table name.
 */
public class Wakanda {

    private static final Wakanda instance = new Wakanda();

    private final Map<String, ITableFactory> factories = new HashMap<String, ITableFactory>();

    private volatile Context mContext;

    private volatile boolean debug = false;

    private Wakanda() {
    }

    public static Wakanda getInstance() {
        return instance;
    }

    /**
     * The table named by tableConfig.tableName, built with that config on the first call; later
     * calls with the same name return it and ignore the config.
     */
    public synchronized DBTable obtainDBTable(Context context, BaseDBTable.TableConfig tableConfig) {
        mContext = context.getApplicationContext();
        Hawkeye.getInstance().setContext(mContext);
        ITableFactory factory = factories.get(tableConfig.tableName);
        if (factory == null) {
            factory = new DBTableFactory(mContext, tableConfig);
            factories.put(tableConfig.tableName, factory);
        }
        return (DBTable) factory.getTable();
    }

    public ReportData obtainReportData() {
        return Hawkeye.getInstance().obtainReportData();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * In debug, discovered hosts are used over http instead of https.
     */
    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void openLog() {
        JLog.init(true);
    }

    public void closeLog() {
        JLog.init(false);
    }

    public synchronized void onDestory() {
        for (ITableFactory factory : factories.values()) {
            factory.onDestory();
        }
        factories.clear();
    }
}
