/*
 * Base screen that applies stored preferences in onCreate. It locks orientation on versions before
 * Android O, sets the locale from a stored or default language string, and hides navigation when
 * that is disabled. setupActionBar installs a toolbar with an up arrow and no title. Subclasses
 * must call super.onCreate so these settings are applied.
 */
package com.draritro.overseasdk.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.draritro.overseasdk.utils.CommonUtil;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.LogUtil;

import java.util.Locale;

public class KKKBaseActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation();
        setLanguage();
        Object o = KKKSharePreferenceUtil.get(this, "enableNavigation");
        // A missing preference means navigation stays visible; a stored value must be a Boolean
        // for the cast to succeed.
        boolean enableNavigation = o == null || (boolean) o;
        if (!enableNavigation){
            CommonUtil.hideNav(getWindow().getDecorView());
        }
    }

    public void setupActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Stored true selects landscape; false or missing selects portrait. On Android O and above,
     * nothing is requested.
     */
    public void setScreenOrientation(){
        Object o = KKKSharePreferenceUtil.get(this, "screen_orientation");
        boolean b = false;
        if (o != null){
            b = (boolean) o;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(b ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The stored value wins; an empty or missing one falls back to the device default. The text is
     * split at "_": "zh_TW" gives language "zh" and country "TW", "en" gives country "". Only the
     * first two parts are used, so "zh_CN_#Hans" gives "zh" and "CN".
     */
    public void setLanguage(){
        Object o = KKKSharePreferenceUtil.get(this, "language");
        String language = "";
        if (o != null){
            language = o.toString();
        }

        if (TextUtils.isEmpty(language)){
            language = Locale.getDefault().toString();
        }
        String country = "";
        if (language.contains("_")){
            String[] split = language.split("_");
            country = split[1];
            language = split[0];
        }
        Locale userLocale = new Locale(language, country);
        Configuration config = getResources().getConfiguration();
        config.setLocale(userLocale);
        // This changes the shared Resources configuration, so strings loaded afterwards use the
        // new locale.
        getResources().updateConfiguration(config, null);
        LogUtil.i("3KSDK", "change language");
    }
}
