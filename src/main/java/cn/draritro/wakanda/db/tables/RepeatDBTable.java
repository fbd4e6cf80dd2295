/*
 * A table of queued records with http, aeskey, pn, data and time columns, built on BaseDBTable.
 * builder() must run before use: it starts a RepeatDBTableOperator and then creates a DBCache over
 * that operator and mDBHelper. ContentValues inserts go through the cache, while queries and
 * deletes call mDBHelper directly. The data operations first check getIsCanable() and, when it is
 * false, return -1, null or nothing without touching the database.
 */
package cn.draritro.wakanda.db.tables;

import android.content.ContentValues;
import android.content.Context;

import cn.draritro.wakanda.db.DBCache;
import cn.draritro.wakanda.db.entity.DBData;
import cn.draritro.wakanda.db.entity.DBDataHolder;
import cn.draritro.wakanda.db.entity.RepeatDBData;
import cn.draritro.wakanda.db.operators.RepeatDBTableOperator;
import cn.draritro.wakanda.db.pools.BasePool;

import java.util.List;

public class RepeatDBTable extends BaseDBTable {

    /**
     * 静态 IP 组
     */
    private List<String> staticIPS = null;

    /**
     * Null until builder() runs, which is why onDestory checks it before use.
     */
    private RepeatDBTableOperator mOperator = null;

    public RepeatDBTable(Context context, TableConfig dbConfig) {
        super(context, dbConfig);
    }

    @Override
    public RepeatDBTable builder() {
        // The base builder runs first, so the cache made below receives mDBHelper as the base
        // setup leaves it.
        super.builder();
        /**
         * 开启operator
         */
        mOperator = new RepeatDBTableOperator(this);
        // The operator is started before the cache that is given it is created.
        mOperator.run();

        /**
         * 创建缓存
         */
        mDBCache = new DBCache(mOperator, mDBHelper);

        return this;
    }

    @Override
    public RepeatDBTable createSQL() {
        // IF NOT EXISTS leaves an existing table as it is, so the statement can be run on every
        // start.
        SQLSentence = "CREATE TABLE IF NOT EXISTS " + mTableConfig.tableName
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, http TEXT, aeskey TEXT, pn TEXT, data TEXT, time INTEGER);";
        return this;
    }

    @Override
    public void delete(String id) {
        // The missing-helper check comes before the enabled check, so an uninitialised table
        // throws even when it is disabled.
        if (mDBHelper == null) {
            throw new RuntimeException("delete insert, 尚未正常初始化数据库操作类DBHelper...");
        }

        if (!getIsCanable()) {
            return;
        }

        mDBHelper.deleteFromById(this, id);
    }

    @Override
    public void deleteOverSingle(List<DBData> list) {
        if (!getIsCanable()) {
            return;
        }
    }

    public List<String> getStaticIPS() {
        return staticIPS;
    }

    @Override
    public long insert(String data, String pn) {
        if (!getIsCanable()) {
            return -1;
        }
        return 0;
    }

    @Override
    public long insert(String data, String pn, LevelType level) {
        if (!getIsCanable()) {
            return -1;
        }
        return 0;
    }

    @Override
    public long insert(String http, String data, String pn, LevelType level) {
        if (!getIsCanable()) {
            return -1;
        }
        return 0;
    }

    @Override
    public void insert(ContentValues values) {
        // A null argument throws even on a disabled table, because this check runs first.
        if (values == null) {
            throw new IllegalArgumentException("values object can't be null...");
        }

        if (!getIsCanable()) {
            return;
        }

        // The values are tagged with this table's name and handed to the cache rather than written
        // here, so when the row reaches disk depends on DBCache.
        DBDataHolder holder = new DBDataHolder(values, getTableName());
        mDBCache.saveDataToDB(holder);
    }

    @Override
    public BasePool obtainPool() {
        return domainPool;
    }

    @Override
    public void onDestory() {
        // Base teardown runs before the operator is stopped.
        super.onDestory();
        if (mOperator != null) {
            mOperator.onDestory();
        }
    }

    @Override
    public int query() {
        if (mDBHelper == null) {
            throw new RuntimeException("invoke query, 尚未正常初始化数据库操作类DBHelper...");
        }

        if (!getIsCanable()) {
            return -1;
        }

        // The helper's count is returned as is, so -1 from this method means the table is
        // disabled.
        return mDBHelper.query(this);
    }

    public List<RepeatDBData> queryRepeatDataWithLimit() {
        if (!getIsCanable()) {
            return null;
        }
        // At most POST_MAX_NUM rows come back as RepeatDBData; null means the table is disabled.
        return mDBHelper.queryRepeatDataWithLimit(this, mTableConfig.POST_MAX_NUM);
    }

    @Override
    public List<DBData> queryWithLimit() {
        if (mDBHelper == null) {
            throw new RuntimeException("invoke queryWithLimit, 尚未正常初始化数据库操作类DBHelper...");
        }

        if (!getIsCanable()) {
            return null;
        }

        // Same cap as above, but the rows come back as generic DBData.
        return mDBHelper.queryWithLimit(this, mTableConfig.POST_MAX_NUM);
    }

    public void setStaticIPS(List<String> ips) {
        this.staticIPS = ips;
    }


}
