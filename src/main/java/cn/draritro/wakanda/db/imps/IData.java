/*
 * Implemented by row holders such as RepeatDBData, whose onDestory is empty.
 */
package cn.draritro.wakanda.db.imps;

public interface IData {

    void onDestory();
}
