/*
 * Drains a retry table in batches: each bowlData pass checks connectivity and thread-pool room,
 * reads a limited batch of stored records, encrypts each one and posts it to a URL built by
 * filter. Each outcome is counted under a class-wide lock against the batch size, and the count
 * that reaches it schedules the next pass through the handler message MSG_DATA_POST. When the
 * network is down, the pool is full or nothing is stored, the next pass waits for the table's
 * REST_POST_TIME instead. A success or a reported failure deletes the record, while an exception
 * keeps it and rewrites its http column with a host picked at random from the table's pool.
 */
package cn.draritro.wakanda.db.operators;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.draritro.apm.hawkeye.Hawkeye;
import cn.draritro.apm.hawkeye.net.ThreadPoolTask;
import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.wakanda.Wakanda;
import cn.draritro.wakanda.db.entity.RepeatDBData;
import cn.draritro.wakanda.db.imps.IDataBaseCallback;
import cn.draritro.wakanda.db.imps.IDatabase;
import cn.draritro.wakanda.db.tables.RepeatDBTable;
import cn.draritro.wakanda.utils.DataUtil;
import cn.draritro.wakanda.utils.NetWorkUtil;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

/**
 * 数据库表重发操作类
 */
public class RepeatDBTableOperator extends BaseOperator {

	/**
	 * The table supplies the config, base URL, host pool and storage that bowlData uses.
	 */
	public RepeatDBTableOperator(RepeatDBTable mDBTable) {
		super(mDBTable);
	}

