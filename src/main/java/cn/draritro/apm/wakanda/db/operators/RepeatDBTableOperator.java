/*
 * Drives the retry loop for the resend table and always sends rows one by one. Each round from
 * handler message 0 checks the network and the free room in the task queue. It then reads a
 * limited batch of retry rows and posts each row encrypted, with its own mask and pn. On success
 * or failure a row is deleted. On exception the row stays, and its http is swapped for a random
 * pool entry so the next try goes elsewhere. The shared currentNum and totalNum counters let the
 * last finished row post the next round. Every other branch re-posts message 0 after
 * REST_POST_TIME, so the loop never goes idle the way the normal operator does.
 */
package cn.draritro.apm.wakanda.db.operators;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.net.ThreadPoolTask;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.wakanda.Wakanda;
import cn.draritro.apm.wakanda.db.entity.RepeatDBData;
import cn.draritro.apm.wakanda.db.imps.IDataBaseCallback;
import cn.draritro.apm.wakanda.db.tables.RepeatDBTable;
import cn.draritro.apm.wakanda.utils.DataUtil;
import cn.draritro.apm.wakanda.utils.NetWorkUtil;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

/**
 * description:处理重发流程的操作
 */

public class RepeatDBTableOperator extends BaseOperator {

    public RepeatDBTableOperator(RepeatDBTable dbTable) {
        super(dbTable);
    }

