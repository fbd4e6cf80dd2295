/*
 * Shows a CustomAlertDialog over a bare activity, sets its title and message, and checks the text
 * views from its layout and the confirm callback. The message has HTML bold tags and has to read
 * back as "Hello player", so the dialog must render it as HTML and not set it as raw text.
 */
package com.draritro.overseasdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.draritro.overseasdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogTest {

    @Test
    public void showsItsTextFromTheLayoutAndReportsTheConfirmClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomAlertDialog dialog = new CustomAlertDialog(activity);
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        final boolean[] confirmed = {false};
        dialog.setOnDialogClickListener(new CustomAlertDialog.OnDialogClickListener() {
            @Override
            public void onCancelClicked() {
            }

            @Override
            public void onConfirmClicked() {
                confirmed[0] = true;
            }
        });
        dialog.setTitle("Title");
        dialog.setMessage("Hello <b>player</b>");
        dialog.show();

        // The views are looked up only after show, once the dialog is on screen.
        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("Hello player", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        ((Button) dialog.findViewById(R.id.btn_dialog_confirm)).performClick();
        assertTrue(confirmed[0]);
    }
}
