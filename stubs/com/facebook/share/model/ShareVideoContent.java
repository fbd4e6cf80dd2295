// Stand-in for the Facebook SDK's ShareVideoContent: named only as a content type to ask
// ShareDialog.canShow about.
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {

    private ShareVideoContent() {
    }
}
