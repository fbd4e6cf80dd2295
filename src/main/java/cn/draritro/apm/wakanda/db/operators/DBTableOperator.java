/*
 * Drives the normal upload loop for one log table. Each round is run by bowlData from the
 * operator's handler message 0. A round checks the network and the thread pool, then reads a
 * limited batch of rows. Small batches are sent as one encrypted gzip post, and batches over 4 MiB
 * go out as one post per row. The network callbacks delete the sent rows, report to the shared
 * callback and post message 0 to start the next round. When the table is empty the loop stops by
 * removing pending message 0. The per-row path shares the currentNum and totalNum counters from
 * the base class so that only the last finished row triggers the next round.
 */
package cn.draritro.apm.wakanda.db.operators;

import android.text.TextUtils;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.wakanda.db.entity.DBData;
import cn.draritro.apm.wakanda.db.imps.IDataBaseCallback;
import cn.draritro.apm.wakanda.db.tables.DBTable;
import cn.draritro.apm.wakanda.utils.DataUtil;
import cn.draritro.apm.wakanda.utils.NetWorkUtil;
import cn.draritro.apm.wakanda.utils.StringUtil;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

/**
 * description: 处理正常流程的操作
 */

public class DBTableOperator extends BaseOperator {

    public DBTableOperator(DBTable dbTable) {
        super(dbTable);
    }

    /**
     * Builds the request URL from the base http, the pn value and the encryption mask. It returns
     * null when http or the mask is empty.
     */
    @Override
    public String filter(String http, String encmask, String pn) {

        if (TextUtils.isEmpty(http)) {
            return null;
        }

        if (TextUtils.isEmpty(encmask)) {
            return null;
        }

        StringBuffer buffer = new StringBuffer(http);
        //首先判断http有没有带"?"
        boolean hasMark = buffer.indexOf("?") != -1 ? true : false;
        // The first query parameter must start with "?". Any later one starts with "&". For
        // example "x?a=1" with pn "p 1" becomes "x?a=1&mpn=p+1&ver=1&enc=r&encmask=...&cmpr=gzip".
        if (hasMark) {
            buffer.append("&mpn=").append(URLEncoder.encode(pn));
        }else {
            buffer.append("?mpn=").append(URLEncoder.encode(pn));
        }
        // These fixed flags are appended after the encoded mask and pn. They describe the body
        // that encryptData produced.
        buffer.append("&ver=1");
        buffer.append("&enc=r");
        buffer.append("&encmask=").append(URLEncoder.encode(encmask));
        buffer.append("&cmpr=gzip");
        return buffer.toString();
    }

