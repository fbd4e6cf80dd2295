package cn.draritro.wakanda.db.operators;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.draritro.apm.hawkeye.net.imps.INetCallBack;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.wakanda.db.imps.IData;
import cn.draritro.wakanda.db.imps.IDataBaseCallback;
import cn.draritro.wakanda.db.tables.BaseDBTable;

/**
 * @ClassName: BaseOperator
 * @Description: 操作数据表基类 
 */
public abstract class BaseOperator implements IData {
    /**
     * 此周期性时间
     */
    protected long CYCLE_POST_TIME = 0l;

    protected BaseDBTable mDBTable = null;

    protected HandlerThread mHandlerThread = null;
    protected Handler mHandler = null;

    protected final static int MSG_DATA_POST = 0;

    protected INetCallBack mINetCallback = null;
    protected IDataBaseCallback mIDataBaseCallback = null;

    protected volatile boolean isSleepStatus = false;

    /**
     * 需要发送的次数
     */
    protected int totalNeedSendNum = 0;

    /**
     * 已经发送了的次数
     */
    protected int currentHadSendNum = 0;

    public BaseOperator(BaseDBTable dbTable) {
        if (dbTable == null) {
            throw new IllegalArgumentException("DBTable object can't be null...");
        }
        mDBTable = dbTable;
        // CYCLE_POST_TIME is still 0 at this point, because subclasses set it only while sending.
        JLog.d(this, "Wakanda", getClass().getSimpleName() + ":CYCLE_POST_TIME : " + CYCLE_POST_TIME);
    }

    /**
     * 判断Values表中是否还有数据要发送
     *
     * @param mDBTable
     * @return
     */
    public boolean hasValuesInTable(BaseDBTable mDBTable) {
        // The parameter shadows the field. Returns true only when query() reports a positive
        // count.
        int count = mDBTable.query();
        JLog.d(this, "Wakanda", " hasValuesInTable invoke, count : " + count);
        return count > 0 ? true : false;
    }

    /**
     * Every call starts a new thread, and quits the one a previous call started. The immediate
     * message makes bowlData run once at start, on that thread, and every later round is driven by
     * messages to mHandler.
     */
    public void initHanderThread() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        mHandlerThread = new HandlerThread(getClass().getSimpleName());
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_DATA_POST) { // 数据上报
                    bowlData();
                }
            }

        };
        mHandler.sendEmptyMessage(MSG_DATA_POST);
    }

    public void setIDataBaseCallback(IDataBaseCallback mIDataBaseCallback) {
        this.mIDataBaseCallback = mIDataBaseCallback;
    }

    public void setINetCallback(INetCallBack callback) {
        this.mINetCallback = callback;
    }

    /**
     * 通知发送数据,用于唤醒线程发送数据
     */
    public void notifyBowl() {
        // Does something only when the sender has gone idle and has a handler: none before run()
        // or after onDestory. The lock is taken on mHandler.
        if (isSleepStatus && mHandler != null) {
            synchronized (mHandler) {
                isSleepStatus = false;
                if (mHandler != null) {
                    JLog.d(this, "Wakanda", " 有数据插入,唤醒发送线程");
                    mHandler.sendEmptyMessage(MSG_DATA_POST);
                }
            }
        }
    }

    public abstract void bowlData();

    /**
     * 将pn和AESKey等参数拼接到URL上
     * <p/>
     * aesKey已经加密过的,设置到URL上需做urlencode()
     */
    public abstract String  filter(String url, String aesKey, String pn);

    /**
     * Quits the send thread and drops the references.
     */
    @Override
    public void onDestory() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if (mHandler != null) {
            mHandler = null;
        }
    }

    /**
     * The entry point that starts the send loop.
     */
    public void run() {
        initHanderThread();
    }
}
