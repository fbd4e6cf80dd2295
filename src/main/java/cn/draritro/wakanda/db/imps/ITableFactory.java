/*
 * Builds and owns one table. Wakanda keeps one per table name and calls onDestory on each when it
 * shuts down.
 */
package cn.draritro.wakanda.db.imps;

import cn.draritro.wakanda.db.tables.BaseDBTable;

import java.util.List;

public interface ITableFactory {

    BaseDBTable getTable();

    void onDestory();

    void setIPSToRepeatDBTable(List<String> ipsList);
}
