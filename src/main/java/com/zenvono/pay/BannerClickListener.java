/*
 * Click handler for the logout dialog's banner image: it opens the stored link with AppUtil, using
 * the owning callback's activity as context.
 */
package com.zenvono.pay;

import android.view.View;

import com.zenvono.pay.utils.AppUtil;

class BannerClickListener implements View.OnClickListener{

	final String linkUrl;
	final LogoutInfoCallback parent;

	BannerClickListener(LogoutInfoCallback parent, String linkUrl) {
		this.parent = parent;
		this.linkUrl = linkUrl;
	}

	@Override
	public void onClick(View view) {
		AppUtil.openUrl(this.parent.activity, this.linkUrl);
	}
}
