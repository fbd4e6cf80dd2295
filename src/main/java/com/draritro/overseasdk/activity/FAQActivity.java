/*
 * Shows a support page whose text is chosen by a language spinner indexing
 * R.array.faq_language_content. The selected position is saved and restored across launches. Email
 * and Facebook contacts come from MetaUtil keys: tapping one opens an email app, tapping the other
 * opens WebViewPageActivity. The options menu starts a network diagnosis through
 * CommonOverSdkManger.
 */
package com.draritro.overseasdk.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.draritro.overseasdk.CommonOverSdkManger;
import com.draritro.overseasdk.R;
import com.draritro.overseasdk.utils.CommonUtil;
import com.draritro.overseasdk.utils.KKKSharePreferenceUtil;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.MetaUtil;

public class FAQActivity extends KKKBaseActivity implements View.OnClickListener {
    private String TAG = "3KSDK";
    private Toolbar toolbar;
    private Spinner sp_language;
    private TextView tv_content;
    private TextView tv_contact_email;
    private TextView tv_contact_facebook;
    /**
     * Both contact values are read once in initView. An empty value makes taps on that contact do
     * nothing.
     */
    private String faqEmail;
    private String faqFacebook;
    private ImageView iv_facebook;
    private ImageView iv_email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kkk_activity_faq);

        // initView must run before setListener, which attaches listeners to the views it finds.
        initView();
        setListener();

    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.includedToolbar);
        setupActionBar(toolbar);
        TextView tv_title = (TextView) toolbar.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.kkk_game_support));
        tv_content = (TextView) findViewById(R.id.tv_support_content);
        // spinner
        sp_language = (Spinner) findViewById(R.id.sp_language);

        // reset faq languages based on previous saved
        Object position = KKKSharePreferenceUtil.get(this, "faq_language_position");
        // The saved position is parsed from its string form, so the Integer saved by
        // onItemSelected reads back as the same number. Nothing is selected here when no position
        // has been saved.
        if (position != null) {
            int lastPosition = Integer.parseInt(position.toString());
            LogUtil.i(TAG, "last language position: " + lastPosition);
            sp_language.setSelection(lastPosition);
        }


        // 联系我们
        tv_contact_email = (TextView) findViewById(R.id.tv_contact_email);
        tv_contact_facebook = (TextView) findViewById(R.id.tv_contact_facebook);
        // Both contact texts are underlined to mark them as tappable.
        CommonUtil.setTextViewUnderLine(tv_contact_email, tv_contact_facebook); // 设置下划线

        // 动态设置邮箱地址
        faqEmail = MetaUtil.getString(this, "faq_email");
        faqFacebook = MetaUtil.getString(this, "faq_facebook");
        tv_contact_email.setText(faqEmail);
        tv_contact_facebook.setText(faqFacebook);

        iv_facebook = (ImageView) findViewById(R.id.iv_facebook);
        iv_email = (ImageView) findViewById(R.id.iv_email);
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_facebook.setOnClickListener(this);
        iv_email.setOnClickListener(this);
        tv_contact_email.setOnClickListener(this);
        tv_contact_facebook.setOnClickListener(this);

        // spinner
        String[] languageContents = getResources().getStringArray(R.array.faq_language_content);
        sp_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.i(TAG, "onItemSelected position:" + position + "\tid:" + id);
                // Each selection shows its text and saves its index; picking index 2, for example,
                // stores 2 under "faq_language_position" for the next launch.
                tv_content.setText(languageContents[position]);
                //refresh local language position records
                KKKSharePreferenceUtil.save(FAQActivity.this, "faq_language_position", position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtil.i(TAG, "onNothingSelected");

            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The icon and the text for each contact share one branch, so both respond the same way.
        if (id == R.id.iv_email || id == R.id.tv_contact_email) {
            LogUtil.i(TAG, "send email");
            if (TextUtils.isEmpty(faqEmail)) {
                return;
            }
            // ACTION_SENDTO with a mailto URI limits the handlers to email apps. Subject and body
            // start empty. With no email app installed, the tap only logs.
            Intent data = new Intent(Intent.ACTION_SENDTO);
            data.setData(Uri.parse("mailto:" + faqEmail));
            data.putExtra(Intent.EXTRA_SUBJECT, "");
            data.putExtra(Intent.EXTRA_TEXT, "");
            try {
                startActivity(data);
            } catch (ActivityNotFoundException e) {
                LogUtil.e(TAG, "no email app: " + e.getMessage());
            }
        } else if (id == R.id.iv_facebook || id == R.id.tv_contact_facebook) {
            // The Facebook value is passed unchanged as the "url" extra for the in-app web page.
            if (!TextUtils.isEmpty(faqFacebook)) {
                Intent intent = new Intent(this, WebViewPageActivity.class);
                intent.putExtra("url", faqFacebook);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu from menu_net_diagnose adds the network diagnosis action.
        getMenuInflater().inflate(R.menu.menu_net_diagnose, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.kkk_action_net_diagnose) {
            CommonOverSdkManger.getInstance().diagnoseNetwork(this);
        }
        // Returns true for every item, so all menu selections count as handled here.
        return true;
    }
}
