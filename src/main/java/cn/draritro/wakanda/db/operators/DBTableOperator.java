/*
 * Runs one upload round per MSG_DATA_POST on the operator's handler thread. bowlData checks the
 * network, the table's row count and Hawkeye's pool capacity, then reads one page of rows, records
 * their count and byte total, and posts them through Hawkeye. A page above 4 MB goes out record by
 * record; a smaller one goes as one encrypted batch. Each post callback deletes the sent rows,
 * reports to mIDataBaseCallback and queues the next round, and an exception also swaps the table's
 * host. An empty table sets isSleepStatus and drops queued rounds, so sending resumes only when
 * notifyBowl posts a message. filter builds the query string that every post URL carries.
 */
package cn.draritro.wakanda.db.operators;

import android.text.TextUtils;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.wakanda.db.entity.DBData;
import cn.draritro.wakanda.db.tables.DBTable;
import cn.draritro.wakanda.utils.DataUtil;
import cn.draritro.wakanda.utils.NetWorkUtil;
import cn.draritro.wakanda.utils.StringUtil;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: DBTableOperator
 * @Description: DBTable数据表操作类
 */
public class DBTableOperator extends BaseOperator {

    public DBTableOperator(DBTable dBTable) {
        super(dBTable);

    }

    /**
     * 清空list数组
     *
     * @param lst
     */
    private void clearLst(List<DBData> lst) {
        if (lst != null && lst.size() > 0) {
            lst.clear();
        }
    }

