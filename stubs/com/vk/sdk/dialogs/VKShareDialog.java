// Stand-in for VK SDK 1.x's VKShareDialog: a fragment with no view that, once added, starts the
// implicit action SHARE_ACTION for result with request code 10486 (nothing handles it; on a device
// the ActivityNotFoundException is caught), and ends as the result Intent it receives says:
//   extra "error" (String) -> onVkShareError(VKError -101 with that errorMessage)
//   RESULT_OK              -> onVkShareComplete(extra "post_id", int, default 0)
//   anything else          -> onVkShareCancel
// Under Robolectric the result reaches it through shadowOf(activity).receiveResult(the started
// Intent, resultCode, data). It is added by VKShareDialogBuilder.show.
package com.vk.sdk.dialogs;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vk.sdk.api.VKError;

public class VKShareDialog extends Fragment {

    static final String SHARE_ACTION = "com.vk.sdk.stand_in.SHARE";
    static final int SHARE_REQUEST_CODE = 10486;

    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();

        void onVkShareError(VKError error);
    }

    VKShareDialogListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivityForResult(new Intent(SHARE_ACTION), SHARE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.w("VKShareDialog", "no share screen: " + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SHARE_REQUEST_CODE) {
            return;
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (listener == null) {
            return;
        }
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            VKError vkError = new VKError(VKError.VK_API_ERROR);
            vkError.errorMessage = error;
            listener.onVkShareError(vkError);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onVkShareComplete(data == null ? 0 : data.getIntExtra("post_id", 0));
        } else {
            listener.onVkShareCancel();
        }
    }
}
