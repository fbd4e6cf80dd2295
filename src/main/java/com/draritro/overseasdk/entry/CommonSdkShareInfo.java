/*
 * Describes one share request: target platform, share type, a link with title, description and
 * quote, images as Bitmaps or as path strings, and video Uris. isShareLink, isShareImage,
 * isShareVideo and isShareMedia classify the request by which fields are filled. The last three
 * depend only on imageBitmaps and videoFileUris and cannot be true together, while isShareLink can
 * be true alongside any of them. imageFileUris affects none of these checks. The object is
 * Parcelable, written in a fixed field order that the Parcel constructor follows.
 */
package com.draritro.overseasdk.entry;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 分享入参封装
 */

public class CommonSdkShareInfo implements Parcelable {

    /**
     * Android uses this to rebuild instances and arrays from a Parcel; it hands off to the
     * protected Parcel constructor.
     */
    public static final Creator<CommonSdkShareInfo> CREATOR = new Creator<CommonSdkShareInfo>() {
        @Override
        public CommonSdkShareInfo createFromParcel(Parcel in) {
            return new CommonSdkShareInfo(in);
        }

        @Override
        public CommonSdkShareInfo[] newArray(int size) {
            return new CommonSdkShareInfo[size];
        }
    };
    /**
     * 分享平台
     */
    private int sharePlatform;
    /**
     * 分享类型
     */
    private int shareType = 1;
    /**
     * 链接类分享实体:链接的URL
     */
    private String contentURL;
    /**
     * 内容标题
     */
    private String contentTitle;
    /**
     * 内容描述
     */
    private String contentDescription;
    /**
     * 图片分享实体,bitmap对象
     */
    private List<Bitmap> imageBitmaps;
    /**
     * 文件分享实体
     */
    private List<Uri> videoFileUris;

    /**
     * 文件分享实体
     */
    private List<String> imageFileUris;

    /**
     * 链接描述
     */
    private String quote;

    public int getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public CommonSdkShareInfo() {

    }

    /**
     * Reads in the order writeToParcel writes: platform, type, URL, title, description, quote,
     * then the Bitmap list, the Uri list and the string list. A list written as null is read back
     * as null, not as an empty list.
     */
    protected CommonSdkShareInfo(Parcel in) {
        sharePlatform = in.readInt();
        shareType = in.readInt();
        contentURL = in.readString();
        contentTitle = in.readString();
        contentDescription = in.readString();
        quote = in.readString();
        imageBitmaps = in.createTypedArrayList(Bitmap.CREATOR);
        videoFileUris = in.createTypedArrayList(Uri.CREATOR);
        imageFileUris = in.createStringArrayList();
    }

    public String getContentURL() {
        return contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public List<Bitmap> getImageBitmaps() {
        return imageBitmaps;
    }

    public void setImageBitmaps(List<Bitmap> imageBitmaps) {
        this.imageBitmaps = imageBitmaps;
    }

    public List<Uri> getVideoFileUris() {
        return videoFileUris;
    }

    public void setVideoFileUris(List<Uri> videoFileUris) {
        this.videoFileUris = videoFileUris;
    }

    /**
     * Any non-empty URL counts, whatever the image and video lists hold.
     */
    public boolean isShareLink() {
        return !TextUtils.isEmpty(contentURL);
    }

    /**
     * Two bitmaps and no videos gives true. Two bitmaps and one video gives false here and true in
     * isShareMedia.
     */
    public boolean isShareImage() {
        return imageBitmaps != null && imageBitmaps.size() != 0 &&
                (videoFileUris == null || videoFileUris.size() == 0);
    }

    /**
     * The mirror of isShareImage: at least one video Uri and no bitmaps.
     */
    public boolean isShareVideo() {
        return videoFileUris != null && videoFileUris.size() != 0
                && (imageBitmaps == null || imageBitmaps.size() == 0);
    }

    /**
     * True only when both lists are non-null and non-empty. When both are null or empty, all three
     * media checks return false.
     */
    public boolean isShareMedia() {
        return imageBitmaps != null && imageBitmaps.size() != 0
                && videoFileUris != null && videoFileUris.size() != 0;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public List<String> getImageFileUris() {
        return imageFileUris;
    }

    public void setImageFileUris(List<String> imageFileUris) {
        this.imageFileUris = imageFileUris;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order fixes the layout that the Parcel constructor reads; both must change
        // together.
        dest.writeInt(sharePlatform);
        dest.writeInt(shareType);
        dest.writeString(contentURL);
        dest.writeString(contentTitle);
        dest.writeString(contentDescription);
        dest.writeString(quote);
        dest.writeTypedList(imageBitmaps);
        dest.writeTypedList(videoFileUris);
        dest.writeStringList(imageFileUris);
    }

    @Override
    public String toString() {
        return "CommonSdkShareInfo{" +
                "sharePlatform=" + sharePlatform +
                ", shareType=" + shareType +
                ", contentURL='" + contentURL + '\'' +
                ", contentTitle='" + contentTitle + '\'' +
                ", contentDescription='" + contentDescription + '\'' +
                ", imageBitmaps=" + imageBitmaps +
                ", imageFileUris=" + imageFileUris +
                ", videoFileUris=" + videoFileUris +
                ", quote='" + quote + '\'' +
                '}';
    }
}
