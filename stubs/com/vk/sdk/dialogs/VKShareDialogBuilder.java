// Stand-in for VK SDK 1.x's VKShareDialogBuilder: what the share is given is written to the log,
// and show adds a VKShareDialog, whose result Intent ends the share (see VKShareDialog).
package com.vk.sdk.dialogs;

import android.app.FragmentManager;
import android.util.Log;

import com.vk.sdk.api.photo.VKUploadImage;

import java.util.Arrays;

public class VKShareDialogBuilder {

    private static final String TAG = "VKShareDialogBuilder";

    private VKShareDialog.VKShareDialogListener listener;

    public VKShareDialogBuilder setAttachmentLink(String linkTitle, String linkUrl) {
        Log.i(TAG, "link " + linkTitle + " " + linkUrl);
        return this;
    }

    public VKShareDialogBuilder setText(CharSequence text) {
        Log.i(TAG, "text " + text);
        return this;
    }

    public VKShareDialogBuilder setAttachmentImages(VKUploadImage[] images) {
        Log.i(TAG, "images " + Arrays.toString(images));
        return this;
    }

    public VKShareDialogBuilder setShareDialogListener(VKShareDialog.VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager, String tag) {
        VKShareDialog dialog = new VKShareDialog();
        dialog.listener = listener;
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }
}
