/*
 * Runs a network diagnosis as soon as the screen opens and shows its progress on a circular bar.
 * diagnose() hands a worker thread a fixed sequence: device info, network info and pings. Only
 * when some pinged domain was slow or lost packets does it go on to traceroute, TCP checks on
 * ports 80 and 443, and an upload of the collected JSON. Each step appends text to resultBuilder
 * and posts a progress value through mainHandler. The steps share fields that earlier steps fill
 * and later ones read. When the bar's animation ends, a copy button appears that copies the
 * formatted JSON or the plain report.
 */
package com.draritro.overseasdk.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.draritro.data.DataOutsideEntity;
import cn.draritro.data.DataOutsideEvent;
import cn.draritro.data.DataSdkPluginSdk;
import cn.draritro.apm.networknat.ping.PingResult;
import cn.draritro.apm.networknat.traceroute.TracerouteNodeResult;
import cn.draritro.apm.networknat.traceroute.TracerouteResult;

import com.draritro.overseasdk.R;
import com.draritro.overseasdk.inside.entry.NetInfo;
import com.draritro.overseasdk.utils.DeviceIdentity;
import com.draritro.overseasdk.utils.DeviceInfo;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.NetUtil;
import com.draritro.overseasdk.utils.PackageUtil;
import com.draritro.overseasdk.utils.PhoneInfoUtil;
import com.draritro.overseasdk.utils.PingTraceHandler;
import com.draritro.overseasdk.utils.ThreadManager;
import com.draritro.overseasdk.utils.Utils;
import com.draritro.overseasdk.view.CircleProgressBar;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every piece of diagnosis state lives in instance fields, and diagnose() is started only from
 * onCreate, so each screen instance runs one diagnosis.
 */
public class DiagnoseNetworkActivity extends KKKBaseActivity {

    private CircleProgressBar progressBar;
    private TextView tv_tip;
    private Button btn_copy;

    /**
     * Set at the start of diagnose() and cleared by the worker on both of its exits; the copy
     * button ignores clicks while it is true.
     */
    private boolean isDiagnosing = false;

    /**
     * Filled by getNetworkInfo() from the reported connection state; when it is false the worker
     * stops right after the network section.
     */
    private boolean isNetConnected = false;
    /**
     * Plain-text report written by the worker thread; diagnose() empties it first, so a repeated
     * run starts from a blank report.
     */
    private StringBuilder resultBuilder = new StringBuilder();
    /**
     * postInternetStatus() replaces this whole builder with indented JSON text; it stays empty
     * unless the run reaches the upload step.
     */
    private StringBuilder resultBuilderNew = new StringBuilder();
    /**
     * Values kept while the text report is built and reused in the JSON payloads: net comes from
     * diagnose(), mfrs from getBaseInfo(), and the others from getNetworkInfo().
     */
    private String local_ip,local_gateway,local_dns,net = "",mfrs,country;
    /**
     * Domains whose ping had a maximum delay over 460 ms or any packet loss. ping() rebuilds it
     * and trace() consumes it; a domain that shows up twice in the ping results is added twice.
     */
    private List traceList;



