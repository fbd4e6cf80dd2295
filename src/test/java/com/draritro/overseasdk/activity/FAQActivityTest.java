/*
 * Opens the FAQ through the fantiShowFAQ Lua event and checks that what appears depends on whether
 * a user is logged in. Before login the local FAQ screen is on top: its language spinner picks the
 * support text from faq_language_content by position, its menu opens network diagnosis, and
 * tapping the email contact with no mail handler leaves it open. After login the same event opens
 * a web page whose url points at the test server, and fetching that url gives a page naming the
 * user.
 */
package com.draritro.overseasdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.draritro.overseasdk.R;

import org.cocos2dx.lib.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import standin.Program;
import standin.ProgramRunner;

/** fantiShowFAQ: the local FAQ screen before login (language spinner, diagnosis menu), the server's FAQ page after. */
@RunWith(ProgramRunner.class)
public class FAQActivityTest {

    /**
     * Shared by all three tests, with empty params.
     */
    private static final String SHOW_FAQ = "invoke {\"event\":\"fantiShowFAQ\",\"params\":{}}";

    @Test
    public void beforeLoginTheSupportTextFollowsTheLanguageAndTheMenuOpensDiagnosis() throws Exception {
        Program.launch();
        Program.lua(SHOW_FAQ);
        FAQActivity faq = (FAQActivity) Program.top;
        String[] texts = faq.getResources().getStringArray(R.array.faq_language_content);
        Spinner language = faq.findViewById(R.id.sp_language);
        language.setSelection(2);
        // Settling lets the spinner's selection callback run before the text is read, so position
        // 2 must show texts[2].
        Program.settle();
        assertEquals(texts[2], ((TextView) faq.findViewById(R.id.tv_support_content)).getText().toString());

        shadowOf(faq).clickMenuItem(R.id.kkk_action_net_diagnose);
        Program.settle();
        assertTrue(Program.top instanceof DiagnoseNetworkActivity);
    }

    @Test
    public void emailContactOnADeviceWithNoEmailAppLeavesTheScreenOpen() throws Exception {
        Program.launch();
        Program.lua(SHOW_FAQ);
        FAQActivity faq = (FAQActivity) Program.top;
        // With checkActivities on, starting an activity that nothing resolves throws, so the test
        // shows that the screen survives that failure.
        shadowOf(faq.getApplication()).checkActivities(true); // nothing handles mailto: here
        faq.findViewById(R.id.tv_contact_email).performClick();
        Program.settle();
        assertFalse(faq.isFinishing());
        assertTrue(Program.top == faq);
    }

    @Test
    public void afterLoginTheFaqIsTheServersPageForTheUser() throws Exception {
        // The login helper from AccountSettingActivityTest returns the new user's id.
        String userId = AccountSettingActivityTest.login();
        Program.lua(SHOW_FAQ);
        assertTrue(Program.top instanceof WebViewPageActivity);
        Intent page = Program.top.getIntent();
        String url = page.getStringExtra("url");
        assertTrue(url.startsWith(Program.server().getUrl()));
        // Reading the page proves the server knows this user, beyond the url merely having the
        // right prefix.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("user " + userId));
        }
    }
}
