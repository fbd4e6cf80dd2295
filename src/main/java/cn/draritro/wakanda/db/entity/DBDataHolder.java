package cn.draritro.wakanda.db.entity;

import android.content.ContentValues;

/**
 * One row on its way into a table.
 */
public class DBDataHolder {

    public final ContentValues values;

    public final String tableName;

    public DBDataHolder(ContentValues values, String tableName) {
        this.values = values;
        this.tableName = tableName;
    }
}
