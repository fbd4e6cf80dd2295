/*
 * Base for the sign-in and filter screens. In onCreate it applies the stored or default locale and
 * hides navigation when the "enableNavigation" preference is false. Unlike KKKBaseActivity, it
 * leaves orientation alone and logs nothing.
 */
package com.draritro.overseasdk.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.draritro.overseasdk.utils.CommonUtil;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;

import java.util.Locale;

public class KKKBaseTransparentActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLanguage();
        Object o = KKKSharePreferenceUtil.get(this, "enableNavigation");
        // An absent preference counts as enabled, and a stored value must be a Boolean.
        boolean enableNavigation = o == null || (boolean) o;
        if (!enableNavigation){
            CommonUtil.hideNav(getWindow().getDecorView());
        }
    }

    /**
     * Splits the stored language or Locale.getDefault() text at "_", so "pt_BR" becomes language
     * "pt", country "BR", while "ja" keeps country "".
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
        // Updates the shared Resources, so getString calls made later by subclasses return text in
        // this locale.
        getResources().updateConfiguration(config, null);
    }
}
