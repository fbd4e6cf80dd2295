// Stand-in for the Facebook SDK's ShareContent: the common type of what a ShareDialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
}
