/*
 * Saves a boolean, an int and a string through KKKSharePreferenceUtil and reads each back,
 * checking that each comes back with its own boxed type rather than as text. A key never saved
 * reads as null, and the three-argument get returns the default given.
 */
package com.draritro.overseasdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.ProgramRunner;

@RunWith(ProgramRunner.class)
public class KKKSharePreferenceUtilTest {

    @Test
    public void givesBackTheSavedTypeAndNullWhenAbsent() {
        Application app = RuntimeEnvironment.getApplication();
        KKKSharePreferenceUtil.save(app, "enableNavigation", false);
        KKKSharePreferenceUtil.save(app, "faq_language_position", 3);
        KKKSharePreferenceUtil.save(app, "language", "zh_tw");

        // equals with Boolean.FALSE fails if the value comes back as the string "false" or any
        // other type.
        assertEquals(Boolean.FALSE, KKKSharePreferenceUtil.get(app, "enableNavigation"));
        assertEquals(Integer.valueOf(3), KKKSharePreferenceUtil.get(app, "faq_language_position"));
        assertEquals("zh_tw", KKKSharePreferenceUtil.get(app, "language"));
        assertNull(KKKSharePreferenceUtil.get(app, "roleInfo"));
        assertEquals("", KKKSharePreferenceUtil.get(app, "KEY_INTERFACE_INFO", ""));
    }
}
