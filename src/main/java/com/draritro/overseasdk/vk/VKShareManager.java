/*
 * Builds and shows VK's share dialog for a CommonSdkShareInfo and passes its outcome to one
 * registered ShareCallBack. A single lazily created instance is shared, so setCallBack must come
 * before share, and the latest callback wins. At most one image is prepared, taken from the
 * in-memory bitmaps first and otherwise decoded from the file paths. Every dialog carries a link
 * attachment built from the title and URL.
 */
package com.draritro.overseasdk.vk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.draritro.overseasdk.entry.CommonSdkShareInfo;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class VKShareManager {
	private static VKShareManager instance;
	private ShareCallBack callBack;

	public static synchronized VKShareManager getInstance() {
		if (instance == null) {
			instance = new VKShareManager();
		}
		return instance;
	}

	public void setCallBack(ShareCallBack callBack) {
		this.callBack = callBack;
	}

	public void share(Activity activity, CommonSdkShareInfo info) {
		VKImageParameters parameters = new VKImageParameters();
		//从Bitmap创建图片
		List<Bitmap> imgBitmaps = info.getImageBitmaps();
		List<VKUploadImage> images = new ArrayList<>();
		if (imgBitmaps != null) {
			int count = imgBitmaps.size();
			// Only the first bitmap is used: with three bitmaps, count becomes 1 and only index 0
			// is wrapped.
			if (count > 1) count = 1; //分享单张图片
			for (int i = 0; i < count; i++) {
				Bitmap bitmap = imgBitmaps.get(i);
				images.add(new VKUploadImage(bitmap, parameters));
			}
		}
		//本地文件选择的图片
		List<String> imagePaths = info.getImageFileUris();
		// File paths are read only when no bitmap was taken.
		if (imagePaths != null && images.size() < 1) {
			for (int i = 0; i < imagePaths.size(); i++) {
				Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(i));
				VKUploadImage img = new VKUploadImage(bitmap, parameters);
				// On the second pass the next file has already been decoded when this check ends
				// the loop, so one image is kept.
				if (images.size() >= 1) break; //分享单张图片
				images.add(img);
			}
		}

		// The builder takes an array, so the list is copied over in order.
		VKUploadImage[] sendImages = new VKUploadImage[images.size()];
		for (int i = 0; i < images.size(); i++) {
			sendImages[i] = images.get(i);
		}
		VKShareDialogBuilder builder = new VKShareDialogBuilder();
		builder.setAttachmentLink(info.getContentTitle(), info.getContentURL());
		// With the description Play now, the text becomes Play now, a tab, and then the URL.
		builder.setText(info.getContentDescription() + "\t" + info.getContentURL()); //文本为描述和URL
		// Images are attached only for type 2. Type 3 reports an error through the callback and
		// shows no dialog, and other types carry only the link and text.
		if (info.getShareType() == 2){ //图片分享类型
			builder.setAttachmentImages(sendImages); //分享本地图片
		} else if (info.getShareType() == 3){ //不支持视频分享
			// The message sits on apiError because VKShareActivity.onShareError reads
			// apiError.errorMessage first.
			VKError error = new VKError(-1);
			VKError apiError = new VKError(-1);
			apiError.errorMessage = "unsupported share type --> video";
			error.apiError = apiError;
			if (callBack != null){
				callBack.onShareError(error);
			}
			return;
		}
		builder.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
			@Override
			public void onVkShareComplete(int postId) {
				// The post id is not passed on to the callback.
				if (callBack != null) callBack.onShareSuccess();
			}

			@Override
			public void onVkShareCancel() {
				if (callBack != null) callBack.onShareCancel();
			}

			@Override
			public void onVkShareError(VKError error) {
				if (callBack != null) callBack.onShareError(error);
			}
		});
		builder.show(activity.getFragmentManager(), "VK_SHARE_DIALOG");
	}

	public interface ShareCallBack {
		void onShareSuccess();

		void onShareCancel();

		void onShareError(VKError error);
	}
}
