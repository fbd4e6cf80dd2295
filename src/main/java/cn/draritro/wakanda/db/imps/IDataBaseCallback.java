package cn.draritro.wakanda.db.imps;

import cn.draritro.wakanda.db.entity.DBData;

import java.util.List;

/**
 * Outcome of an operator's upload; the exception paths hand the rows over for resending.
 */
public interface IDataBaseCallback {

    void onException(int code, String msg, String encMask, String pn, List<DBData> lst, long time);

    void onExceptionForSingle(int code, String msg, String encMask, String pn, DBData data, long time);

    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);
}
