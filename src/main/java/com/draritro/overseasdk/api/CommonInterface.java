/*
 * Declares what a game calls on the SDK: init with a result callback, payment, role login,
 * creation and level-up reports, sharing, language change, lifecycle hooks, the exit, personal and
 * help screens, floating and flow buttons, and several event-logging calls. Nearly every method
 * takes the current Activity. The role reports share CommonSdkRoleInfo, and sharing takes
 * CommonSdkShareInfo.
 */
package com.draritro.overseasdk.api;

import android.app.Activity;
import android.os.Bundle;

import com.draritro.overseasdk.constant.StandardEventInfo;
import com.draritro.overseasdk.entry.CommonSdkChargeInfo;
import com.draritro.overseasdk.entry.CommonSdkInitInfo;
import com.draritro.overseasdk.entry.CommonSdkRoleInfo;
import com.draritro.overseasdk.entry.CommonSdkShareInfo;

import org.json.JSONObject;

public interface CommonInterface {

    void setIsInit(boolean isInit);

    void changeLanguage(Activity context, String languageCode);

    /**
     * The listener given here is the CommonSdkCallBack for SDK results; showExitView takes its own
     * callback instead.
     */
    void init(Activity gameActivity, CommonSdkInitInfo initInfo, CommonSdkCallBack listener);

    void charge(Activity gameActivity, CommonSdkChargeInfo chargeInfo);

    void loadSucceed(Activity gameActivity);

    void share(Activity context, CommonSdkShareInfo shareInfo);

    void doRelease(Activity gameActivity);

    void roleLogin(Activity gameActivity, CommonSdkRoleInfo roleInfo);

    void roleUpgrade(Activity gameActivity, CommonSdkRoleInfo extraData);

    void onResume(Activity gameActivity);

    void showExitView(Activity gameActivity, CommonSdkCallBack cb);

    void showPersonView(Activity gameActivity);

    void showHelpCenter(Activity Activity);

    void roleAdd(Activity gameActivity, CommonSdkRoleInfo roleInfo);

    void logEvent(Activity context, int eventType, String eventName, Bundle params);

    void updateFloatingView(boolean show);

    void controlFlow(Activity context, boolean show);

    void updateFlowButton(Activity context, JSONObject jsonObject);

    void logAdjustEvent(Activity context, String token, Bundle values);

    /**
     * Revenue is a double paired with a currency string; params holds extra key-value data as a
     * Bundle.
     */
    void logAdjustRevenue(Activity context, String source, double revenue, String currency, Bundle params);

    /**
     * eventType and success are plain ints; the event details travel in StandardEventInfo.
     */
    void logStandardEvent(Activity context, int eventType, int success, StandardEventInfo info);
}
