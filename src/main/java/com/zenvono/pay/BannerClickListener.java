package com.zenvono.pay;

import android.view.View;

import com.zenvono.pay.utils.AppUtil;

class BannerClickListener implements View.OnClickListener{

	final String imageUrl;
	final LogoutInfoCallback parent;

	BannerClickListener(LogoutInfoCallback parent, String imageUrl) {
		this.parent = parent;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onClick(View view) {
		AppUtil.openUrl(this.parent.activity, this.imageUrl);
	}
}
