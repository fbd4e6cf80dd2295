/*
 * Shares a link, photos or a video through the Facebook share dialog and reports the outcome to
 * shareListener, which comes from the base share activity. onCreate reads the CommonSdkShareInfo
 * from the "data" extra and may ask for permission to read external storage. It then creates the
 * CallbackManager and ShareDialog and registers a callback that reports success, cancel or error
 * and then finishes the activity. share runs at once when no permission was asked for, and
 * otherwise runs from onRequestPermissionsResult. onActivityResult passes the dialog's result to
 * callbackManager, and that is what fires the registered callback.
 */
package com.draritro.overseasdk.facebook;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.draritro.overseasdk.R;
import com.draritro.overseasdk.activity.KKKBaseShareActivity;
import com.draritro.overseasdk.entry.CommonSdkShareInfo;
import com.draritro.overseasdk.utils.LogUtil;
import com.draritro.overseasdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FacebookShareActivity extends KKKBaseShareActivity {

    /**
     * Created in onCreate and given every activity result in onActivityResult, so the share
     * callback registered on it can fire.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Kept in a field so that onRequestPermissionsResult can share it after the permission answer
     * arrives.
     */
    private CommonSdkShareInfo shareInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");

        setTitle("");
        shareInfo = getIntent().getParcelableExtra("data");
        // While the permission is asked, the share waits for the answer in
        // onRequestPermissionsResult.
        boolean asked = requestPermission();

        try {
            // When the Facebook SDK classes are absent at run time, these calls throw
            // NoClassDefFoundError. The activity then finishes without sharing and without calling
            // shareListener.
            callbackManager = CallbackManager.Factory.create();

            shareDialog = new ShareDialog(this);
        } catch (NoClassDefFoundError e) {
            LogUtil.i(TAG, "未集成Facebook依赖");
            finish();
            return;
        }
        // Every outcome finishes the activity, so one launch handles exactly one share.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.i(TAG, "share onSuccess: " + result.getPostId());
                if (shareListener != null) {
                    shareListener.onShareSuccess();
                }
                finish();
            }

            @Override
            public void onCancel() {
                LogUtil.e(TAG, "share onCancel");
                if (shareListener != null) {
                    shareListener.onShareCancel();
                }
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.e(TAG, "share onError:" + error.toString());

                if (shareListener != null) {
                    shareListener.onShareError(error);
                }
                finish();

            }
        });

        //分享的逻辑
        if (!asked) {
            share(shareInfo);
        }

    }

    /**
     * 分享的入口以及具体实现
     * @param shareInfo  要分享类型的信息
     */
    public void share(CommonSdkShareInfo shareInfo) {
        // A null shareInfo produces an error callback, and the activity finishes.
        if (shareInfo == null) {
            if (shareListener != null) {
                shareListener.onShareError(new NullPointerException("share info can not be null"));
            }
            finish();
            return;
        }
        LogUtil.i(TAG, "Facebook share info: " + this.shareInfo.toString());
        // Share type 1 is a link: contentURL is parsed into the content URL (a null stays null)
        // and quote becomes the quote. Unlike types 2 and 3, no installed-app check is made here.
        if (shareInfo.getShareType() == 1) {
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(shareInfo.getContentURL() == null ? null : Uri.parse(shareInfo.getContentURL()))
                        .setQuote(shareInfo.getQuote())
                        .build();
                shareDialog.show(linkContent);
            }
        } else if (shareInfo.getShareType() == 2) {
            // Photo and video shares check for the Facebook app first. Without it a toast is shown
            // and the activity finishes without any shareListener call.
            if (!checkInstalled()) {
                ToastUtil.showShortToast(getString(R.string.kkk_common_share_install_facebook));
                finish();
                return;
            }
            //照片需要从 uri 变成 bitmap
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                //照片可以是 Bitmap, 也可以是文件路径
                List<SharePhoto> shareContents = new ArrayList<>();
                List<Bitmap> imageBitmaps = shareInfo.getImageBitmaps();
                if (imageBitmaps != null) {
                    //目前最多支持 6 张, 超过 6 张取前 6 张
                    int end = imageBitmaps.size() > 6 ? 6 : imageBitmaps.size();
                    Bitmap bitmap;
                    for (int i = 0; i < end; i++) {
                        bitmap = imageBitmaps.get(i);
                        SharePhoto sharePhoto = new SharePhoto.Builder()
                                .setBitmap(bitmap)
                                .build();
                        shareContents.add(sharePhoto);
                    }
                }

                // File paths only fill the slots the bitmaps left free. Example: 4 bitmaps and 5
                // paths give the 4 bitmaps plus the first 2 decoded files. With 8 bitmaps the
                // first 6 are taken and no file is read, because the size is already 6.
                List<String> fileUriList = shareInfo.getImageFileUris();
                if (fileUriList != null) {
                    if (shareContents.size() < 6) {
                        Bitmap bitmap;
                        for (int i = 0; i < fileUriList.size(); i++) {
                            // decodeFile reads straight from the file system, so each entry must
                            // be a file path, not a content URI.
                            bitmap = BitmapFactory.decodeFile(fileUriList.get(i));
                            SharePhoto sharePhoto = new SharePhoto.Builder()
                                    .setBitmap(bitmap)
                                    .build();
                            // The size is checked before adding, so the list never holds more than
                            // 6 photos.
                            if (shareContents.size() >= 6) {
                                break;
                            }
                            shareContents.add(sharePhoto);
                        }
                    }
                }

                // The dialog receives every collected photo, bitmaps first. It shows only when at
                // least one photo was collected.
                if (shareContents.size() > 0) {
                    SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                            .addPhotos(shareContents)
                            .build();

                    shareDialog.show(sharePhotoContent, ShareDialog.Mode.AUTOMATIC);
                }
            }
        } else if (shareInfo.getShareType() == 3) {
            if (!checkInstalled()) {
                ToastUtil.showShortToast(getString(R.string.kkk_common_share_install_facebook));
                finish();
                return;
            }
            if (ShareDialog.canShow(ShareVideoContent.class)) {
                // Only the first video URI is shared, wrapped as a single medium in
                // ShareMediaContent. A null or empty list shows no dialog.
                List<Uri> uriList = shareInfo.getVideoFileUris();
                if (uriList != null && uriList.size() > 0) {
                    Uri uri = uriList.get(0);
                    ShareVideo shareVideo = new ShareVideo.Builder()
                            .setLocalUrl(uri)
                            .build();

                    ShareMediaContent shareMediaContent = new ShareMediaContent.Builder()
                            .addMedium(shareVideo)
                            .build();

                    shareDialog.show(shareMediaContent, ShareDialog.Mode.AUTOMATIC);
                }
            }
        }
    }


    /**
     * Looks up the package com.facebook.katana. NameNotFoundException means the app is not
     * installed, and false is returned.
     */
    private boolean checkInstalled() {
        PackageManager packageManager = getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo("com.facebook.katana", 0);
            LogUtil.i(TAG, "app Info: " + applicationInfo.toString());
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true when the permission is asked for, so the share waits for the answer.
     */
    private boolean requestPermission() {
        // Runtime permissions exist from API 23 (M). Below that level, or when the permission is
        // already granted, false is returned and onCreate shares immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readCheck = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readCheck == PackageManager.PERMISSION_DENIED) {
                // Request code 0 is the code that onRequestPermissionsResult checks for.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        0);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forwarding, the callback registered on shareDialog would never receive the
        // dialog's result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // The grant is judged from the first result together with request code 0. An empty
        // grantResults array, as Android delivers when the request is interrupted, goes to the
        // else branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && requestCode == 0) {
            share(shareInfo);
        } else {
            ToastUtil.showShortToast("read  permission denied");
            // A link, or a file the app can read without the permission, is still shared.
            share(shareInfo);
        }

    }
}
