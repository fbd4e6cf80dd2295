/*
 * Callback contract with a single teardown hook, onDestory, for implementers.
 */
package cn.draritro.apm.hawkeye;

public interface IData {

    void onDestory();
}