    @Override
    public void bowlData() {

        JLog.d(this, "Wakanda", "RepeatDBTableOperator table:" + table.getDBName() + " start bowlData...");
        // Connectivity here is checked with the Wakanda context, not the Hawkeye one. A null
        // context skips the check.
        if (Wakanda.getInstance().getContext() != null && !NetWorkUtil.isNetworkConnected(Wakanda.getInstance().getContext())) { //处于无网状态

            delayTime = table.getTableConfig().REST_POST_TIME;
            JLog.d(this, "Wakanda", "当前处于无网络，休眠" + delayTime + "毫秒");
            handler.sendEmptyMessageDelayed(0, delayTime);
            //处于无网状态下,不进行发送
            return;
        }

        final boolean hasValues = hasValuesInTable(table);
        if (hasValues) { //表中有数据,处于非休眠状态
            // Free room is 10000 minus the queued task count. For example, 9,998 queued tasks
            // leave 2, so the round proceeds; 10,000 leave 0, so the round waits REST_POST_TIME.
            final long freeThreadCount = 10000L - ThreadPoolTask.getInstance().getTaskCount();
            if (freeThreadCount > 0) { //线程池workQueue还有剩余空间
                // The cast holds because the constructor only accepts a RepeatDBTable.
                List<RepeatDBData> list = ((RepeatDBTable) table).queryRepeatDataWithLimit();
                if (list != null && list.size() > 0) {
                    String http;
                    // Same endpoint rule as the normal path: a base containing "LogPoint" is used
                    // as it is, and any other base gets "/a.gif" appended.
                    if (table.getHttp().contains("LogPoint")) {
                        http = table.getHttp();
                    } else {
                        http = table.getHttp() + "/a.gif";
                    }
                    final Iterator<RepeatDBData> iterator = list.iterator();
                    // Callbacks and skipped rows count currentNum up to this value, and only the
                    // one that reaches it posts the next round.
                    totalNum = list.size();
                    JLog.d(this, "Wakanda", "当前需要发送的全部条数 : " + totalNum);
                    while (iterator.hasNext()) {

                        RepeatDBData data = iterator.next();
                        // Each retry row is assembled and encrypted on its own with the same fixed
                        // key string as the normal path.
                        String value = DataUtil.assembleSingleData(data.data);
                        JLog.d(this, "Wakanda", "组装后的数据 : " + value);
                        Object[] objects = DataUtil.encryptData(value, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDPLMIJKomZKZ2zk/uE9o+L6TLOq7QyKEBHEKTfrhhX34XKpl9eXzJOBPlY6S1d6cCC37bvX0rx0bcabc3f4eprzLIDI8DYl99+Uy8d39/UYLFOX6u7P0dhROl9BIPhiWDLJ0zrDVkIiMDUz3O9Td1qsTyi7pmAueAr0c6Q5u/tZwIDAQAB");
                        // A row that cannot be encrypted stays in the table and counts as sent, as
                        // no callback will count it.
                        if (objects == null) {
                            synchronized (RepeatDBTableOperator.class) {
                                currentNum++;
                                if (currentNum >= totalNum) {
                                    handler.sendEmptyMessage(0);
                                    currentNum = 0;
                                }
                            }
                            continue;
                        }
                        final String encmask = (String) objects[0];
                        byte[] encdata = (byte[]) objects[1];

                        final String finalHttp = http;
                        final RepeatDBData finalData = data;
                        // The URL carries this row's own mask and pn.
                        Hawkeye.getInstance().post(filter(finalHttp, encmask, data.pn), encdata, new INetCallBack() {
                            @Override
                            public void onException(int errorCode, String errorMsg, String url, String pn, byte[] encData, long time) {
                                JLog.d(this, "Wakanda", RepeatDBTableOperator.this.getClass().getSimpleName() + " post发送异常 code : " + errorCode);
                                // On exception the row is kept for another try. Only its stored
                                // http column is rewritten to a random pool entry, found by its
                                // _id.
                                ContentValues values = new ContentValues();
                                values.put("http", (String) table.obtainPool().random());
                                table.update(table.getTableName(), values, String.valueOf(finalData._id));

                                synchronized (RepeatDBTableOperator.class) {
                                    currentNum++;
                                    if (currentNum >= totalNum) {
                                        handler.sendEmptyMessage(0);
                                        currentNum = 0;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                //执行重发失败回调
                                IDataBaseCallback callback = RepeatDBTableOperator.this.callback;
                                // Both failure and success end the retry: the row is deleted, and
                                // only the code and message go to the shared callback.
                                if (table != null) {
                                    table.delete(String.valueOf(finalData._id));
                                }
                                if (callback != null) {
                                    callback.onFailure(errorCode, errorMsg);
                                }

                                synchronized (RepeatDBTableOperator.class) {
                                    currentNum++;
                                    if (currentNum >= totalNum) {
                                        handler.sendEmptyMessage(0);
                                        currentNum = 0;
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(int code, String result) {
                                IDataBaseCallback callback = RepeatDBTableOperator.this.callback;
                                if (table != null) {
                                    table.delete(String.valueOf(finalData._id));
                                }
                                if (callback != null) {
                                    callback.onSuccess(code, result);
                                }

                                synchronized (RepeatDBTableOperator.class) {
                                    currentNum++;
                                    // Each success is logged with the running count. The total is
                                    // logged when it triggers the next round.
                                    JLog.d(this, "Wakanda", "currentHadSendNum : " + currentNum);
                                    if (currentNum >= totalNum) {
                                        JLog.d(this, "Wakanda", "totalNeedSendNum : " + totalNum);
                                        handler.sendEmptyMessage(0);
                                        currentNum = 0;
                                    }
                                }
                            }
                        });
                        // Removes the row from the local list once its post is queued. The
                        // callback still reaches the row through finalData.
                        iterator.remove();
                    }

                } else {
                    // Rows were reported present but the query returned none, so the round is
                    // retried after REST_POST_TIME.
                    delayTime = table.getTableConfig().REST_POST_TIME;
                    handler.sendEmptyMessageDelayed(0, delayTime);
                }
            } else {
                // The task queue is full, so the round is deferred by REST_POST_TIME.
                delayTime = table.getTableConfig().REST_POST_TIME;
                JLog.d(this, "Wakanda", "线程池workQueue剩余空间不足,稍后在投放...");
                handler.sendEmptyMessageDelayed(0, delayTime);
            }
        } else {
            // An empty retry table keeps polling every REST_POST_TIME and does not stop, so new
            // retry rows are picked up without an outside trigger.
            delayTime = table.getTableConfig().REST_POST_TIME;
            JLog.d(this, "Wakanda", "当前重发池没有更多数据，重发循坏时间:" + delayTime + "ms");
            handler.sendEmptyMessageDelayed(0, delayTime);
        }
    }

    /**
     * The URL layout is the same as the normal operator's: mpn, ver=1, enc=r, encmask and
     * cmpr=gzip are appended after a "?" or "&". It returns null on an empty http or mask.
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
        if (hasMark) {
            buffer.append("&mpn=").append(URLEncoder.encode(pn));
        }else {
            buffer.append("?mpn=").append(URLEncoder.encode(pn));
        }
        buffer.append("&ver=1");
        buffer.append("&enc=r");
        buffer.append("&encmask=").append(URLEncoder.encode(encmask));
        buffer.append("&cmpr=gzip");
        return buffer.toString();
    }

    /**
     * Empty, so a notification does not start a round here; the loop runs only through its own
     * re-posted handler messages.
     */
    @Override
    public void notifyBowl() {
    }
}
