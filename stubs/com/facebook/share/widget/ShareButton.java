// Stand-in for the Facebook share button: a social service that can't be had here. A plain button that keeps its content and shares nothing.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.model.ShareLinkContent;

public class ShareButton extends Button {
	private ShareLinkContent shareContent;

	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only keeps the content; the SDK's button shares it when clicked.
	 */
	public void setShareContent(ShareLinkContent shareContent) {
		this.shareContent = shareContent;
	}
}
