/*
 * Holds one process-wide share callback in a static field; each setOnShareListener call replaces
 * the previous one.
 */
package com.draritro.overseasdk.activity;

public class KKKBaseShareActivity extends KKKBaseTransparentActivity{
    public interface OnShareListener{
        void onShareSuccess();
        void onShareCancel();
        void onShareError(Exception e);
    }
    public static OnShareListener shareListener;
    public static void setOnShareListener(OnShareListener shareListener) {
        KKKBaseShareActivity.shareListener = shareListener;
    }

}
