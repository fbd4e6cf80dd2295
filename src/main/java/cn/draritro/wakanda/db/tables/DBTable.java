/*
 * Main table: builder starts a DBTableOperator on this table and sends inserts through a DBCache
 * bound to that operator and the helper. Each insert overload checks isCanable, fills a row with
 * http, data, byte size, pn, current time and level, and hands it to the cache, while deletes and
 * queries go straight to the helper. When isCanable is false, writes and deletes return with no
 * effect and queries return -1 or null.
 */
package cn.draritro.wakanda.db.tables;

import android.content.ContentValues;
import android.content.Context;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.wakanda.db.DBCache;
import cn.draritro.wakanda.db.entity.DBData;
import cn.draritro.wakanda.db.entity.DBDataHolder;
import cn.draritro.wakanda.db.imps.IDataBaseCallback;
import cn.draritro.wakanda.db.operators.DBTableOperator;
import cn.draritro.wakanda.db.pools.BasePool;

import java.util.Iterator;
import java.util.List;

/**
 * 主数据库表
 */
public class DBTable extends BaseDBTable {

	/**
	 * 数据库对应表数据投放操作类
	 */
	private DBTableOperator mOperator = null;

	public DBTable(Context context, TableConfig tableConfig) {
		super(context, tableConfig);
	}

	@Override
	public DBTable builder() {
		// super.builder creates the table and the pool before the operator starts; the cache is
		// made last, so inserts need builder to have run.
		super.builder();
		mOperator = new DBTableOperator(this);
		mOperator.run();
		mDBCache = new DBCache(mOperator, mDBHelper); //mDBHelper是由super()来的
		return this;
	}
	
	@Override
	public void delete(String id) {
		// A missing helper throws, while a disabled table quietly ignores the delete.
		if (mDBHelper == null) {
			throw new RuntimeException("delete insert, 尚未正常初始化数据库操作类DBHelper...");
		}
		if (!getIsCanable()) {
			return;
		}
		mDBHelper.deleteFromById(this, id);
	}

	@Override
	public void deleteOverSingle(List<DBData> dataList) {
		if (mDBHelper == null) {
			throw new RuntimeException("deleteOverSingle insert, 尚未正常初始化数据库操作类DBHelper...");
		}
		if (dataList != null && dataList.size() > 0) {
			if (!getIsCanable()) {
				return;
			}
			Iterator<DBData> it = dataList.iterator();
			while (it.hasNext()) {
				DBData dbData = it.next();
				JLog.d(this, "Wakanda", "开始删除id为:"+dbData._id+"的数据库记录");
				// Deletes by _id one row at a time, and each call checks isCanable again.
				delete("" + dbData._id);
			}
		}
	}

	@Override
	public BaseDBTable.TableConfig getTableConfig() {
		return mTableConfig;
	}

	@Override
	public long insert(String data, String pn) {
		// Returns 0 when enabled and -1 when disabled, whatever the inner insert returns; this
		// form always stores at LEVEL_1.
		long result = -1;
		if (getIsCanable()) {
			insert(data, pn, LevelType.LEVEL_1);
			result = 0;
		}
		return result;
	}

	@Override
	public long insert(String data, String pn, LevelType level) {
		long result = -1;
	    if (mDBHelper == null) {
	        throw new RuntimeException("invoke insert, 尚未正常初始化数据库操作类DBHelper...");
	    }
	    if(!getIsCanable()){
	    	return result;
	    }
	    // Size is counted in bytes of the platform default charset; above 1048576 bytes (1 MiB)
	    // the row is dropped, yet 0 is returned just as for a stored row.
	    int dataLength = data.getBytes().length;
	    if (dataLength > 1048576L) { // 超过1MB的数据不入库
			return 0L;
		}
	    insert(mTableConfig.http, data, pn, level);
	    result = 0;
	    
		return result;
	}

	@Override
	public long insert(String http, String data, String pn, LevelType level) {
		long result = -1;
		if(!getIsCanable()){
	    	return result;
	    }
		// Overwrites the config's http with this row's value, so getHttp and later shorter inserts
		// use the last http given.
		mTableConfig.http = http;
		ContentValues value = new ContentValues();
		value.put("http", http);
		value.put("data", data);
		value.put("data_size", data.getBytes().length);
		value.put("pn", pn);
		value.put("time", System.currentTimeMillis());
		value.put("level", level.lType);

		DBDataHolder dataHolder = new DBDataHolder(value, getTableName());
		// The cache decides when the row reaches the database; this method returns 0 once the row
		// is handed over.
		mDBCache.saveDataToDB(dataHolder);
		result = 0;

		return result;
	}

	@Override
	public void insert(ContentValues value) {
	    if(!getIsCanable()){
	    	return;
	    }
	}
	
	@Override
	public BasePool obtainPool() {
		return domainPool;
	}

	@Override
	public void onDestory() {
		super.onDestory();
		if (mOperator != null) {
			mOperator.onDestory();
		}
	}

	@Override
	public int query() {
		int result = -1;
		if (mDBHelper == null) {
			throw new RuntimeException("invoke query, 尚未正常初始化数据库操作类DBHelper...");
		}
		if(!getIsCanable()){
	    	return result;
	    }
		result = mDBHelper.query(this);
		return result;
	}

	@Override
	public List<DBData> queryWithLimit() {
		List<DBData> dataList = null;
		if (mDBHelper == null) {
			throw new RuntimeException("invoke queryWithLimit, 尚未正常初始化数据库操作类DBHelper...");
		}
		if(!getIsCanable()){
	    	return dataList;
	    }

		// The batch size comes from POST_MAX_NUM, which is 6 by default.
		dataList = mDBHelper.queryWithLimit(this, mTableConfig.POST_MAX_NUM); // 每条数据投放上限
		return dataList;
	}

	@Override
	public void setIDataBaseCallback(IDataBaseCallback callback) {
		// The callback is passed to the operator, so it only takes effect after builder has
		// created that operator.
		if (mOperator != null) {
			mOperator.setIDataBaseCallback(callback);
		}
	}

	/**
	 * Only the config reference is replaced; the table name and SQL built in the constructor stay
	 * as they were.
	 */
	public void setTableConfig(Context context, BaseDBTable.TableConfig tableConfig) {
		mTableConfig = tableConfig;
	}
}