	@Override
	public void bowlData() {
		JLog.d(this, "Wakanda", "bowlData invoke"); //$NON-NLS-1$
		// Connectivity is only checked when a context is set; with a null context the pass goes on
		// as if online.
		if (Wakanda.getInstance().getContext() != null) {
			if (!NetWorkUtil.isNetworkConnected(Wakanda.getInstance().getContext())) {//网络不通,直接进行挂起操作
				// CYCLE_POST_TIME is shared state that each idle path overwrites with the rest
				// interval before scheduling, e.g. 120000 ms with the default TableConfig.
				CYCLE_POST_TIME = mDBTable.getTableConfig().REST_POST_TIME;
				JLog.d(this, "Wakanda", "当前处于无网络，休眠" + CYCLE_POST_TIME + "毫秒"); //$NON-NLS-1$
				mHandler.sendEmptyMessageDelayed(MSG_DATA_POST, CYCLE_POST_TIME);
				return;
			}
		}

		if (hasValuesInTable(mDBTable)) { //当前数据库有数据
			long poolMax = ThreadPoolTask.MAX_TASKS;
			// Free slots are MAX_TASKS minus the tasks now queued; at zero or below, no batch is
			// queued this pass, since each record adds one post.
			long workOtherQueueSize = poolMax - ThreadPoolTask.getInstance().getTaskCount();
			if (workOtherQueueSize <= 0) {
				JLog.d(this, "Wakanda", "线程池workQueue剩余空间不足,稍后在投放..."); //$NON-NLS-1$
				CYCLE_POST_TIME = mDBTable.getTableConfig().REST_POST_TIME;
				mHandler.sendEmptyMessageDelayed(MSG_DATA_POST, CYCLE_POST_TIME);
				return;
			}

			List<RepeatDBData> mDbDataList = ((RepeatDBTable)mDBTable).queryRepeatDataWithLimit();
			// hasValuesInTable can be true while the limited query yields nothing, so this case
			// also falls back to the rest delay.
			if (mDbDataList == null || mDbDataList.size() <= 0) {
				CYCLE_POST_TIME = mDBTable.getTableConfig().REST_POST_TIME;
				mHandler.sendEmptyMessageDelayed(MSG_DATA_POST, CYCLE_POST_TIME);
				return;
			}
			String postHttp = null;
			boolean isHttpsForLogPoints = false;
			// A base URL containing LogPoint is used unchanged and selects the second encryption
			// mode; any other base gets a fixed path suffix.
			if (mDBTable.getHttp().contains("LogPoint")) { //$NON-NLS-1$
				postHttp = mDBTable.getHttp();
				isHttpsForLogPoints = true;
			} else {
				postHttp = mDBTable.getHttp() + "/a.gif"; //$NON-NLS-1$
			}

			Iterator<RepeatDBData> it = mDbDataList.iterator();
			// Set before any post, because the callbacks and skipped records count up to this size
			// to know when the batch is finished.
			totalNeedSendNum = mDbDataList.size();
			while (it.hasNext()) {
				final RepeatDBData perData = it.next();
				String assembleSingleData = DataUtil.assembleSingleData(perData.data);
				JLog.d(this, "Wakanda", "组装后的数据 : " + assembleSingleData); //$NON-NLS-1$
				Object[] encryptedData = DataUtil.encryptData(assembleSingleData, isHttpsForLogPoints);
				// A record whose payload cannot be encrypted is not posted and is not deleted, so
				// it stays in the table; it counts as sent, as no callback will count it.
				if(encryptedData == null)
				{
					synchronized (RepeatDBTableOperator.class) {
						currentHadSendNum ++;
						// A skipped record can be the last one of the batch, so it may also
						// trigger the next pass and reset the counter.
						if (currentHadSendNum >= totalNeedSendNum) {
							mHandler.sendEmptyMessage(MSG_DATA_POST);
							currentHadSendNum = 0;
						}
					}
					continue;
				}
				// encryptData returns a two-element array: the key string, which goes into the
				// URL, and the encrypted payload bytes, which are posted as the body.
				String AESKey = (String)encryptedData[0];
				byte[] bytesData = (byte[])encryptedData[1];
				JLog.d(this, "Wakanda", "加密后AESKey : " + AESKey); //$NON-NLS-1$ //$NON-NLS-2$
				JLog.d(this, "Wakanda", "加密后的数据 : " + encryptedData[1]); //$NON-NLS-1$

				// The record's own pn value becomes the mpn query parameter.
				String mUrl = filter(postHttp, AESKey, perData.pn);
				Hawkeye.getInstance().post(mUrl, bytesData, new INetCallBack() {

					@Override
					public void onException(int responseCode,
							String errorMsg, String url, String pn, byte[] data, long time) {
						ContentValues values = new ContentValues();
						// The record is kept for a later pass, and its http column gets a random
						// value from the table's pool.
						String randomDomain = (String)mDBTable.obtainPool().random(); //随机一个重发因子
						values.put("http", randomDomain);
						mDBTable.update(mDBTable.getTableName(), values, String.valueOf(perData._id)); //重发失败之后更新此条记录
						// Callbacks can run on other threads, so the count and its reset share one
						// class-level lock; e.g. with a batch of 6, the sixth outcome sends
						// MSG_DATA_POST at once and sets the count back to 0.
						synchronized (RepeatDBTableOperator.class) {
							currentHadSendNum ++;
							if (currentHadSendNum >= totalNeedSendNum) {
								mHandler.sendEmptyMessage(MSG_DATA_POST);
								currentHadSendNum = 0;
							}
						}
					}

					@Override
					public void onFailure(int responseCode, String errorMsg) {
						// A reported failure removes the record just as a success does, so it is
						// not retried; only onException keeps it.
						IDatabase mDataBase = mDBTable;
						if (mDataBase != null) {
							mDataBase.delete(String.valueOf(perData._id));
						}
						IDataBaseCallback mCallback = mIDataBaseCallback;
						if (mCallback != null) {
							mCallback.onFailure(responseCode, errorMsg);
						}
						synchronized (RepeatDBTableOperator.class) {
							currentHadSendNum ++;
							if (currentHadSendNum >= totalNeedSendNum) {
								mHandler.sendEmptyMessage(MSG_DATA_POST);
								currentHadSendNum = 0;
							}
						}
					}

					@Override
					public void onSuccess(int responseCode, String msg) {
						IDatabase mDataBase = mDBTable;
						if (mDataBase != null) {
							mDataBase.delete(String.valueOf(perData._id));
						}
						IDataBaseCallback mCallback = mIDataBaseCallback;
						if (mCallback != null) {
							mCallback.onSuccess(responseCode, msg);
						}
						synchronized (RepeatDBTableOperator.class) {
							currentHadSendNum ++;
							JLog.d(this, "Wakanda", "currentHadSendNum : " + currentHadSendNum); //$NON-NLS-1$
							if (currentHadSendNum >= totalNeedSendNum) {
								JLog.d(this, "Wakanda", "totalNeedSendNum : " + totalNeedSendNum); //$NON-NLS-1$
								mHandler.sendEmptyMessage(MSG_DATA_POST);
								currentHadSendNum = 0;
							}
						}
					}
				});
				it.remove(); //在Iterator遍历的结构中,直接remove否则会出现异常
			}
		} else { //当前数据库没有数据,休息一下,再循环
			CYCLE_POST_TIME = mDBTable.getTableConfig().REST_POST_TIME;
			JLog.d(this, "Wakanda", "当前重发池没有更多数据,重发循坏时间:" + CYCLE_POST_TIME); //$NON-NLS-1$
			mHandler.sendEmptyMessageDelayed(MSG_DATA_POST, CYCLE_POST_TIME);
		}
	}

	/**
	 * 拼接最终数据投放的地址(mpn、版本、加密及压缩参数)
	 */
	@Override
	public String filter(String host, String key, String mpn) {
		// Host and key must both be non-empty or no URL is built. Example: host H with no ?, key K
		// and mpn p give H?mpn=p&ver=1&enc=r&encmask=K&cmpr=gzip.
		if (TextUtils.isEmpty(host)) {
			return null;
		}
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		StringBuffer mUrl = new StringBuffer(host);
		int questionMarkIndex = mUrl.indexOf("?"); //$NON-NLS-1$
		// A host that already has a query string is extended with & rather than given a second ?.
		if (questionMarkIndex != -1) {
			mUrl.append("&mpn=" + URLEncoder.encode(mpn)); //$NON-NLS-1$
		} else {
			mUrl.append("?mpn=" + URLEncoder.encode(mpn)); //$NON-NLS-1$
		}
		mUrl.append("&ver=1"); //$NON-NLS-1$
		mUrl.append("&enc=r"); //$NON-NLS-1$
		mUrl.append("&encmask=" + URLEncoder.encode(key)); //$NON-NLS-1$
		mUrl.append("&cmpr=gzip"); //$NON-NLS-1$
		return mUrl.toString();
	}

	@Override
	public void notifyBowl() {

	}
}
