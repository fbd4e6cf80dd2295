/*
 * Base for the library's database tables: the constructor opens the shared helper and builds the
 * CREATE TABLE statement from the config's table name, and builder then creates the table and
 * fills a host pool from the config. Subclasses depend on this order, since builder throws when
 * the statement or the helper is missing. TableConfig carries per-table settings such as batch
 * size, rest interval and host lists, and onDestory releases the cache, the config and the pool.
 */
package cn.draritro.wakanda.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.wakanda.db.DBCache;
import cn.draritro.wakanda.db.QuiverDBHelper;
import cn.draritro.wakanda.db.imps.IData;
import cn.draritro.wakanda.db.imps.IDataBaseCallback;
import cn.draritro.wakanda.db.imps.IDatabase;
import cn.draritro.wakanda.db.imps.ITable;
import cn.draritro.wakanda.db.pools.BasePool;

import java.util.List;
import java.util.Map;

/**
 * 创建数据库表基类
 */
public abstract class BaseDBTable implements ITable, IDatabase {

	/**
	 * Mutable settings held by reference by the table; operators read the public fields directly.
	 */
	public static class TableConfig implements IData{
		public int POST_MAX_NUM = 6; // 最大的读取此条,默认的PostMaxNum = 6
		public String tableName = ""; // 表名
		public String http = null; // 数据库重发IP因子
		public List<String> ipHttp = null; // 数据库重发IP因子list
		public List<String> domainHttps = null; // 数据库重发域名因子list
		public Map<String, String> attribMap = null; // 数据库重发属性因子
		public boolean isOpenObtainDomain = true; // 是否开启动态在线获取有效因子IP,默认为true
		public boolean isDomestic = true; // 是否为国内域名因子
		public boolean isAutoFillUrlIndex = true; // 占位属性
		public boolean isOpenAPMStatus = true; // 是否开启APM状态值上传
		/**
		 * The default works out to 2 * 60 * 1000 = 120000 ms, two minutes.
		 */
		public long REST_POST_TIME = 2 * 60 * 1000;	//已经投放完期望数据之后，间歇REST_POST_TIME毫秒再投放
		public boolean isNeedRepeatTable = true; // 是否需要重发表

		/**
		 * 清空属性的set集合
		 */
		public void clearAttribMap() {
			if (attribMap != null) {
				attribMap.clear();
				attribMap = null;
			}
		}

		@Override
		public void onDestory() {
			if (ipHttp != null) {
				ipHttp.clear();
				ipHttp = null;
			}
			if (domainHttps != null) {
				domainHttps.clear();
				domainHttps = null;
			}
			clearAttribMap();
		}
	}

	/**
	 * lType is the number stored in the level column, from 1 to 3.
	 */
	public enum LevelType {
		LEVEL_1(1),
		LEVEL_2(2),
		LEVEL_3(3);

		public int lType = 1;

		LevelType(int lValue) {
			this.lType = lValue;
		}
	}

	// 创建表的SQL语句
	protected String SQLSentence = "";
	// 操作数据库的类
	protected QuiverDBHelper mDBHelper = null;
	// 上传域名因子池
	protected BasePool<String> domainPool = null;
	// 当前表的配置信息
	protected TableConfig mTableConfig = null;
	// 当前表数据库缓存管理类
	protected DBCache mDBCache = null;
	// 当前表能被操作
	protected volatile boolean isCanable = true;

	/**
	 * Calls createSQL, so tableConfig must be non-null and have its tableName set before the
	 * subclass constructor body runs.
	 */
	protected BaseDBTable(Context context, TableConfig tableConfig) {
		mTableConfig = tableConfig;
		JLog.d(this, "Wakanda", "BaseDBTable Constructor invoke : " + tableConfig.tableName);
		mDBHelper = QuiverDBHelper.getInstance(context);
		mDBHelper.open(); // 打开当前数据库
		createSQL();
	}

	@Override
	public BaseDBTable builder() {
		// Guards the order of calls: createSQL must already have filled SQLSentence, which the
		// constructor does.
		if (TextUtils.isEmpty(SQLSentence)) {
			throw new RuntimeException("创建数据库表的语句 sqlSentence 不能为空,建议再调用此接口前先调用createSql接口");
		}
		if (mDBHelper == null) {
			throw new RuntimeException("尚未正常初始化数据库操作类DBHelper...");
		}
		mDBHelper.open();
		mDBHelper.createNewTableInDB(SQLSentence);
		// A new pool is made on each builder call; hosts from the list go in first, then the
		// single http value, and the pool skips duplicates.
		domainPool = new BasePool<String>();
		if (mTableConfig.domainHttps != null 
				&& mTableConfig.domainHttps.size() > 0) {
			domainPool.addElement(mTableConfig.domainHttps);
		}
		if (!TextUtils.isEmpty(mTableConfig.http)) {
			domainPool.addElement(mTableConfig.http);
		}
		return this;
	}

	@Override
	public BaseDBTable createSQL() {
		StringBuilder mSQLSentenceBud = new StringBuilder();
		// For example, a table named t gives CREATE TABLE IF NOT EXISTS t(_id INTEGER PRIMARY KEY
		// AUTOINCREMENT, http TEXT, ...); IF NOT EXISTS lets builder run again on a database that
		// already holds the table.
		mSQLSentenceBud.append("CREATE TABLE IF NOT EXISTS ").append(mTableConfig.tableName).append("(");
		mSQLSentenceBud.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		mSQLSentenceBud.append("http").append(" TEXT, ");
		mSQLSentenceBud.append("data").append(" TEXT, ");
		mSQLSentenceBud.append("data_size").append(" INTEGER, ");
		mSQLSentenceBud.append("pn").append(" TEXT, ");
		mSQLSentenceBud.append("time").append(" INTEGER, ");
		mSQLSentenceBud.append("level").append(" INTEGER);");
		SQLSentence = mSQLSentenceBud.toString();
		
		return this;
	}

	@Override
	public String getDBName() {
		// Every table returns the same database file name.
		return "wakanda_database.db";
	}

	@Override
	public String getHttp(){
		return mTableConfig.http;
	}
	
	public boolean getIsCanable() {
		return isCanable;
	}

	@Override
	public String getSQLSentence() {
		return SQLSentence;
	}

	public TableConfig getTableConfig() {
		return mTableConfig;
	}

	@Override
	public String getTableName() {
		return mTableConfig.tableName;
	}
	@Override
	public void onDestory() {
		// The config is set to null here, so getters that read it must not be called after
		// destroy; the pool is emptied but its reference is kept.
		if (mDBCache != null) {
			mDBCache.destory();
			mDBCache = null;
		}
		if (mTableConfig != null) {
			mTableConfig.onDestory();
			mTableConfig = null;
		}
		if (domainPool != null) {
			domainPool.onDestory();
		}
	}

	public void setIDataBaseCallback(IDataBaseCallback iDataBaseCallback) {

	}

	public void setIsCanable(boolean isCanable) {
		this.isCanable = isCanable;
	}

	public void setTableConfig(TableConfig tableConfig) {
		mTableConfig = tableConfig;
	}

	@Override
	public void update(String tbName, ContentValues value, String id) {
		// Updates the row with this id through the shared helper; the retry operator uses it to
		// rewrite the http column.
		mDBHelper.update(tbName, value, id);
	}
}