    /**
     * 对数据进行拼装和加密,并交给网络请求发送
     * 1 无网络或线程池空间不足时,延时后再投递
     * 2 表中有数据时,数据总量超过上限则逐条发送,否则批量发送
     * 3 表中没有数据时,进入休眠状态
     */
    @Override
    public void bowlData() {

        JLog.d(this, "Wakanda", "DBTableOperator 开始投递数据：table:" + table.getDBName() + " start bowlData...");
        // With no network the round is skipped, and message 0 is re-posted after REST_POST_TIME.
        // The check runs only when a context exists; with a null context the code goes on as if
        // online.
        if (Hawkeye.getInstance().getContext() != null && !NetWorkUtil.isNetworkConnected(Hawkeye.getInstance().getContext())) { //处于无网状态

            JLog.d(this, "Wakanda", "当前处于无网络，休眠2分钟");
            delayTime = table.getTableConfig().REST_POST_TIME;
            handler.sendEmptyMessageDelayed(0, delayTime);
            //处于无网状态下,不进行发送
            return;
        }

        // A non-empty table means the loop is running. Clearing sleeping records that a round is
        // in progress.
        boolean hasValues = hasValuesInTable(table);
        if (hasValues) { //表中有数据,处于非休眠状态
            sleeping = false;
            JLog.d(this, "Wakanda", "非休眠状态");
            // A full thread pool defers the whole round by REST_POST_TIME instead of queuing posts
            // that could not run.
            if (Hawkeye.getInstance().isMaxWorkNumInThreadPool()) { //线程池里的线程满了
                JLog.d(this, "Wakanda", "线程池workQueue剩余空间不足,稍后在投放...");
                delayTime = table.getTableConfig().REST_POST_TIME;
                handler.sendEmptyMessageDelayed(0, delayTime);
                return;
            }
            // Reads at most the table's configured limit of rows. These rows are sent in this
            // round.
            final List<DBData> list = table.queryWithLimit();
            JLog.d(this, "Wakanda", "查询出" + list.size() + "条数据...");

            if (list != null && list.size() > 0) {
                // The payload sizes are summed to choose the mode. For example, three rows of
                // 2,000,000 bytes give 6,000,000, which is more than 4,194,304 (4 × 1024 × 1024),
                // so they are sent one by one. Three rows of 1,000,000 go in one batch.
                long totalBytes = 0L;
                for (final DBData data : list) {
                    totalBytes = totalBytes + data.data_size;
                }
                // Record count and byte total are added to the report data when the rows are
                // queried, before any post finishes. Failed sends are counted too.
                Hawkeye.getInstance().obtainReportData().incrementRecords(list.size());
                Hawkeye.getInstance().obtainReportData().incrementTotalbytes(totalBytes);

                // A base http that contains "LogPoint" is used as it is. Any other base gets
                // "/a.gif" appended.
                String http;
                if (table.getHttp().contains("LogPoint")) {
                    http = table.getHttp();
                } else {
                    http = table.getHttp() + "/a.gif";
                }

                // 数据总量超过4MB时逐条发送
                if (totalBytes > 4194304L) {

                    final Iterator<DBData> iterator = list.iterator();
                    // Each callback or skipped row counts currentNum up toward totalNum. Only the
                    // one that reaches it posts the next round.
                    totalNum = list.size();
                    while (iterator.hasNext()) {

                        DBData data = iterator.next();
                        String value = DataUtil.assembleSingleData(data.data);
                        JLog.d(this, "Wakanda", "组装后的数据 : " + value);
                        // encryptData returns the mask at [0] and the encrypted bytes at [1], or
                        // null. A null result skips the row, which stays in the table and counts
                        // as sent, as no callback will count it.
                        Object[] objects = DataUtil.encryptData(value, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDPLMIJKomZKZ2zk/uE9o+L6TLOq7QyKEBHEKTfrhhX34XKpl9eXzJOBPlY6S1d6cCC37bvX0rx0bcabc3f4eprzLIDI8DYl99+Uy8d39/UYLFOX6u7P0dhROl9BIPhiWDLJ0zrDVkIiMDUz3O9Td1qsTyi7pmAueAr0c6Q5u/tZwIDAQAB");
                        if (objects == null) {
                            synchronized (DBTableOperator.class) {
                                currentNum++;
                                if (currentNum >= totalNum) {
                                    handler.sendEmptyMessage(0);
                                    currentNum = 0;
                                }
                            }
                            continue;
                        }
                        final String encMask = (String) objects[0];
                        byte[] encData = (byte[]) objects[1];

                        final String finalHttp = http;
                        final DBData finalData = data;
                        // Each row gets its own mask, so the URL is built per row from that row's
                        // mask and pn.
                        Hawkeye.getInstance().post(filter(finalHttp, encMask, data.pn), encData, new INetCallBack() {
                            @Override
                            public void onException(int errorCode, String errorMsg, String url, String pn, byte[] encData, long time) {
                                JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName() + "单条post发送异常onException code : " + errorCode);

                                // On exception the row is still deleted here. Its data, mask, pn
                                // and time go to onExceptionForSingle, so any resend is left to
                                // the callback.
                                table.delete(String.valueOf(finalData._id));

                                if (callback != null) {
                                    callback.onExceptionForSingle(errorCode, errorMsg, encMask, finalData.pn, finalData, time);
                                }

                                // Replaces the table's configured http with a random entry from
                                // its pool, which moves later posts to another endpoint.
                                table.getTableConfig().http = (String) table.obtainPool().random();

                                // The counter is guarded by the class lock because callbacks
                                // arrive on pool threads. For example, with totalNum 3, one
                                // skipped row and two callbacks bring currentNum to 3. That final
                                // step posts message 0 and resets the counter to 0.
                                synchronized (DBTableOperator.class) {
                                    currentNum++;
                                    if (currentNum >= totalNum) {
                                        handler.sendEmptyMessage(0);
                                        currentNum = 0;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName() + "单条post发送onFailure code : " + errorCode + ",errorMsg : " + errorMsg);
                                // A failed post deletes the row without handing its data on; only
                                // the error code and message reach the callback.
                                table.delete(String.valueOf(finalData._id));

                                if (callback != null) {
                                    callback.onFailure(errorCode, errorMsg);
                                }

                                synchronized (DBTableOperator.class) {
                                    currentNum++;
                                    if (currentNum >= totalNum) {
                                        handler.sendEmptyMessage(0);
                                        currentNum = 0;
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(int code, String result) {
                                // Success deletes the row by its _id before reporting. The next
                                // round will not query it again.
                                table.delete(String.valueOf(finalData._id));

                                if (callback != null) {
                                    callback.onSuccess(code, result);
                                }

                                synchronized (DBTableOperator.class) {
                                    currentNum++;
                                    if (currentNum >= totalNum) {
                                        handler.sendEmptyMessage(0);
                                        currentNum = 0;
                                    }
                                }

                            }
                        });
                        // Drops the posted row from the local list, so the list is empty after the
                        // loop. Each callback keeps its row through finalData.
                        iterator.remove();
                    }
                } else {
                    // The batch path joins all rows into one payload and encrypts it once. It also
                    // joins their pn values into one mpn parameter.
                    final String value = DataUtil.assembleMuchData(list);
                    JLog.d(this, "Wakanda", "assemble 批量发送 : " + value);
                    Object[] objects = DataUtil.encryptData(value, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDPLMIJKomZKZ2zk/uE9o+L6TLOq7QyKEBHEKTfrhhX34XKpl9eXzJOBPlY6S1d6cCC37bvX0rx0bcabc3f4eprzLIDI8DYl99+Uy8d39/UYLFOX6u7P0dhROl9BIPhiWDLJ0zrDVkIiMDUz3O9Td1qsTyi7pmAueAr0c6Q5u/tZwIDAQAB");
                    // If the batch cannot be encrypted, no rows are deleted. The next round starts
                    // at once and reads the same rows again.
                    if (objects == null) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    final String encMask = (String) objects[0];
                    byte[] encData = (byte[]) objects[1];

                    final String finalHttp = http;
                    final String pnVal = StringUtil.assemblePN(list);
                    JLog.d(this, "Wakanda", "批量pnVal : " + pnVal);
                    Hawkeye.getInstance().post(filter(finalHttp, encMask, pnVal), encData, new INetCallBack() {
                        @Override
                        public void onException(int errorCode, String errorMsg, String url, String pn, byte[] encData, long time) {
                            JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName() + "批量post发送异常onException code : " + errorCode);

                            // The whole list is passed to deleteOverSingle, then handed to
                            // onException with the mask, the joined pn and the time for a resend.
                            // The list is not cleared on this path because the callback receives
                            // it.
                            table.deleteOverSingle(list);
                            if (callback != null) {
                                JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName() + "开始执行重发机制... ");
                                callback.onException(errorCode, errorMsg, encMask, pnVal, list, time);
                            }

                            table.getTableConfig().http = (String) table.obtainPool().random();

                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName() + "批量post发送onFailure code : " + errorCode + ",errorMsg : " + errorMsg);

                            // On failure or success the list is cleared only after the table and
                            // callback have used it.
                            table.deleteOverSingle(list);
                            if (callback != null) {
                                JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName() + "开始执行重发机制... ");
                                callback.onFailure(errorCode, errorMsg);
                            }

                            clearList(list);

                            // One batch yields a single callback, so the next round is posted
                            // directly without the shared counter.
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onSuccess(int code, String result) {
                            JLog.d(this, "Wakanda", DBTableOperator.this.getClass().getSimpleName() + "批量post发送成功");
                            table.deleteOverSingle(list);
                            if (callback != null) {
                                callback.onSuccess(code, result);
                            }

                            clearList(list);

                            handler.sendEmptyMessage(0);
                        }
                    });
                }
            }
        } else { //表中没有数据,处于休眠状态
            JLog.d(this, "Wakanda", "当前处于休眠状态");
            // Removing pending message 0 stops the loop. Nothing is posted again from this method
            // until something outside it calls bowlData again.
            sleeping = true;
            synchronized (handler) {
                if (handler.hasMessages(0)) {
                    handler.removeMessages(0);
                }
            }
        }
    }

    /**
     * Empties the list in place, so a caller that still holds the same reference sees it empty;
     * null or empty lists are left alone.
     */
    private void clearList(List<DBData> list) {
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }
}
