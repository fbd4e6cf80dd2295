/*
 * Row operations for a single table. Ids are strings, matching the "_id=?" binding that
 * QuiverDBHelper uses for update and delete.
 */
package cn.draritro.wakanda.db.imps;

import android.content.ContentValues;

import cn.draritro.wakanda.db.entity.DBData;
import cn.draritro.wakanda.db.tables.BaseDBTable;

import java.util.List;

/**
 * A table's rows: insert, query, update and delete (ids as strings).
 */
public interface IDatabase {

    long insert(String data, String pn);

    /**
     * The insert overloads differ in whether a level and an explicit upload host are supplied.
     */
    long insert(String data, String pn, BaseDBTable.LevelType level);

    long insert(String http, String data, String pn, BaseDBTable.LevelType level);

    void insert(ContentValues values);

    int query();

    List<DBData> queryWithLimit();

    void update(String tbName, ContentValues value, String id);

    void delete(String id);

    void deleteOverSingle(List<DBData> dataList);
}
