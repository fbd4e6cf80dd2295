/*
 * Holds a table's operator and database helper. saveDataToDB inserts a holder's values into the
 * named table and then calls notifyBowl. After destory drops both references, saves do nothing.
 */
package cn.draritro.wakanda.db;

import cn.draritro.wakanda.db.entity.DBDataHolder;
import cn.draritro.wakanda.db.operators.BaseOperator;

/**
 * Write path of a table: stores the row, then wakes the table's sleeping send loop.
 */
public class DBCache {

    private BaseOperator operator;

    private QuiverDBHelper helper;

    public DBCache(BaseOperator operator, QuiverDBHelper helper) {
        this.operator = operator;
        this.helper = helper;
    }

    public void saveDataToDB(DBDataHolder holder) {
        // Fields are read into locals once, so a concurrent destory cannot null them between the
        // check and the use.
        QuiverDBHelper dbHelper = helper;
        if (dbHelper == null) {
            return;
        }
        dbHelper.insert(holder.tableName, holder.values);
        BaseOperator op = operator;
        if (op != null) {
            op.notifyBowl();
        }
    }

    public void destory() {
        operator = null;
        helper = null;
    }
}
