/*
 * Starts LINE login as soon as the screen is created and returns the outcome to the caller.
 * initData builds the login intent from the configured LINE channel id and launches it with
 * request code req. onActivityResult maps SUCCESS to RESULT_OK, with the profile as Gson JSON in
 * the "data" extra. Cancel and every other response code map to RESULT_CANCELED. If the intent
 * cannot be built, the screen shows a toast and finishes with no result, which the caller sees as
 * RESULT_CANCELED.
 */
package com.draritro.overseasdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.draritro.overseasdk.R;
import com.draritro.overseasdk.inside.entry.InitData;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ToastUtil;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

public class LineSignInActivity extends KKKBaseTransparentActivity implements View.OnClickListener {
    /**
     * Request code 1, matched in onActivityResult.
     */
    private int req = 0x0001;
    private String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        initView();
        initData();
        setListener();
    }

    private void initData(){

        try {
            // NoClassDefFoundError arises when the LINE library classes are absent at runtime, and
            // the first catch turns that into an unsupported-method toast.
            Intent intent = LineLoginApi.getLoginIntent(this, InitData.getInstance().getLineId());
            startActivityForResult(intent, req);
        } catch (NoClassDefFoundError e){
            ToastUtil.showShortToast(getString(R.string.kkk_common_unsupported_login_method));
            LogUtil.i(TAG, "未集成Line依赖");
            finish();
        } catch (IllegalArgumentException e){
            ToastUtil.showShortToast(e.getMessage());
            e.printStackTrace();
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == req){
            // Only results for req are parsed, and every parsed result finishes the screen.
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

            switch (result.getResponseCode()){
                case SUCCESS:
                    // Login successful
                    LineProfile profile = result.getLineProfile();
                    // Stays empty when the result has no profile, so the caller then receives an
                    // empty "data" string with RESULT_OK.
                    String data1 = "";
                    if (profile != null){
                        Gson gson = new Gson();
                        data1 = gson.toJson(profile);
                    }
                    LogUtil.i(TAG, "登录成功: " + result.toString());
                    LogUtil.i(TAG, "账号信息: " + data1);

                    Intent intent = new Intent();
                    intent.putExtra("data", data1);
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                    break;

                case CANCEL:
                    // Login canceled by user
                    LogUtil.e("ERROR","LINE Login Canceled by user!!");
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;

                default:
                    // Login failed due to other error
                    LogUtil.e("ERROR", "Login FAILED!");
                    // The error data is logged but not returned to the caller.
                    LogUtil.e("ERROR",result.getErrorData().toString());
                    setResult(Activity.RESULT_CANCELED);
                    finish();
            }
        }
    }

    private void initView(){

    }

    private void setListener(){

    }
}
