package cn.draritro.wakanda.db.imps;

import cn.draritro.wakanda.db.pools.BasePool;
import cn.draritro.wakanda.db.tables.BaseDBTable;

/**
 * A table's setup: its SQL, names, upload host and host pool.
 */
public interface ITable {

    BaseDBTable builder();

    BaseDBTable createSQL();

    String getDBName();

    String getHttp();

    String getSQLSentence();

    String getTableName();

    BasePool obtainPool();

    void onDestory();
}
