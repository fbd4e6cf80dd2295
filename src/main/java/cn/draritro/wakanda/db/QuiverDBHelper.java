/*
 * Process-wide SQLite helper for one database file at schema version 1. onCreate and onUpgrade are
 * empty, so tables exist only once a table's setup runs createNewTableInDB. open must run before
 * any other method, because each one uses the db field it sets. Readers fetch up to a limit of
 * rows in _id order and build DBData or RepeatDBData from them, skipping rows whose data column is
 * not JSON.
 */
package cn.draritro.wakanda.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.wakanda.db.entity.DBData;
import cn.draritro.wakanda.db.entity.RepeatDBData;
import cn.draritro.wakanda.db.tables.BaseDBTable;
import cn.draritro.wakanda.db.tables.RepeatDBTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one SQLite database of the engine, wakanda_database.db. Each table creates its own table
 * (createNewTableInDB); rows are addressed by _id and read oldest first.
 */
public class QuiverDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "wakanda_database.db";

    private static QuiverDBHelper instance;

    private SQLiteDatabase db;

    private QuiverDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Lazy singleton under the class lock. The first caller's application context is kept and
     * later contexts are ignored.
     */
    public static synchronized QuiverDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new QuiverDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reopens only when never opened or when closed, so repeated calls reuse one handle.
     */
    public synchronized void open() {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
    }

    public void createNewTableInDB(String sql) {
        db.execSQL(sql);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
     */
    public long insert(String tableName, ContentValues values) {
        return db.insert(tableName, null, values);
    }

    /**
     * The _id is bound as an argument. An id that matches no row changes nothing.
     */
    public void update(String tableName, ContentValues values, String id) {
        db.update(tableName, values, "_id=?", new String[]{id});
    }

    public void deleteFromById(BaseDBTable table, String id) {
        db.delete(table.getTableName(), "_id=?", new String[]{id});
    }

    /**
     * Number of rows in the table.
     */
    public int query(BaseDBTable table) {
        return (int) DatabaseUtils.queryNumEntries(db, table.getTableName());
    }

    public List<DBData> queryWithLimit(BaseDBTable table, int limit) {
        List<DBData> list = new ArrayList<DBData>();
        // Ascending _id with a limit, so a limit of 50 returns the 50 oldest rows.
        Cursor cursor = db.query(table.getTableName(), null, null, null, null, null, "_id", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                JSONObject data = toJSON(cursor);
                if (data != null) {
                    // The _id, http and pn columns must exist or getColumnIndexOrThrow throws. The
                    // finally still closes the cursor. data_size, time and level fall back to 0.
                    list.add(new DBData(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("http")), data,
                            optLong(cursor, "data_size"), cursor.getString(cursor.getColumnIndexOrThrow("pn")),
                            optLong(cursor, "time"), (int) optLong(cursor, "level")));
                }
            }
        } finally {
            // Closing in finally releases the cursor even when a column lookup throws.
            cursor.close();
        }
        return list;
    }

    public List<RepeatDBData> queryRepeatDataWithLimit(RepeatDBTable table, int limit) {
        List<RepeatDBData> list = new ArrayList<RepeatDBData>();
        Cursor cursor = db.query(table.getTableName(), null, null, null, null, null, "_id", String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                JSONObject data = toJSON(cursor);
                if (data != null) {
                    // Resend rows need _id, http, aeskey and pn columns. time falls back to 0.
                    list.add(new RepeatDBData(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("http")),
                            cursor.getString(cursor.getColumnIndexOrThrow("aeskey")),
                            cursor.getString(cursor.getColumnIndexOrThrow("pn")), data, optLong(cursor, "time")));
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The row's data column as JSON; null (row skipped) when it is not JSON.
     */
    private JSONObject toJSON(Cursor cursor) {
        try {
            return new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("data")));
        } catch (JSONException e) {
            JLog.e(this, "Wakanda", "row is not JSON", e);
            // A null return makes both readers skip the row, but the row stays in the table.
            return null;
        }
    }

    /**
     * The column's value, 0 when the table has no such column (a resend table has no data_size or
     * level).
     */
    private static long optLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }
}