    /**
     * ping() fills jsonArrayPing, trace() fills jsonArrayTr and postNetStatus() fills
     * jsonArrayPort; all three are passed together into postInternetStatus().
     */
    private JSONArray jsonArrayPing ,jsonArrayTr,jsonArrayPort;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnose_network);

        initView();

        diagnose();
    }

    /**
     * Left empty, so this screen applies no orientation of its own through the base-class hook.
     */
    @Override
    public void setScreenOrientation() {
    }




    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.included);
        setupActionBar(toolbar);

        // The title view is looked up inside the toolbar layout rather than the activity layout.
        TextView tv_title = toolbar.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.kkk_diagnose_title));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The copied text is resultBuilderNew, which is only filled by postInternetStatus(). When
        // the run ends before the upload step, the text report in resultBuilder is copied instead.
        btn_copy = findViewById(R.id.btn_copy);
        // The button starts hidden and appears only when the progress animation finishes;
        // diagnose() also keeps it disabled until progress reaches 100.
        btn_copy.setVisibility(View.INVISIBLE);
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the worker is still running.
                if (isDiagnosing) {
                    return;
                }
                String content = resultBuilderNew.length() > 0 ? resultBuilderNew.toString() : resultBuilder.toString();
                LogUtil.i("3KSDK", "复制内容: \n" + content);
                Utils.copy(DiagnoseNetworkActivity.this, content);
            }
        });

        tv_tip = findViewById(R.id.tv_tip);
        tv_tip.setText(getString(R.string.kkk_diagnosing_tip));

        progressBar = findViewById(R.id.progress);
        // The tip text and copy button change only after the bar's own animation completes, not at
        // the moment the worker posts 100.
        progressBar.setOnProgressFinishListener(new CircleProgressBar.OnProgressFinishListener() {
            @Override
            public void onFinish() {
                LogUtil.i("3KSDK", "动画执行结束");
                btn_copy.setVisibility(View.VISIBLE);
                tv_tip.setVisibility(View.VISIBLE);
                tv_tip.setText(getString(R.string.kkk_diagnose_finish_tip));
            }
        });
    }

    private void diagnose() {
        // net is read before the worker starts, because every JSON record built later stamps it.
        net=PhoneInfoUtil.getNet(DiagnoseNetworkActivity.this);
        isDiagnosing = true;
        resultBuilder.delete(0, resultBuilder.length());

        progressBar.updateProgress(0);
        if (btn_copy != null) {
            btn_copy.setEnabled(false);
        }
        // Every probe blocks on network I/O, so the whole sequence runs off the main thread;
        // updateProgress() carries results back to the UI.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String baseInfo = getBaseInfo();
                resultBuilder.append(baseInfo);
                updateProgress(10, baseInfo);
                String networkInfo = getNetworkInfo();
                resultBuilder.append(networkInfo);
                // Without a connection the run ends here at 100, so no ping, trace or upload
                // happens and resultBuilderNew stays empty.
                if (!isNetConnected) {
                    LogUtil.i("3KSDK", "isNetConnected = false");
                    resultBuilder.append("\n" + "无网络连接");
                    isDiagnosing = false;
                    updateProgress(100, networkInfo);
                    return;
                }
                updateProgress(30, networkInfo);
                String ping = ping();
                resultBuilder.append(ping);
                // Traceroute, port checks and upload run only when at least one domain was slow or
                // lost packets. When every ping is healthy, progress goes from 30 straight to 100
                // and nothing is posted.
                if(traceList != null &&traceList.isEmpty()!=true){
                    updateProgress(70, ping);
                    String trace = trace();
                    resultBuilder.append(trace);
                    updateProgress(90, trace);

                    // postNetStatus() reads kkkUrl, kkkIP and jsonArrayPing from ping() and
                    // jsonArrayTr from trace(), so it must stay after both.
                    String netStatus =postNetStatus();
                    resultBuilder.append(netStatus);


                }
                // The closing line is appended only on this path, not when the run stops for lack
                // of a connection.
                resultBuilder.append("网络诊断结束");
                isDiagnosing = false;
                updateProgress(100, "");
            }
        });
    }

    /**
     * Builds the report header from app and device properties, and also stores Build.BRAND in mfrs
     * for the upload.
     */
    private String getBaseInfo() {
        StringBuilder builder = new StringBuilder();

        String versionName = PhoneInfoUtil.getVersionName(this);
        String appName = PhoneInfoUtil.getAppName(this);
        String brand = Build.BRAND;
        String model = Build.MODEL;
        int sdkVersion = Build.VERSION.SDK_INT;
        mfrs=brand;

        builder.append("开始网络诊断...\n");
        builder.append("应用名称:  ").append(appName).append("\n");
        builder.append("应用版本:  ").append(versionName).append("\n");
        builder.append("设备信息:  ").append(brand).append(" : ").append(model).append("\n");
        builder.append("系统版本:  ").append(sdkVersion).append("\n");
        return builder.toString();
    }

    private String getNetworkInfo() {
        // Builds the network section of the report and records the connection state, IP, gateway,
        // DNS and MCC in fields for later steps.
        NetInfo netInfo = NetUtil.getNetworkInfo(DiagnoseNetworkActivity.this);
        StringBuilder builder = new StringBuilder();

        builder.append("网络信息...\n");

        String mccId = "";
        String mncId = "";
        // The SIM operator string is split as MCC then MNC: "46001" gives MCC "460" and MNC "01".
        // Strings of three characters or fewer leave both empty.
        if (!TextUtils.isEmpty(netInfo.getSimOperator()) && netInfo.getSimOperator().length() > 3) {
            mccId = netInfo.getSimOperator().substring(0, 3);
            mncId = netInfo.getSimOperator().substring(3);
        }
        builder.append("Mobile Country Code:  ").append(mccId).append("\n");
        builder.append("Mobile Network Code:  ").append(mncId).append("\n");
        builder.append("Network Country ISO:  ").append(netInfo.getCountryISO()).append("\n");
        // country holds the MCC, not the ISO code printed on the line above.
        country=mccId;
        builder.append("当前是否联网:  ").append(netInfo.isConnect()).append("\n");
        builder.append("当前网络类型:  ").append(netInfo.getNetworkType()).append("\n");
        builder.append("本地IP:  ").append(netInfo.getIp()).append("\n");
        local_ip=netInfo.getIp();
        builder.append("本地网关:  ").append(netInfo.getGateWay()).append("\n");
        local_gateway=netInfo.getGateWay();
        builder.append("本地DNS:  ");
        StringBuilder dnss = new StringBuilder();
        List dns = netInfo.getDns();
        // Each server is followed by " ; " in both builders. deleteCharAt then drops only the
        // final space of the report text, giving "a ; b ;". With an empty list, it removes the
        // last space of the label instead.
        if (dns != null) {
            for (Object o : dns) {
                builder.append(o).append(" ; ");
                dnss.append(o).append(" ; ");
            }
            builder.deleteCharAt(builder.toString().length() - 1);
        }
        local_dns=dnss.toString();
        builder.append("\n\n");
        // isNetConnected is set only here, and diagnose() checks it right after this method
        // returns.
        isNetConnected = netInfo.isConnect();
        return builder.toString();
    }



    /**
     * Pings the domains chosen by PingTraceHandler and turns each result into a report block and a
     * JSON record. It also rebuilds traceList, kkkUrl and kkkIP for the later steps. An exception
     * ends the loop and returns the text built so far.
     */
    private String ping() {
        StringBuilder builder = new StringBuilder();
        try {

            PingTraceHandler pingHandler = new PingTraceHandler();
            List results = pingHandler.ping(this);
            pingHandler.stopPing();

            builder.append("开始诊断接口...").append("\n\n");
            // These lists are rebuilt on every call, so a later step only ever sees this run's
            // domains.
            traceList=new ArrayList<>();
            jsonArrayPing=new JSONArray();
          kkkUrl =new ArrayList();
            kkkIP=new ArrayList();
            int index=0;
            for (Object result : results) {
                PingResult pingResult = (PingResult) result;
                if (pingResult == null) {
                    continue;
                }
                // A domain qualifies for traceroute when either condition holds. For example, a
                // max of 500 ms with 0 loss qualifies, and so does a max of 40 ms with loss 10.
                if(pingResult.maxDelay>460||pingResult.lossPercent>0){
                    traceList.add(pingResult.domain);
                }
                String ip="";
                // An unresolved domain keeps an empty IP in the text, the JSON and kkkIP.
                if (pingResult.dnsResolved) {
                    ip = pingResult.isIpv4 ? pingResult.ipv4 : pingResult.ipv6;

                }
                // kkkUrl and kkkIP are parallel lists kept at the same index; a repeated domain
                // keeps only the IP from its first result.
                if(!kkkUrl.contains(pingResult.domain)){
                    kkkUrl.add(pingResult.domain);
                    kkkIP.add(ip);
                }
                builder.append("开始Ping    ").append(pingResult.domain).append("\n");
                builder.append("解析结果:    ").append(ip).append("\n");
                builder.append("min/avg/max  =  ");
                builder.append(String.format(Locale.getDefault(), "%.2f", pingResult.minDelay));
                builder.append("/");
                builder.append(String.format(Locale.getDefault(), "%.2f", pingResult.avgDelay));
                builder.append("/");
                builder.append(String.format(Locale.getDefault(), "%.2f", pingResult.maxDelay));
                builder.append("  ms")
                        .append("\n")
                        .append("loss percent:  ")
                        .append(pingResult.lossPercent)
                        .append("\n")
                        .append("\n");
                // index counts only non-null results, so the array has no gaps for skipped
                // entries.
                jsonArrayPing.put(index, toPingJSONObject(pingResult, ip));
                    index++;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Traces every domain in traceList and produces a report block and one JSON record per result.
     * A result with no hop nodes still gets a record, with an empty tr_info.
     */
    private String trace() {
        StringBuilder builder = new StringBuilder();
        try {

            PingTraceHandler traceHandler = new PingTraceHandler();
            List results = traceHandler.trace(this,traceList);
            traceHandler.stopTrace();

            jsonArrayTr=new JSONArray();
            int index=0;
            for (Object result : results) {
                TracerouteResult traceResult = (TracerouteResult) result;
                if (traceResult == null) {
                    continue;
                }
                builder.append("开始TraceRoute    ").append(traceResult.getDomain()).append("\n");
                builder.append("解析结果:    ").append(traceResult.getTargetIp()).append("\n");
                // Each hop is "hop|delay|delay|delay|ip", hops separated by ':'
                StringBuilder trInfo = new StringBuilder();
                List<TracerouteNodeResult> nodeResults = traceResult.getNodeResults();
                if (nodeResults != null && !nodeResults.isEmpty()) {
                    for (int i = 0; i < nodeResults.size(); i++) {
                        String ip = nodeResults.get(i).getRouteIp();
                        // A hop with no address, or with "*", counts as a timeout; its delay
                        // prints as "*" and its record ends in "timeout".
                        boolean isTimeOut = TextUtils.isEmpty(ip) || "*".equals(ip);
                        String delay = isTimeOut ? "*" : String.format(Locale.getDefault(), "%.2f", nodeResults.get(i).getDelay());
                        builder.append(nodeResults.get(i).getHop())
                                .append(":\t\t\t")
                                .append(isTimeOut ?"*":delay)
                                .append("\t\t\t")
                                .append(ip)
                                .append("\n");

                        // The single measured delay fills all three delay slots of the hop record.
                        trInfo.append(nodeResults.get(i).getHop()).append("|").append(isTimeOut ?"*":delay).append("|").append(isTimeOut ?"*":delay).append("|")
                                .append(isTimeOut ?"*":delay).append("|").append(isTimeOut ?"timeout":ip);
                        // A separator is added while the hop number is below the node count, so
                        // with hops numbered 1 to n the last hop gets none. Three hops give
                        // "1|…:2|…:3|…".
                        if (nodeResults.get(i).getHop() < nodeResults.size()) {
                            trInfo.append(":");
                        }

                    }
                }
                builder.append("\n");
                jsonArrayTr.put(index, toTraceJSONObject(traceResult,trInfo.toString()));
                index++;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Safe to call from the worker thread. The runnable runs on mainHandler's thread, where it
     * moves the bar, enables copying once num is 100, and logs logMsg.
     */
    private void updateProgress(final int num, final String logMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.updateProgress(num);
                }
                if (btn_copy != null && num == 100) {
                    btn_copy.setEnabled(true);
                }
                LogUtil.i(logMsg);
            }
        });
    }

    /**
     * The same ip is written to both domain_ip4 and domain_ip6, whichever family it came from.
     * Delays become two-decimal strings formatted with the device's default locale.
     */
    private JSONObject toPingJSONObject(PingResult pingResult, String ip) {
        try {
            JSONObject object = new JSONObject();
            object.put("domain_name", pingResult.domain);
            object.put("net", net);
            object.put("dns_resolved", pingResult.dnsResolved ? "1" : "0");
            object.put("domain_ip4", ip);
            object.put("domain_ip6", ip);
            object.put("max_delay",String.format(Locale.getDefault(), "%.2f", pingResult.maxDelay));
            object.put("min_delay", String.format(Locale.getDefault(), "%.2f", pingResult.minDelay));
            object.put("avg_delay", String.format(Locale.getDefault(), "%.2f", pingResult.avgDelay));
            object.put("loss_percent", pingResult.lossPercent);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like the ping record, the single target IP fills both address keys; trinfo is the
     * colon-joined hop string built in trace().
     */
    private JSONObject toTraceJSONObject(TracerouteResult traceResult, String trinfo) {
        try {
            JSONObject object = new JSONObject();
            String ip = traceResult.getTargetIp();
            object.put("domain_name", traceResult.getDomain());
            object.put("net", net);
            object.put("domain_ip4", ip);
            object.put("domain_ip6", ip);
            object.put("tr_info", trinfo);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    /**
     * port_info is the elapsed time from hasNetworkConnection(). success is "1" below its 5000
     * marker: 120 gives "1", while 5000 gives "0".
     */
    private JSONObject toPortJSONObject(String DOMAIN_URL,String ip,int port_info) {
        try{
            JSONObject object = new JSONObject();
            object.put("domain_name", DOMAIN_URL);
            object.put("net", net);
            object.put("domain_ip4", ip);
            object.put("domain_ip6", ip);
            object.put("success", port_info < 5000 ? "1" : "0");
            object.put("time", port_info);
            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }





    /**
     * Checks ports 80 and 443 for the selected domains and then uploads everything. Each check can
     * block for several seconds, which is one reason this runs on the worker thread.
     */
    private String postNetStatus() {
        StringBuilder builder = new StringBuilder();
       try{

           jsonArrayPort=new JSONArray();
           for (int i=0;i<kkkUrl.size();i++){
               // Only domains whose name contains one of these three substrings get port checks;
               // the rest still appear in the ping and trace arrays.
               if(((String) kkkUrl.get(i)).contains("3kwan")||((String) kkkUrl.get(i)).contains("ftegame")||((String) kkkUrl.get(i)).contains("etofun"))
               {
                   // A failure here skips the remaining checks for this domain only; the loop goes
                   // on with the next one.
                   try{
                      int times80= hasNetworkConnection(this,(String) kkkUrl.get(i),80);
                       builder.append("ip地址:").append((String) kkkUrl.get(i)).append("80端口检测:").append(times80< 5000 ? "开放":"关闭").append("\n");


                       // The ":80" and ":443" suffixes tell the two records for a domain apart,
                       // and the IP is taken from kkkIP at the same index.
                       jsonArrayPort.put(toPortJSONObject((String) kkkUrl.get(i)+":80",(String) kkkIP.get(i),times80));

                       int times443= hasNetworkConnection(this,(String) kkkUrl.get(i),443);
                            builder.append("ip地址:").append((String) kkkUrl.get(i)).append("443端口检测:").append(times443< 5000 ? "开放":"关闭").append("\n");
                   jsonArrayPort.put(toPortJSONObject((String) kkkUrl.get(i)+":443",(String) kkkIP.get(i),times443));

                 }catch (Exception e)

            {
                e.printStackTrace();
             }

               }
           }

           // The upload happens even when no domain matched the filter; jsonArrayPort is then
           // empty.
           postInternetStatus(jsonArrayPing,jsonArrayTr,jsonArrayPort);
       }catch (Exception e)
       {
           e.printStackTrace();
       }

        return builder.toString();
    }
    /**
     * Filled by ping() and read by postNetStatus(); an index in kkkUrl always pairs with the same
     * index in kkkIP.
     */
    private ArrayList kkkUrl = new ArrayList<>(),kkkIP = new ArrayList<>();


    /**
     * Sends the results as a DataOutsideEntity event, then builds a wider JSON record of device
     * and app details plus the same arrays. That record only fills resultBuilderNew for copying
     * and logging.
     */
    public void postInternetStatus(JSONArray ping_info , JSONArray tr_info,JSONArray port_info) {

        DataOutsideEntity bean = new DataOutsideEntity(DiagnoseNetworkActivity.this);
        String gameLanguage = (String) KKKSharePreferenceUtil.get(DiagnoseNetworkActivity.this, "language");
        Object gaid = KKKSharePreferenceUtil.get(DiagnoseNetworkActivity.this, "google_adid");
        String Gaid = "";
        if (gaid != null) {
            Gaid = gaid.toString();
        }
        bean.package_id = String.valueOf(PackageUtil.getPackageId(DiagnoseNetworkActivity.this));
        bean.game_id=String.valueOf(PackageUtil.getGameID(DiagnoseNetworkActivity.this));
        bean.platform_id = String.valueOf(PackageUtil.getGamePlatformID(DiagnoseNetworkActivity.this));
        // device_uuid is set from the callback rather than returned, so the bean carries it only
        // once the callback has run.
        DeviceIdentity.getDeviceIdentity(DiagnoseNetworkActivity.this,
                new DeviceIdentity.CallBack() {
                    @Override
                    public void onIdentityGenerated( String device) {
                        bean.device_uuid = device;
                    }
                });
        bean.advertising_id = Gaid;
        bean.sdk_version = PhoneInfoUtil.getSdkVersion();
        bean.game_language = gameLanguage;
        bean.user_id=(String) KKKSharePreferenceUtil.get(DiagnoseNetworkActivity.this, "login_uid");

        bean.local_dns=local_dns;
        bean.ping_info=ping_info;
        bean.tr_info =tr_info;
        bean.port_info=port_info;
        bean.local_ip= local_ip;
        // The screen's own context: ContextFinder holds the Application only after login.
        DataSdkPluginSdk.getInstance().postOutsideData(DiagnoseNetworkActivity.this, bean, DataOutsideEvent.INTL_SDK_NET_ANALYSIS);
        JSONObject object=new JSONObject();



        Object gameLanguage1 = KKKSharePreferenceUtil.get(DiagnoseNetworkActivity.this, "language");
        Object gaid1 = KKKSharePreferenceUtil.get(DiagnoseNetworkActivity.this, "google_adid");
        String Gaid1 = "";
        if (gaid1 != null) {
            Gaid1 = gaid1.toString();
        }
        // The copy text falls back to "zh_tw" when no language is stored, while the bean above
        // takes the stored value as it is.
        Object gameLanguage2 = "zh_tw";
        if (gameLanguage1 != null) {
            gameLanguage2 = gameLanguage1;
        }
        try{


            object.put("pn", "intl_sdk_net_analysis");
            object.put("datasdk_ver", "");
            object.put("package_id", PackageUtil.getPackageId(DiagnoseNetworkActivity.this));
            object.put("game_id",PackageUtil.getGameID(DiagnoseNetworkActivity.this));
            object.put("platform_id",PackageUtil.getGamePlatformID(DiagnoseNetworkActivity.this));
            object.put("imei", DeviceInfo.getAppUUid(DiagnoseNetworkActivity.this));
            object.put("idfa", "");
            // The two device keys are added from the callback, so they appear in the text only if
            // it runs before the object is printed below.
            DeviceIdentity.getDeviceIdentity(DiagnoseNetworkActivity.this,
                new DeviceIdentity.CallBack() {
                    @Override
                    public void onIdentityGenerated( String device) {
                       try{
                           object.put("device", device);
                           object.put("device_uuid", device);
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                    }
                });
            object.put("game_language", gameLanguage2);
            object.put("advertising_id", Gaid1);
            object.put("system", 2);
            object.put("system_version", PhoneInfoUtil.getPhoneSystem());
            // Boolean device checks are sent as 1 or 0.
            object.put("root",Utils.isRooted() ? 1 : 0);
            object.put("prison_break", 0);
            object.put("simulator", Utils.isEmulator(DiagnoseNetworkActivity.this) ? 1 : 0);
            object.put("mac", PhoneInfoUtil.getMacAddress(DiagnoseNetworkActivity.this));
            object.put("net",net);
            object.put("operator", PhoneInfoUtil.getOper(DiagnoseNetworkActivity.this));
            object.put("location", PhoneInfoUtil.getLocation(DiagnoseNetworkActivity.this));
            object.put("country", DeviceInfo.getCountryZipCode(DiagnoseNetworkActivity.this));
            object.put("timezone", PhoneInfoUtil.getTimeZone());
            object.put("client_ts", String.valueOf(System.currentTimeMillis()));
            object.put("sdk_version", PhoneInfoUtil.getSdkVersion());
            object.put("game_version","");
            object.put("server_version", "");
            object.put("model", Build.MODEL);
            object.put("mfrs", mfrs);
            object.put("screen", PhoneInfoUtil.getDisplay(DiagnoseNetworkActivity.this));
            object.put("cpu_model", DeviceInfo.getCpuName());
            object.put("cpu_core", String.valueOf(DeviceInfo.getNumberOfCPUCores()));
            object.put("cpu_rate", String.valueOf(DeviceInfo.getCPUMaxFreqKHz()));
            object.put("ram", String.valueOf(DeviceInfo.getTotalMemory(DiagnoseNetworkActivity.this)));
            object.put("android_id", "");
            object.put("serial_number", Build.SERIAL);
            object.put("imsi", "");
            object.put("extra", "");
            object.put("user_id",KKKSharePreferenceUtil.get(DiagnoseNetworkActivity.this, "login_uid"));
            object.put("local_dns", local_dns);
            object.put("ping_info", ping_info);
            object.put("tr_info",tr_info);
            object.put("port_info",port_info);
            object.put("local_ip", local_ip);

        }catch (Exception e){


        }

        // Newlines are inserted after commas and before braces and closing brackets:
        // {"a":1,"b":[2]} becomes "\n{"a":1,\n"b":[2\n]\n}". Nested arrays and objects are split
        // the same way.
        resultBuilderNew = new StringBuilder();
        resultBuilderNew .append(object.toString()
                .replace(",", ",\n")
                .replace("{", "\n{")
                .replace("}", "\n}") .replace("]", "\n]"));

        LogUtil.e("jdoe resultBuilderNew"+resultBuilderNew.toString());
    }
    Handler mainHandler = new Handler();
    /**
     * Returns the milliseconds taken to open a TCP connection to direction:port, or 5000 when
     * there is no active network or the lookup or connect fails. Callers treat any value below
     * 5000 as an open port.
     */
    public static int hasNetworkConnection(Context context, String direction ,int port) {
        long now;
        long start = System.currentTimeMillis();
        boolean networkOK = false;
        // we first check if the device is correctly connected to the network
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            networkOK = true;
        }
        // if device is connected, we try to connect to the server
        if (!networkOK) {
            // 5000 doubles as the timeout and the failure marker, so callers cannot tell "no
            // network" from "port closed".
            return 5000;
        } else {
            // The socket is closed on every path, a failed lookup or connect as well.
            try (Socket socket = new Socket()) {
                // The name lookup happens inside the timed span, so a slow DNS answer adds to the
                // reported time.
                InetAddress addr  = InetAddress.getByName(direction);
                SocketAddress socketAddress = new InetSocketAddress(addr, port);
                socket.connect(socketAddress, 5000);
                socket.close();
            } catch (IOException e) {
                networkOK = false;
            }
        }
        now = System.currentTimeMillis();
        if (!networkOK) return 5000;
        // For example, a 300 ms lookup followed by a 120 ms connect returns 420.
        return (int) (now - start);

    }

}
