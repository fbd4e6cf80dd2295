// Stand-in for the LINE SDK's LineLoginApi. The login Intent has the action LOGIN_ACTION, which
// nothing handles; the result Intent the activity receives says how it ended:
//   extra "error" (String)     -> that error, with code extra "responseCode" (a LineApiResponseCode
//                                 name; default INTERNAL_ERROR)
//   extra "userId" (and "displayName") -> SUCCESS with that LineProfile
//   no Intent, or neither      -> CANCEL
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {

    static final String LOGIN_ACTION = "com.linecorp.linesdk.stand_in.LOGIN";

    public static Intent getLoginIntent(Context context, String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            throw new IllegalArgumentException("channelId is empty.");
        }
        Log.i("LineLoginApi", "getLoginIntent channel " + channelId);
        return new Intent(LOGIN_ACTION);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data != null && data.getStringExtra("error") != null) {
            String code = data.getStringExtra("responseCode");
            return new LineLoginResult(code == null ? LineApiResponseCode.INTERNAL_ERROR : LineApiResponseCode.valueOf(code),
                    null, new LineApiError(data.getStringExtra("error")));
        }
        if (data != null && data.getStringExtra("userId") != null) {
            return new LineLoginResult(LineApiResponseCode.SUCCESS,
                    new LineProfile(data.getStringExtra("userId"), data.getStringExtra("displayName")), null);
        }
        return new LineLoginResult(LineApiResponseCode.CANCEL, null, new LineApiError("canceled"));
    }
}