    @Override
    public void bowlData() {
        JLog.d(this, "Wakanda", DBTableOperator.class.getSimpleName() + " bowlData...");
        // The network check is skipped when Hawkeye has no context, so the round then goes on as
        // if connected. When offline, no rows are read and the round is retried after the config's
        // REST_POST_TIME.
        if (Hawkeye.getInstance().getContext() != null && !NetWorkUtil.isNetworkConnected(Hawkeye.getInstance().getContext())) {
            JLog.d(this, "Wakanda", "当前处于无网络，休眠2分钟");
            CYCLE_POST_TIME = mDBTable.getTableConfig().REST_POST_TIME;
            mHandler.sendEmptyMessageDelayed(MSG_DATA_POST, CYCLE_POST_TIME);
            return;
        }
        if (hasValuesInTable(mDBTable)) {
            // Cleared while rows remain, so notifyBowl does not queue extra rounds while sending
            // is under way.
            isSleepStatus = false;

            JLog.d(this, "Wakanda", "非休眠状态");

            // When Hawkeye's worker queue is full, the rows stay in the table and the round
            // repeats after REST_POST_TIME.
            if (Hawkeye.getInstance().isMaxWorkNumInThreadPool()) {
                JLog.d(this, "Wakanda", "线程池workQueue剩余空间不足,稍后在投放...");
                CYCLE_POST_TIME = mDBTable.getTableConfig().REST_POST_TIME;
                mHandler.sendEmptyMessageDelayed(MSG_DATA_POST, CYCLE_POST_TIME);
                return;
            }

            // queryWithLimit bounds how many rows one round reads. Those rows stay in the table
            // until a callback deletes them.
            List<DBData> lst = mDBTable.queryWithLimit();
            JLog.d(this, "Wakanda", "查询出" + lst.size() + "条数据...");
            if (lst != null && lst.size() > 0) {
                // The sum of the stored data_size values. It feeds Hawkeye's byte counter and
                // decides between single and batch posting.
                long totalBytes = 0L;
                for (DBData dbData : lst) {
                    totalBytes += dbData.data_size;
                }

                // hawkeye流量访问记录
                Hawkeye.getInstance().obtainReportData().incrementRecords(lst.size());
                Hawkeye.getInstance().obtainReportData().incrementTotalbytes(totalBytes);

                String http = "";
                boolean isLogPoint = false;

                // 拼接连接
                if (mDBTable.getHttp().contains("LogPoint")) { // LogPoint 接口
                    // A host containing "LogPoint" is posted to as is and switches the encryption
                    // mode through isLogPoint. Any other host gets "/a.gif" appended.
                    http = mDBTable.getHttp();
                    isLogPoint = true;
                } else {
                    http = mDBTable.getHttp() + "/a.gif";
                    isLogPoint = false;
                }

                // 4 * 1024 * 1024 = 4194304 bytes. Example: three 2 MB records total 6 MB, so each
                // is posted alone, while two 1 MB records total 2 MB and go as one batch. A page
                // of exactly 4194304 bytes still goes as a batch.
                if (totalBytes > (4 * 1024 * 1024)) { // 大于4M，单发
                    Iterator<DBData> iterator = lst.iterator();
                    // Set before any post. Each callback or skipped record increments
                    // currentHadSendNum, and the one that reaches this total schedules the next
                    // round.
                    totalNeedSendNum = lst.size();
                    while (iterator.hasNext()) {
                        final DBData dbData  = iterator.next();

                        // Each record is assembled and encrypted on its own, so each post carries
                        // its own AES key in the URL.
                        String assemble = DataUtil.assembleSingleData(dbData.data);
                        JLog.d(this, "Wakanda", "组装后的数据 : " + assemble);

                        final Object[] obj = DataUtil.encryptData(assemble, isLogPoint);
                        // A record that cannot be encrypted stays in the table and counts as sent,
                        // as no callback will count it.
                        if (obj == null) {
                            synchronized (DBTableOperator.class) {
                                currentHadSendNum++;
                                if (currentHadSendNum >= totalNeedSendNum) {
                                    mHandler.sendEmptyMessage(MSG_DATA_POST);
                                    currentHadSendNum = 0;
                                }
                            }
                            continue;
                        }
                        // encryptData returns the key string at index 0 and the encrypted bytes at
                        // index 1.
                        final String AesKey = (String) obj[0];
                        final byte[] encryptByteArr = (byte[]) obj[1];
                        JLog.d(this, "Wakanda", "加密后AESKey : " + AesKey);
                        JLog.d(this, "Wakanda", "加密后的数据 : " + obj[1]);

                        // The URL carries this record's own pn. filter returns null if http or the
                        // key is empty.
                        Hawkeye.getInstance().post(
                                filter(http, AesKey, dbData.pn), encryptByteArr,
                                new INetCallBack() {
                                    @Override
                                    public void onException(int errorcode,
                                            String errorMsg, String url,
                                            String pn, byte[] datas, long time) {
                                        // The row is deleted from the main table first. The
                                        // factory's callback then copies it into the repeat table,
                                        // where one exists.
                                        mDBTable.delete(String.valueOf(dbData._id));
                                        if (mIDataBaseCallback != null) {
                                            mIDataBaseCallback.onExceptionForSingle(errorcode, errorMsg, AesKey, dbData.pn, dbData, time);
                                        }

                                        // 随机从池中取一IP
                                        String randomIP = (String) mDBTable.obtainPool().random();
                                        // Overwrites the table config's http with a random entry
                                        // from the pool, which the factory's Guard callback fills
                                        // with domains.
                                        mDBTable.getTableConfig().http = randomIP;

                                        // The lock is on DBTableOperator.class, so every instance
                                        // shares it. Example: with totalNeedSendNum at 3, the
                                        // first two completions raise the count to 1 and 2. The
                                        // third reaches 3, queues MSG_DATA_POST and resets the
                                        // count to 0.
                                        synchronized (DBTableOperator.class) {
                                            currentHadSendNum++;
                                            // 判断发送消息的条件
                                            if (currentHadSendNum >= totalNeedSendNum) {
                                                mHandler.sendEmptyMessage(MSG_DATA_POST);
                                                currentHadSendNum = 0;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(int errorcode,
                                            String errorMsg) {
                                        JLog.d(this,
                                                "Wakanda",
                                                "single code : " + errorcode
                                                        + ";errorMsg : "
                                                        + errorMsg);
                                        // A plain failure also deletes the row, but it reports
                                        // only the code and message, so nothing reaches the repeat
                                        // table.
                                        mDBTable.delete(String.valueOf(dbData._id));
                                        if (mIDataBaseCallback != null) {
                                            mIDataBaseCallback.onFailure(errorcode, errorMsg);
                                        }

                                        synchronized (DBTableOperator.class) {
                                            currentHadSendNum++;
                                            // 判断发送消息的条件
                                            if (currentHadSendNum >= totalNeedSendNum) {
                                                mHandler.sendEmptyMessage(MSG_DATA_POST);
                                                currentHadSendNum = 0;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSuccess(int code, String msg) {
                                        mDBTable.delete(String.valueOf(dbData._id));
                                        if (mIDataBaseCallback != null) {
                                            mIDataBaseCallback.onSuccess(code,msg);
                                        }

                                        synchronized (DBTableOperator.class) {
                                            currentHadSendNum++;
                                            // 判断发送消息的条件
                                            if (currentHadSendNum >= totalNeedSendNum) {
                                                mHandler.sendEmptyMessage(MSG_DATA_POST);
                                                currentHadSendNum = 0;
                                            }
                                        }
                                    }
                                });

                        // Callbacks hold dbData itself, so taking it out of lst does not affect
                        // them. After the loop lst is empty.
                        iterator.remove();
                    }
                } else { // 批量
                    // The whole page goes in one request under one key, with the pn values of all
                    // records joined by assemblePN.
                    String assemble = DataUtil.assembleMuchData(lst);
                    JLog.d(this, "Wakanda", "assemble : " + assemble);
                    final Object[] obj = DataUtil.encryptData(assemble, isLogPoint);
                    // If encryption fails, no row is deleted and the next round is queued at once,
                    // so the same rows are read again.
                    if (obj == null) {
                        mHandler.sendEmptyMessage(MSG_DATA_POST);
                        return;
                    }
                    final String AesKey =  (String) obj[0];
                    final byte[] encryptByteArr =  (byte[]) obj[1];
                    JLog.d(this, "Wakanda", "加密后AESKey : " + AesKey);
                    JLog.d(this, "Wakanda", "加密后的数据 : " + obj[1]);

                    final String pnVal = StringUtil.assemblePN(lst);
                    JLog.d(this, "Wakanda", "批量pnVal : " + pnVal);

                    Hawkeye.getInstance().post(
                            filter(http, AesKey, pnVal), encryptByteArr,
                            new INetCallBack() {
                                @Override
                                public void onException(int errorcode,
                                        String errorMsg, String url,
                                        String pn, byte[] datas, long time) {

                                    // 批量，直接循环单发成功pn值移除
                                    mDBTable.deleteOverSingle(lst);
                                    // Unlike the failure and success branches, the list is not
                                    // cleared here. The factory's onException empties it after
                                    // copying the rows to the repeat table.
                                    if (mIDataBaseCallback != null) {
                                        mIDataBaseCallback.onException(errorcode, errorMsg, AesKey, pnVal, lst, time);
                                    }

                                    // 随机从池中取一IP
                                    String randomIP = (String) mDBTable.obtainPool().random();
                                    mDBTable.getTableConfig().http = randomIP;

                                    // Every batch outcome queues the next round at once, without
                                    // the counter that single posting uses.
                                    mHandler.sendEmptyMessage(MSG_DATA_POST);
                                }

                                @Override
                                public void onFailure(int errorcode,
                                        String errorMsg) {
                                    JLog.d(this, "Wakanda", "批量code : " + errorcode + ";errorMsg : " + errorMsg);
                                    // 批量，直接循环单发成功pn值移除
                                    mDBTable.deleteOverSingle(lst);
                                    if (mIDataBaseCallback != null) {
                                        mIDataBaseCallback.onFailure(errorcode, errorMsg);
                                    }
                                    clearLst(lst);
                                    mHandler.sendEmptyMessage(MSG_DATA_POST);
                                }

                                @Override
                                public void onSuccess(int code, String msg) {
                                    // 批量，直接循环单发成功pn值移除
                                    mDBTable.deleteOverSingle(lst);
                                    if (mIDataBaseCallback != null) {
                                        mIDataBaseCallback.onSuccess(code, msg);
                                    }
                                    clearLst(lst);
                                    mHandler.sendEmptyMessage(MSG_DATA_POST);
                                }
                            });
                }

            }

        } else {
            JLog.d(this, "Wakanda", "当前处于休眠状态");
            // Sleep is entered only when the table has no rows. notifyBowl then clears the flag
            // and posts a message.
            isSleepStatus = true;
            // Takes the same mHandler lock as notifyBowl and removes queued rounds, delayed ones
            // included, so the thread stays idle until woken.
            synchronized (mHandler) {
                if (mHandler.hasMessages(MSG_DATA_POST)) {
                    mHandler.removeMessages(MSG_DATA_POST);
                }
            }
        }
    }

    @Override
    public String filter(String url, String aesKey, String pn) {
        // Returns null when the url or the key is empty. pn is not checked here.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (TextUtils.isEmpty(aesKey)) {
            return null;
        }

        StringBuffer strBuffer = new StringBuffer(url);

        // Joins with "&" if the url already has a query, otherwise with "?". Example: "h/a.gif"
        // becomes "h/a.gif?mpn=P&ver=1&enc=r&encmask=K&cmpr=gzip", with P and K URL-encoded.
        strBuffer.append(((strBuffer.indexOf("?") != -1) ? "&" : "?")).append(
                "mpn=").append(URLEncoder.encode(pn));
        strBuffer.append("&");
        strBuffer.append("ver=").append(
                "1");
        strBuffer.append("&");
        strBuffer.append("enc=").append(
                "r");
        strBuffer.append("&");
        strBuffer.append("encmask=").append(
                URLEncoder.encode(aesKey));
        strBuffer.append("&");
        strBuffer.append("cmpr=").append(
                "gzip");

        return strBuffer.toString();
    }

}
