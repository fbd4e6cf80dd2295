/*
 * Builds the main DBTable from a TableConfig and, when the config asks for it, a second
 * RepeatDBTable named after the main table with "_repeat" appended. Rows that the main table
 * reports through onException or onExceptionForSingle are then copied into that second table. A
 * Guard fetches domain lists: the constructor starts with the first ipHttp entry, and each
 * exception or failure retries with the next one until the list runs out. A success adds the
 * domains to the tables' pools. The repeat table is built before the lookup starts, so a success
 * can fill its pool as well. onDestory releases the tables, the Guard and the host list.
 */
package cn.draritro.wakanda.db.Factorys;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.wakanda.db.entity.DBData;
import cn.draritro.wakanda.db.imps.IDataBaseCallback;
import cn.draritro.wakanda.db.imps.ITableFactory;
import cn.draritro.wakanda.db.tables.BaseDBTable;
import cn.draritro.wakanda.db.tables.DBTable;
import cn.draritro.wakanda.db.tables.RepeatDBTable;
import cn.draritro.wakanda.guard.Guard;
import cn.draritro.wakanda.guard.imps.IGuardCallback;
import cn.draritro.wakanda.guard.imps.IOptionsCallback;
import cn.draritro.wakanda.utils.StringUtil;

import java.util.List;

/**
 * @ClassName: DBTableFactory
 * @Description: 数据表工厂，派生
 */
public class DBTableFactory implements ITableFactory {
    private Guard mGuard = null;
    private DBTable mDBTable = null;
    /**
     * Passed to every Guard.obtain call. It stays true unless a domain lookup is started, and then
     * it takes the config's value.
     */
    private boolean isDomestic = true;
    /**
     * Hosts still to try in the domain lookup. This is the config's own ipHttp list, not a copy,
     * so obtainDomainHttp shrinks that list as it takes entries.
     */
    private List<String> ipList = null;

    /**
     * mRepeatDBTable如果不为null 调用者必须结合isNeedRepeatTable字段 用于处理重发的数据
     */
    private RepeatDBTable mRepeatDBTable = null;

    /**
     * 重发的数据表后缀名
     */
    private static final String REPEAT_TABLE_SUFFIX_NAME = "_repeat";

    public DBTableFactory(Context context, BaseDBTable.TableConfig tableConfig) {
        // Throws IllegalArgumentException when http is null or empty, and no table is built then.
        if (TextUtils.isEmpty(tableConfig.http)) {
            throw new IllegalArgumentException("TableConfig http can't be null...");
        }
        // The main table is built first because createRepeatTable installs the copying callback on
        // it.
        mDBTable = new DBTable(context, tableConfig).builder();

        // 初始化守护模块
        mGuard = new Guard();

        if (tableConfig.isNeedRepeatTable) {
            createRepeatTable(context, tableConfig);
        }

        // obtain domain
        if (tableConfig.isOpenObtainDomain) {
            // The lookup runs only when isOpenObtainDomain is set and ipHttp has at least one
            // entry. Otherwise ipList stays null and isDomestic stays true.
            if (tableConfig.ipHttp != null && tableConfig.ipHttp.size() > 0) {
                ipList = tableConfig.ipHttp;
                isDomestic = tableConfig.isDomestic;
                // Takes the first host now. Later hosts are tried only from DefaultGuardCallback
                // after an error.
                mGuard.obtain(obtainDomainHttp(), isDomestic, new DefaultGuardCallback());
            }
        }
    }

    /**
     * 创建重发的数据表
     *
     * @param context
     * @param tableConfig
     */
    private void createRepeatTable(Context context, BaseDBTable.TableConfig tableConfig) {
        // 创建重发的数据表
        BaseDBTable.TableConfig repeatTableConfig = new BaseDBTable.TableConfig();
        // Example: a table named "events" gets a repeat table named "events_repeat". Only these
        // fields are carried over, plus a resend period of 1000 * 60 * 5 = 300000 ms; everything
        // else keeps what a new TableConfig holds.
        repeatTableConfig.tableName = tableConfig.tableName + REPEAT_TABLE_SUFFIX_NAME;
        repeatTableConfig.http = tableConfig.http;
        repeatTableConfig.isDomestic = tableConfig.isDomestic;
        repeatTableConfig.domainHttps = tableConfig.domainHttps;
        repeatTableConfig.isOpenObtainDomain = tableConfig.isOpenObtainDomain; // domain
        repeatTableConfig.POST_MAX_NUM = tableConfig.POST_MAX_NUM;
        // 重发周期5分钟
        repeatTableConfig.REST_POST_TIME = 1000 * 60 * 5;

        // 初始化数据表(必须初始化一次)
        mRepeatDBTable = new RepeatDBTable(context, repeatTableConfig).builder();

        // The copying callback is installed only here. A factory without a repeat table therefore
        // never forwards failed rows anywhere.
        mDBTable.setIDataBaseCallback(new DefaultManagementDataBaseCallback());

        // This request is reached only through createRepeatTable. It needs isNeedRepeatTable as
        // well as isOpenAPMStatus and a non-empty attribMap.
        if (tableConfig.isOpenAPMStatus) { // 判断是否需要拿域名 用于api操作状态
            if (tableConfig.attribMap != null && tableConfig.attribMap.size() > 0) {
                // 拿api状态
                mGuard.obtainAPMOptions(
                        StringUtil.spliceURL("/ops.gif", tableConfig.http, tableConfig.attribMap),
                        new DefaultOptionsCallback());
                // Called only after the URL has been spliced from the map, so the request already
                // carries its entries.
                tableConfig.clearAttribMap();
            }
        }
    }

