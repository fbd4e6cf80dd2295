/*
 * Collects upload statistics for one reporting interval: record count, bytes sent, successful and
 * failed requests, summed and maximum request time, and the server address. Request code adds to
 * each counter through an increment method, and a reader takes each value through its obtain
 * method, which copies and resets it in one step. Both kinds of method lock on this object, so
 * concurrent requests do not lose updates and no value is counted in two intervals. report_ip is a
 * plain public field that is written directly, with no lock.
 */
package cn.draritro.apm.hawkeye;

public class ReportData implements IData {

    // IP
    public String report_ip;
    // 上报条数
    public int records;
    // 上报流量
    public long totalbytes;
    // 上报成功次数
    public int request_success;
    // 上报失败次数
    public int request_fail;
    // 上报平均延时
    public long avg_req_time;
    // 上报最大延时
    public long max_req_time;

    /**
     * Every counter starts at zero, while report_ip stays null until a request resolves the server
     * address.
     */
    public ReportData() {
        this.records = 0;
        this.totalbytes = 0;
        this.request_success = 0;
        this.request_fail = 0;
        this.avg_req_time = 0;
        this.max_req_time = 0;
    }

    @Override
    public void onDestory() {

    }

    /**
     * 累加上报成功的次数
     */
    public void incrementRequestSuccess(){
        synchronized (this){
            request_success ++;
        }
    }

    /**
     * 累加上报失败的次数
     */
    public void incrementRequestFail(){
        synchronized (this){
            request_fail ++;
        }
    }

    /**
     * 累加上报条数
     */
    public void incrementRecords(int record){
        synchronized (this){
            // Adds a batch size rather than one, so a call with 50 raises records by 50.
            records = records + record;
        }
    }

    /**
     * 累加上报流量
     */
    public void incrementTotalbytes(long bytes){
        synchronized (this) {
            totalbytes = totalbytes + bytes;
        }
    }

    /**
     * 累加上报请求时间
     * @param time 单次请求时间
     */
    public void incrementReqTime(long time){
        synchronized (this) {
            // Despite its name, avg_req_time holds a running sum until obtainAvgReqTime divides
            // it; for example, times of 100 and 300 store 400, which becomes 200 over 2 successes.
            avg_req_time = avg_req_time + time;
        }
    }

    /**
     *  请求成功次数
     */
    public int obtainRequestSuccess(){
        int suc;
        synchronized (this){
            suc = request_success;
            // Resetting inside the same lock means an increment made by another thread lands
            // either in this reading or in the next one, never in both.
            request_success = 0;
        }
        return suc;
    }

    /**
     *  请求失败次数
     */
    public int obtainRequestFail(){
        int fail;
        synchronized (this){
            fail = request_fail;
            request_fail = 0;
        }
        return fail;
    }

    /**
     * 上报ip
     */
    public String obtainIPV4(){
        // Unlike the other readers, this takes no lock and does not reset, so it returns the last
        // address written, or null before any request.
        return report_ip;
    }

    /**
     * 获取上传的条数
     */
    public int obtainRecords(){
        int tmp;
        synchronized (this){
            tmp = records;
            records = 0;
        }
        return tmp;
    }

    /**
     * 获取上传流量
     */
    public long obtainTotalbytes(){
        long tmp;
        synchronized (this) {
            tmp = totalbytes;
            totalbytes = 0;
        }
        return tmp;
    }

    /**
     * 更新上报最大延时
     */
    public void incrementMaxDelay(long delay) {
        synchronized (this) {
            // Keeps only the largest delay since the last obtainMaxDelay; for example, 120
            // followed by 80 leaves 120.
            if (max_req_time < delay)
                max_req_time = delay;
        }
    }

    /**
     * 获取平均上报时延，单位ms
     */
    public long obtainAvgReqTime(){
        // The divisor is the success count since the last obtainRequestSuccess, so call this
        // before obtainRequestSuccess, which resets that count to zero; with no success it is 0.
        long tmp;
        synchronized (this){
            tmp = request_success == 0 ? 0 : avg_req_time / request_success;
            // Only the sum is cleared here; the success count is cleared separately by
            // obtainRequestSuccess.
            avg_req_time = 0;
        }
        return tmp;
    }

    /**
     * 获取最大上报时延，单位ms
     */
    public long obtainMaxDelay(){
        long tmp;
        synchronized (this){
            tmp = max_req_time;
            max_req_time = 0;
        }
        return tmp;
    }

}