    /**
     * 取出并移除列表中的第一个域名地址，没有则返回null
     */
    private String obtainDomainHttp() {
        // Each call takes one host off the front of the list. On a null or empty list it returns
        // null, which ends the retry chain in DefaultGuardCallback.
        String domainHttp = null;
        if (ipList != null && ipList.size() > 0) {
            domainHttp = ipList.get(0);
            ipList.remove(0);
        }
        return domainHttp;
    }


    @Override
    public BaseDBTable getTable() {
        return mDBTable;
    }

    @Override
    public void onDestory() {
        // Each member is checked for null, since the repeat table and the host list exist only for
        // some configs.
        if (mDBTable != null) {
            mDBTable.onDestory();
        }
        if (mRepeatDBTable != null) {
            mRepeatDBTable.onDestory();
        }
        if (mGuard != null) {
            mGuard.onDestory();
        }

        if (ipList != null) {
            ipList.clear();
            ipList = null;
        }
    }

    @Override
    public void setIPSToRepeatDBTable(List<String> ipsList) {
        if (mDBTable == null) {
            // 父管理DBTable对象不能为空
            JLog.d(this, "Wakanda", "DBTable对象不能为空");
            return;
        }
        // Static IPs go only to the repeat table. When there is no repeat table, the list is
        // dropped with a log line.
        if (mRepeatDBTable != null) {
            mRepeatDBTable.setStaticIPS(ipsList);
        } else {
            JLog.d(this, "Wakanda", "此DBTable不支持重发数据功能");
            return;
        }
    }

    /**
     * 默认域名守护回调
     */
    private class DefaultGuardCallback implements IGuardCallback {

        /**
         * Exception and failure are handled alike: take the next host and start a fresh lookup
         * with a new callback, stopping once the list is empty. Example: with three ipHttp hosts,
         * at most three lookups run.
         */
        @Override
        public void onException(int errorCode, String errorMsg) {
            JLog.d(this, "Wakanda", "DefaultGuardCallback onException");
            String domainHttp = obtainDomainHttp();
            if (domainHttp == null) {
                return;
            }
            mGuard.obtain(domainHttp, isDomestic, new DefaultGuardCallback());
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            JLog.d(this, "Wakanda", "DefaultGuardCallback onFailure");
            String domainHttp = obtainDomainHttp();
            if (domainHttp == null) {
                return;
            }
            mGuard.obtain(domainHttp, isDomestic, new DefaultGuardCallback());
        }

        @Override
        public void onSuccess(int code, List<String> domains, List<String> backupDomains) {
            JLog.d(this, "Wakanda", "DefaultGuardCallback onSuccess");
            // A success with either list null is ignored. The main pool receives only domains,
            // while the repeat pool receives both domains and backupDomains.
            if (domains == null || backupDomains == null) {
                return;
            }
            if (mDBTable != null) {
                mDBTable.obtainPool().addElement(domains);
            }
            if  (mRepeatDBTable != null) {
                mRepeatDBTable.obtainPool().addElement(domains);
                mRepeatDBTable.obtainPool().addElement(backupDomains);
            }
        }
    }

    /**
     * 默认管理DB的回调，此处是inner不是static
     */
    private class DefaultManagementDataBaseCallback implements IDataBaseCallback {

        @Override
        public void onException(int code, String msg, String aesKey, String pn,
                                List<DBData> lst, long time) { // 异常

            // Without a repeat table nothing is copied.
            if (mRepeatDBTable == null) { // 如果此端口的数据表不支持重发数据功能
                return;
            }

            if (lst != null && lst.size() > 0) {
                // Each record becomes one repeat-table row with the repeat config's http, the JSON
                // text of data, the failure time, aesKey and pn. All rows from one batch share
                // that aesKey and pn.
                for (DBData dbData : lst) {
                    ContentValues values = new ContentValues();
                    values.put("http", mRepeatDBTable.getTableConfig().http);
                    values.put("data", dbData.data.toString());
                    values.put("time", time);
                    values.put("aeskey", aesKey);
                    values.put("pn", pn);
                    mRepeatDBTable.insert(values);
                }
                // The list belongs to the caller and is empty after the copy.
                lst.clear();
            }
        }

        @Override
        public void onExceptionForSingle(int code, String msg,
                                         String aesKey, String pn, DBData data, long time) { // 异常
            if (mRepeatDBTable == null) { // 如果此端口的数据表不支持重发数据功能
                return;
            }
            // A null record is skipped. Unlike onException, this copies a single row and has no
            // list to clear.
            if (data == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("http", mRepeatDBTable.getTableConfig().http);
            values.put("data", data.data.toString());
            values.put("time", time);
            values.put("aeskey", aesKey);
            values.put("pn", pn);
            mRepeatDBTable.insert(values);
        }

        /**
         * Successes and plain failures need no copying, so these do nothing.
         */
        @Override
        public void onSuccess(int code, String msg) {

        }

        @Override
        public void onFailure(int code, String msg) {

        }
    }

    /**
     * 拿api的操作状态的实现类
     */
    public class DefaultOptionsCallback implements IOptionsCallback {

        @Override
        public void success(boolean canable) {
            // This callback is created only in createRepeatTable, after mRepeatDBTable is
            // assigned, so both tables get the same flag together.
            mDBTable.setIsCanable(canable);
            mRepeatDBTable.setIsCanable(canable);
        }

        @Override
        public void failure() {

        }
    }


}
